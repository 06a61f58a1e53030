/*
 * Fills a horizontal row of matched users, one cell per MesyarMatchObject, showing the name, an
 * optional ring icon and a photo downloaded over http. It works on the list object passed to its
 * constructor and changes it in place, so clears and page updates are visible to whoever passed
 * that list. Binding a cell within whenToLoadMore of the end asks LoadMoreCallBack for the next
 * Matches page, and cell clicks report the adapter position to the given OnItemClickListener.
 */
package com.belsavik.telecom.mesyarcom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.interfaces.LoadMoreCallBack;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.mesyarcom.object.MesyarMatchObject;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import java.util.ArrayList;

public class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.ViewHolder> {
    /**
     * Distance from the end of the list that triggers the next page request.
     */
    public static final int whenToLoadMore = 4;
    private Context context;
    /**
     * True after each list update until the request fires, which limits requests to one per
     * update.
     */
    private boolean isLoadMore = false;
    private ArrayList<MesyarMatchObject> matchesList;
    private OnItemClickListener itemClickListener;
    private LoadMoreCallBack loadMoreCallBack;
    private int loadMorePos;
    private ImageDownloaderUtility imageDownloaderUtility;
    //-----------------------------------------
    //              Constructor
    //-----------------------------------------
    public MatchesAdapter(Context context, ArrayList<MesyarMatchObject> matchesList, OnItemClickListener itemClickListener, LoadMoreCallBack loadMoreCallBack, String user_id) {
        this.context = context;
        // Kept by reference, not copied, so every clear, addAll and insert below also changes the
        // caller's list.
        this.matchesList = matchesList;
        this.itemClickListener = itemClickListener;
        this.loadMoreCallBack = loadMoreCallBack;
        this.imageDownloaderUtility = new ImageDownloaderUtility(context);
    }

    //-----------------------------------------
    //            Override Methods
    //-----------------------------------------
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.matched_users_columns, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MesyarMatchObject matchesObject = matchesList.get(position);
        isTimeToRequestLoadMore(position);
        // The placeholder goes in first so a recycled cell never shows the previous user's photo,
        // even when no image path is set.
        holder.matches_user_column_partnerImage_Image.setImageResource(R.drawable.mesyarkom_logo);
        // A null or empty name sets empty text, so recycled cells drop the old name.
        if (!SampleUtil.isNullOrEmpty(matchesObject.getUsername())) {
            holder.matches_user_column_partnerName_Text.setText(matchesObject.getUsername());
        } else {
            holder.matches_user_column_partnerName_Text.setText("");
        }
        // Only interest type "3" shows the ring; any other value, null or empty hides it.
        if (!SampleUtil.isNullOrEmpty(matchesObject.getInterest_type())) {
            if (matchesObject.getInterest_type().equals("3")) {
                holder.matches_user_column_ring_Image.setVisibility(View.VISIBLE);
            } else {
                holder.matches_user_column_ring_Image.setVisibility(View.GONE);
            }
        } else {
            holder.matches_user_column_ring_Image.setVisibility(View.GONE);
        }
        if (!SampleUtil.isNullOrEmpty(matchesObject.getMain_image())) {
            imageDownloaderUtility.downloadImageWithCaching("http://" + matchesObject.getMain_image(), holder.matches_user_column_partnerImage_Image);
        } else {
            holder.matches_user_column_partnerImage_Image.setImageResource(R.drawable.mesyarkom_logo);
        }
   }

    @Override
    public int getItemCount() {
        return matchesList.size();
    }

    public void clearMatchesList() {
        if (matchesList != null) {
            matchesList.clear();
            notifyDataSetChanged();
        }
    }

    public void updateMatchesList(ArrayList<MesyarMatchObject> matchesListFromJson, int pageNumber) {
        // Page 1 replaces the list, and any other page number appends. Example: a first page of 10
        // gives size 10 and loadMorePos 6, so binding cell 6 requests page 2.
        if (pageNumber == 1) {
            matchesList.clear();
        }
        matchesList.addAll(matchesListFromJson);
        isLoadMore = true;
        loadMorePos = matchesList.size() - whenToLoadMore;
        notifyDataSetChanged();
    }
    public void updateMatchesListFOrINdexZero(ArrayList<MesyarMatchObject> matchesListFromJson) {
        // Inserts only the argument's first element at the head, so the argument must hold at
        // least one entry; load-more is re-armed and its position recomputed from the new size.
        matchesList.add(0,matchesListFromJson.get(0));
        isLoadMore = true;
        loadMorePos = matchesList.size() - whenToLoadMore;
        notifyDataSetChanged();
    }

    public ArrayList<MesyarMatchObject> getMatchesList() {
        return matchesList;
    }

    private void isTimeToRequestLoadMore(int position) {
        // With fewer than whenToLoadMore items, loadMorePos is negative, so the first bound cell
        // fires the request.
        if (position >= loadMorePos && isLoadMore) {
            isLoadMore = false;
            loadMoreCallBack.callLoadMore(MisyarObject.ViewType.Matches);
        }
    }

    //-----------------------------------------
    //                     Items ViewHolder
    //-----------------------------------------
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView matches_user_column_partnerName_Text;
        public ImageView matches_user_column_ring_Image;
        public ImageView matches_user_column_partnerImage_Image;

        public ViewHolder(final View itemView) {
            super(itemView);
            matches_user_column_partnerName_Text = (TextView) itemView.findViewById(R.id.matches_user_column_partnerName_Text);
            matches_user_column_ring_Image = (ImageView) itemView.findViewById(R.id.matches_user_column_ring_Image);
            matches_user_column_partnerImage_Image = (ImageView) itemView.findViewById(R.id.matches_user_column_partnerImage_Image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the raw adapter position; ConversationAdapter uses it as an index into the
            // row-0 match list.
            itemClickListener.onItemClickListener(v,getAdapterPosition());
        }
    }

    public int listSize(){
       return matchesList.size();
    }
}
