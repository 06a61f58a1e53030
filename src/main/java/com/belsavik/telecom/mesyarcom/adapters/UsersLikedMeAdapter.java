/*
 * Lists the users who liked the current user in a RecyclerView and routes each row's like, ignore
 * and body taps to an OnLikeOrIgnoreItemClick. The adapter keeps its own list, copying in the
 * constructor's elements and appending pages through updateList. Paging works as a one-shot
 * trigger: updateList arms it at three rows from the new end, and the next bind at or past that
 * row calls callLoadMore once and disarms it until the next page arrives. Taps are ignored while
 * WhoLikedMeActivity's static list view is disabled.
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
import com.belsavik.telecom.mesyarcom.common.interfaces.LoadMoreCallBackForLikes;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnLikeOrIgnoreItemClick;
import com.belsavik.telecom.mesyarcom.object.LikedUsersObject;
import com.belsavik.telecom.mesyarcom.object.UserDataObject;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.who_like_me.WhoLikedMeActivity;

import java.util.ArrayList;

public class UsersLikedMeAdapter extends RecyclerView.Adapter<UsersLikedMeAdapter.MyViewHolder> {

    /**
     * One listener handles the like icon, the ignore icon and the whole row, told apart by view id
     * in onClick.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvUserName;
        private TextView tvDate;
        private ImageView imgLike;
        private ImageView imgRing;
        private ImageView imgIgnore;
        private ImageView imgUserPic;

        public MyViewHolder(final View itemView) {
            super(itemView);

            imgUserPic = itemView.findViewById(R.id.recycleUserLikedMe_UserPicture__ImageView);
            imgRing = itemView.findViewById(R.id.recycleUserLikedMe_Ring_ImageView);
            imgLike = itemView.findViewById(R.id.recycleUserLikedMe_like_image);
            imgIgnore = itemView.findViewById(R.id.recycleUserLikedMe_ignore_image);
            tvUserName = itemView.findViewById(R.id.recycleUserLikedMe_UserName__TextView);
            tvDate = itemView.findViewById(R.id.recycleUserLikedMe_Date__TextView);

            imgLike.setOnClickListener(this);
            imgIgnore.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // Reads a static view on the activity, so taps are dropped while that RecyclerView is
            // disabled.
            if (!WhoLikedMeActivity.rvUsersLikedMe.isEnabled()) return;
            // A holder whose row was just removed reports -1, and returning here keeps list.get
            // from being called with it.
            if (getAdapterPosition() < 0) return;
            switch (v.getId()) {
                case R.id.recycleUserLikedMe_ignore_image:
                    // Ignore needs non-null user data with a non-empty id, and only that id is
                    // handed to the callback.
                    if (usersLikedMeList.get(getAdapterPosition()).getUser_data() != null && !SampleUtil.isNullOrEmpty(usersLikedMeList.get(getAdapterPosition()).getUser_data().getId())) {
                        onLikeOrIgnoreItemClick.onIgnoreClick(v, usersLikedMeList.get(getAdapterPosition()).getUser_data().getId(), getAdapterPosition());
                    }
                    break;

                case R.id.recycleUserLikedMe_like_image:
                    // Like uses the same check, but the whole list entry goes to the callback.
                    if (usersLikedMeList.get(getAdapterPosition()).getUser_data() != null && !SampleUtil.isNullOrEmpty(usersLikedMeList.get(getAdapterPosition()).getUser_data().getId())) {
                        onLikeOrIgnoreItemClick.onLikeClick(v, usersLikedMeList.get(getAdapterPosition()), getAdapterPosition());
                    }
                    break;

                default:
                    // Any other view id, in practice the row itself, reaches onViewClick without
                    // the user-data check.
                    onLikeOrIgnoreItemClick.onViewClick(v, usersLikedMeList.get(getAdapterPosition()), getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * How many rows before the end the next page is requested: with 20 rows loaded the trigger
     * sits at position 17.
     */
    public static final int whenToLoadMore = 3;

    /**
     * Starts false, so rows from the constructor never trigger loading; only updateList arms it.
     */
    private boolean isLoadMore = false;
    private int loadMorePos;
    private Context context;
    private OnLikeOrIgnoreItemClick onLikeOrIgnoreItemClick;
    private LoadMoreCallBackForLikes loadMoreCallBack;
    private ArrayList<LikedUsersObject> usersLikedMeList = new ArrayList<>();
    private ImageDownloaderUtility imageDownloaderUtility;

    public UsersLikedMeAdapter(ArrayList<LikedUsersObject> usersLikedMeList, Context context, OnLikeOrIgnoreItemClick onLikeOrIgnoreItemClick, LoadMoreCallBackForLikes loadMoreCallBack) {
        this.context = context;
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // do not reach it.
        this.usersLikedMeList.addAll(usersLikedMeList);
        this.onLikeOrIgnoreItemClick = onLikeOrIgnoreItemClick;
        this.loadMoreCallBack = loadMoreCallBack;
        this.imageDownloaderUtility = new ImageDownloaderUtility(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_user_liked_me_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A recycled holder is reset first because each field below is set only when its data is
        // present.
        holder.tvUserName.setText("");
        holder.tvDate.setText("   ");
        holder.imgRing.setVisibility(View.INVISIBLE);
        holder.imgUserPic.setImageResource(R.drawable.mesyarkom_logo);

        final LikedUsersObject likedUsersObject = usersLikedMeList.get(position);
        if (likedUsersObject.getUser_data() != null) {
            UserDataObject userDataObject = likedUsersObject.getUser_data();
            if (!SampleUtil.isNullOrEmpty(userDataObject.getUsername())) {
                holder.tvUserName.setText(userDataObject.getUsername());
            }

            if (!SampleUtil.isNullOrEmpty(userDataObject.getInterest_time())) {
                holder.tvDate.setText(SampleUtil.getTimeAgo(userDataObject.getInterest_time()));
            } else {
                // An empty interest time shows a fixed Arabic label instead of a relative time.
                holder.tvDate.setText("منذ إسبوع");
            }

            if (!SampleUtil.isNullOrEmpty(userDataObject.getInterest_type())) {
                // "3" shows the ring and any other value hides it; an empty type leaves it
                // INVISIBLE from the reset above.
                if (userDataObject.getInterest_type().equals("3"))
                    holder.imgRing.setVisibility(View.VISIBLE);
                else holder.imgRing.setVisibility(View.GONE);
            }
        }

        if (likedUsersObject.getMian_image() != null && likedUsersObject.getMian_image().size() > 0) {
            imageDownloaderUtility.downloadImageWithCaching("http://" + likedUsersObject.getMian_image().get(0).getImg_name(), holder.imgUserPic, R.drawable.mesyarkom_logo);
        }

        // Runs on every bind, so scrolling a row near the end into view is what requests the next
        // page.
        isTimeToRequestLoadMore(position);
    }

    private void isTimeToRequestLoadMore(int position) {
        // Example: after updateList brings the list to 20 rows, loadMorePos is 17; binding row 17
        // calls callLoadMore(17) and clears the flag, so binding rows 18 and 19 does nothing.
        if ((position >= loadMorePos) && isLoadMore) {
            isLoadMore = false;
            loadMoreCallBack.callLoadMore(position);
        }
    }

    @Override
    public int getItemCount() {
        return usersLikedMeList.size();
    }

    public void updateList(ArrayList<LikedUsersObject> usersLikedMeList) {
        this.usersLikedMeList.addAll(usersLikedMeList);
        isLoadMore = true;
        // With fewer than 3 rows this is negative, so the next bind of any row fires the request.
        loadMorePos = this.usersLikedMeList.size() - whenToLoadMore;

        notifyDataSetChanged();
    }

    public void addNewUser(LikedUsersObject likedUsersObject) {
        usersLikedMeList.add(likedUsersObject);
        // Only the new last row is announced, and loadMorePos and the paging flag stay unchanged.
        notifyItemInserted(usersLikedMeList.size() - 1);
    }

    public void removeUser(int position) {
        // Guards only the empty list; position must still be a valid index.
        if (usersLikedMeList.size() > 0) {
            usersLikedMeList.remove(position);
            notifyItemRemoved(position);
            // Rows from position onward are rebound so their holders pick up their shifted
            // positions.
            notifyItemRangeChanged(position, usersLikedMeList.size());
        }
    }

    /**
     * Same value as getItemCount.
     */
    public int getLikesAdapterSize() {
        return usersLikedMeList.size();
    }
}
