/*
 * Feeds a RecyclerView with one row per blocked user, showing the name and an underlined
 * remove-block link. The link's click is passed to the supplied OnItemClickListener with the row
 * position, and updateList replaces the rows in place and redraws them all.
 */
package com.belsavik.telecom.mesyarcom.adapters;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.mesyarcom.object.BlockedUsersObject;
import com.belsavik.telecom.mesyarcom.view.my_profile.blocked.BlockListActivity;

import java.util.ArrayList;

public class BlockedUsersAdapter extends RecyclerView.Adapter<BlockedUsersAdapter.ViewHolder> {

    /**
     * Holds the caller's own list object, not a copy, so updateList changes the list that was
     * passed to the constructor.
     */
    private ArrayList<BlockedUsersObject> blockList;
    private OnItemClickListener itemClickListener;

    public BlockedUsersAdapter(ArrayList<BlockedUsersObject> blockList, BlockListActivity context, OnItemClickListener itemClickListener) {
        this.blockList = blockList;
        this.itemClickListener = itemClickListener;
    }


    @NonNull
    @Override
    public BlockedUsersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blocked_user_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BlockedUsersAdapter.ViewHolder holder, int position) {
        try {
            BlockedUsersObject object = blockList.get(position);

            holder.txt_blockedUserName.setText(object.getUsername());
            // The label is rebuilt on every bind, and the underline spans the whole text, from 0
            // to its length.
            SpannableString spanString = new SpannableString("إزالة الحظر");
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            holder.txt_removeBlock.setText(spanString);

        } catch (Exception e) {
        }
    }

    public void updateList(ArrayList<BlockedUsersObject> blockedUsersObjects) {
        // Clears and refills the held list rather than swapping the reference, so the adapter and
        // the caller keep sharing one list.
        this.blockList.clear();
        this.blockList.addAll(blockedUsersObjects);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return blockList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_blockedUserName;
        private TextView txt_removeBlock;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_blockedUserName = (TextView) itemView.findViewById(R.id.blockListActivity_NameOfBlockedUser_txt);
            txt_removeBlock = (TextView) itemView.findViewById(R.id.blockListActivity_RemoveBlock_txt);


            // Attached once per holder, but the position is read at click time, so a recycled
            // holder reports the row it currently shows.
            txt_removeBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                    // unbound or a layout is pending, so the listener must check it before
                    // indexing.
                    itemClickListener.onItemClickListener(v, getAdapterPosition());
                }
            });
        }
    }
}
