package com.belsavik.telecom.mesyarcom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SearchAboutConversationAdapter extends RecyclerView.Adapter<SearchAboutConversationAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in; updateSearchList mutates it directly instead of
     * replacing the reference.
     */
    private List<MisyarObject> searchList;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * One downloader created in the constructor and shared by all bound rows.
     */
    private ImageDownloaderUtility imageDownloaderUtility;

    public SearchAboutConversationAdapter(final Context mContext, final List<MisyarObject> searchList, OnItemClickListener itemClickListener) {
        this.searchList = searchList;
        this.context = mContext;
        this.itemClickListener = itemClickListener;
        imageDownloaderUtility = new ImageDownloaderUtility(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_conversation, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MisyarObject searchObj = searchList.get(position);
        holder.txt_UserName.setText(searchObj.getUsername());
        imageDownloaderUtility.downloadImageWithCaching("http://" + searchObj.getMain_image(), holder.img_Profile, R.drawable.mesyarkom_logo);
        holder.txt_LastMessage.setText(SampleUtil.getDecodedString(searchObj.getLast_message()));
        // "1" selects the left blue icon and "0" the right orange one; any other value leaves the
        // icon a recycled holder last showed.
        if (searchObj.getIs_me().equals("1")) {
            holder.img_MessageState.setImageResource(R.drawable.chat_left_blue);
        } else if (searchObj.getIs_me().equals("0")) {
            holder.img_MessageState.setImageResource(R.drawable.chat_right_orange);
        }
        holder.txt_TimeChat.setText(SampleUtil.getTimeAgo(searchObj.getDate()));
        // An empty interest type skips both branches, so the ring keeps its visibility from the
        // holder's previous row; "1" hides it and any other value shows it.
        if (!SampleUtil.isNullOrEmpty(searchObj.getInterest_type())) {
            if (searchObj.getInterest_type().equals("1")) {
                holder.img_Ring.setVisibility(View.GONE);
            } else {
                holder.img_Ring.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * When founded is true the list is replaced with the given results, and when false it is
     * emptied; either way the whole list is redrawn.
     */
    public void updateSearchList(final List<MisyarObject> misyarObjectsList, final boolean founded) {
        if (founded) {
            searchList.clear();
            searchList.addAll(misyarObjectsList);
        } else {
            searchList.clear();
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView img_Profile;
        private ImageView img_MessageState, img_Ring;
        private TextView txt_LastMessage, txt_UserName, txt_TimeChat;

        public ViewHolder(final View itemView) {
            super(itemView);
            img_Profile = itemView.findViewById(R.id.row_conversation_match_circleimageview);
            img_MessageState = itemView.findViewById(R.id.row_conversation_message_state_imageView);
            txt_UserName = itemView.findViewById(R.id.row_conversation_name_textView);
            txt_TimeChat = itemView.findViewById(R.id.row_conversation_time_textView);
            img_Ring = itemView.findViewById(R.id.row_conversation_ring_imageView);
            txt_LastMessage = itemView.findViewById(R.id.row_conversation_lastMessage_textView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout
                    // change is pending, and that value is forwarded unchanged.
                    itemClickListener.onItemClickListener(v, getAdapterPosition());
                }
            });
        }
    }

}
