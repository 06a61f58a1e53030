/*
 * Drives a vertical chat list whose row 0 is a single Matches row, which hosts a horizontal list
 * of matches, followed by one Chat row per conversation. Conversation pages arrive through
 * updateConversationList, match pages are passed on to the nested MatchesAdapter, and push
 * messages reorder or extend both lists in place. Binding a row near the end fires
 * LoadMoreCallBack once per update: for Chat here, and for Matches inside MatchesAdapter. Clicks
 * in the nested list come back through this class's OnItemClickListener and go out, together with
 * conversation clicks, to the OnListItemClickListener.
 */
package com.belsavik.telecom.mesyarcom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.interfaces.LoadMoreCallBack;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.mesyarcom.fcm.FcmObject;
import com.belsavik.telecom.mesyarcom.object.MesyarMatchObject;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
    /**
     * Number of rows from the end at which the next page is requested; the trigger position is the
     * list size minus this value.
     */
    public static final int whenToLoadMore = 4;
    private Context context;
    /**
     * Set by each conversation update and cleared when the request fires, so one update produces
     * at most one load-more call.
     */
    private boolean isLoadMore = false;
    private int loadMorePos;
    private ArrayList<MisyarObject> conversationsList;
    /**
     * Holds the list last given to updateMatchesList or updateMatchesListFOrIndexZero;
     * receiveNOtificationRefresh prepends to it.
     */
    private ArrayList<MesyarMatchObject> matchesList = new ArrayList<>();
    private OnListItemClickListener itemClickListener;
    private LoadMoreCallBack loadMoreCallBack;
    private ImageDownloaderUtility imageDownloaderUtility;
    /**
     * One shared instance, created once and attached to the nested RecyclerView of every Matches
     * row holder.
     */
    private MatchesAdapter matchesAdapter;
    ///-----------------------------------------
    //             Inner interface
    //-----------------------------------------
    public interface OnListItemClickListener {
        void onConversationClickListener(View view, int position, MisyarObject conversation);

        void onMatchesClickListener(View view, int position, MesyarMatchObject matches);
    }

    //-----------------------------------------
    //              Constructor
    //-----------------------------------------
    public ConversationAdapter(Context mContext, OnListItemClickListener itemClickListener, LoadMoreCallBack loadMoreCallBack, String user_id) {
        this.context = mContext;
        this.itemClickListener = itemClickListener;
        this.loadMoreCallBack = loadMoreCallBack;
        // Row 0 is seeded with a Matches object before anything else, so position 0 exists for
        // getItemViewType, clearConversationsList and updateConversationList.
        conversationsList = new ArrayList<>();
        MisyarObject misyarObject = new MisyarObject();
        misyarObject.setType(MisyarObject.ViewType.Matches);
        conversationsList.add(misyarObject);
        imageDownloaderUtility = new ImageDownloaderUtility(context);
        // The nested adapter gets the match list of the row-0 object; onItemClickListener later
        // reads clicked matches through that same getter.
        matchesAdapter = new MatchesAdapter(mContext, conversationsList.get(0).getMesyarMatchObjects(), this, loadMoreCallBack, user_id);
    }

    //-----------------------------------------
    //            Override Methods
    //-----------------------------------------
    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type, and onCreateViewHolder turns it back into the enum
        // with values(), so the two stay consistent if the ViewType constants are reordered.
        return conversationsList.get(position).getType().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (MisyarObject.ViewType.values()[viewType]) {
            case Matches:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.start_conversation_first_recycler, parent, false);
                viewHolder = new ViewHolderFirstRecycle(view);

                break;

            case Chat:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_conversation, parent, false);
                viewHolder = new ViewHolderSecondRecycleView(view);
                break;

            default:
                break;
        }
        return viewHolder;
    }
    //-----------------------------------------
    //                RecycleView Method
    //-----------------------------------------
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MisyarObject misyarObject = conversationsList.get(position);
        // Checked before binding, so scrolling to within whenToLoadMore rows of the end requests
        // the next Chat page.
        isTimeToRequestLoadMore(position);
        switch (misyarObject.getType()) {
            case Matches:
                // The Matches holder's nested RecyclerView already has matchesAdapter attached, so
                // binding this row only asks that adapter to redraw.
                matchesAdapter.notifyDataSetChanged();
                break;
            case Chat:
                ViewHolderSecondRecycleView viewHolderSecondRecycleView = (ViewHolderSecondRecycleView) holder;
                viewHolderSecondRecycleView.tvUserName.setText(misyarObject.getUsername());
                viewHolderSecondRecycleView.civProfile.setImageResource(R.drawable.mesyarkom_logo);
                imageDownloaderUtility.downloadImageWithCaching("http://" + misyarObject.getMain_image(), viewHolderSecondRecycleView.civProfile, R.drawable.mesyarkom_logo);
                viewHolderSecondRecycleView.tvLastMessage.setText(SampleUtil.getDecodedString(misyarObject.getLast_message()));
                // is_me "1" and "0" pick the two state icons; any other value leaves whatever icon
                // the recycled view already had.
                if (misyarObject.getIs_me().equals("1")) {
                    viewHolderSecondRecycleView.ivMessageState.setImageResource(R.drawable.chat_left_blue);
                } else if (misyarObject.getIs_me().equals("0")) {
                    viewHolderSecondRecycleView.ivMessageState.setImageResource(R.drawable.chat_right_orange);
                }
                // INVISIBLE rather than GONE keeps the unread dot's space in the layout when there
                // is no badge.
                if (misyarObject.getBadge() > 0) {
                    viewHolderSecondRecycleView.imgUnreadMesage.setVisibility(View.VISIBLE);
                } else {
                    viewHolderSecondRecycleView.imgUnreadMesage.setVisibility(View.INVISIBLE);
                }
                // The ring is hidden for interest type "1" and shown for any other non-empty
                // value; a null or empty type leaves the ring's visibility as it was.
                if (!SampleUtil.isNullOrEmpty(misyarObject.getInterest_type())) {
                    if (misyarObject.getInterest_type().equals("1")) {
                        viewHolderSecondRecycleView.ivRing.setVisibility(View.GONE);
                    } else {
                        viewHolderSecondRecycleView.ivRing.setVisibility(View.VISIBLE);
                    }
                }
                viewHolderSecondRecycleView.tvTimeChat.setText(SampleUtil.getTimeAgo(misyarObject.getDate()));
                break;
            default:
                break;
        }
    }

    //-----------------------------------------
    //                     Call Back Methods
    //-----------------------------------------
    @Override
    public void onItemClickListener(View view, int position) {
        // Position is an index into the nested matches list, not into conversationsList.
        MesyarMatchObject matchesObject = conversationsList.get(0).getMesyarMatchObjects().get(position);
        itemClickListener.onMatchesClickListener(view, position, matchesObject);
    }

    public class ViewHolderSecondRecycleView extends RecyclerView.ViewHolder {
        private CircleImageView civProfile;
        private TextView tvUserName;
        private ImageView ivMessageState;
        private TextView tvTimeChat;
        private TextView tvLastMessage;
        private ImageView ivRing;
        private ImageView imgUnreadMesage;

        public ViewHolderSecondRecycleView(View itemView) {
            super(itemView);
            civProfile = (CircleImageView) itemView.findViewById(R.id.row_conversation_match_circleimageview);
            ivMessageState = (ImageView) itemView.findViewById(R.id.row_conversation_message_state_imageView);
            tvUserName = (TextView) itemView.findViewById(R.id.row_conversation_name_textView);
            tvTimeChat = (TextView) itemView.findViewById(R.id.row_conversation_time_textView);
            ivRing = (ImageView) itemView.findViewById(R.id.row_conversation_ring_imageView);
            tvLastMessage = (TextView) itemView.findViewById(R.id.row_conversation_lastMessage_textView);
            imgUnreadMesage = (ImageView) itemView.findViewById(R.id.row_conversation_unread_img);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // getAdapterPosition returns -1 while the adapter has pending changes, so this
                // bounds check drops such clicks.
                if (position < conversationsList.size() && position >= 0) {
                    // Opening a conversation whose last message came from the other side sets the
                    // shared counter to MainActivity.messagesCounter minus one, but only while
                    // BaseFragmentActivity.messagesCounter is above zero.
                    if (conversationsList.get(position).getIs_me().equals("0")) {
                        if (BaseFragmentActivity.messagesCounter > 0) {
                            BaseFragmentActivity.messagesCounter = MainActivity.messagesCounter - 1;
                        }
                    }
                    itemClickListener.onConversationClickListener(v, getAdapterPosition(), conversationsList.get(getAdapterPosition()));
                }
            });
        }
    }

    public class ViewHolderFirstRecycle extends RecyclerView.ViewHolder {
        private RecyclerView matchesRecycleView;

        public ViewHolderFirstRecycle(View itemView) {
            super(itemView);
            matchesRecycleView = (RecyclerView) itemView.findViewById(R.id.chatingActivity_matches_RecycleView);
            // Horizontal, non-reversed layout; every Matches holder shares the one matchesAdapter,
            // so match data lives in that adapter rather than in the holder.
            matchesRecycleView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            matchesRecycleView.setAdapter(matchesAdapter);
        }
    }

    /**
     * Only the reference is kept here; paging, clearing and load-more arming happen in
     * MatchesAdapter.
     */
    public void updateMatchesList(ArrayList<MesyarMatchObject> list, int pageNumber) {
        matchesList = list;
        matchesAdapter.updateMatchesList(list, pageNumber);
    }

    public void updateMatchesListFOrIndexZero(ArrayList<MesyarMatchObject> list) {
        matchesList = list;
        // MatchesAdapter inserts only the first element of list, so list must hold at least one
        // entry.
        matchesAdapter.updateMatchesListFOrINdexZero(list);
    }

    public void updateConversationList(ArrayList<MisyarObject> arrayList, int pageNumber) {
        // Page 1 is a refresh: the existing Matches row object is kept at index 0 and every Chat
        // row is dropped. Later pages append after the current rows.
        if (pageNumber == 1) {
            MisyarObject misyarObject = conversationsList.get(0);
            conversationsList.clear();
            conversationsList.add(0, misyarObject);
        }
        conversationsList.addAll(arrayList);
        isLoadMore = true;
        // Example: the matches row plus 20 conversations gives size 21 and loadMorePos 17, so
        // binding row 17 or later requests the next page once.
        loadMorePos = conversationsList.size() - whenToLoadMore;
        notifyDataSetChanged();
    }

    public void clearMatchesList() {
        matchesAdapter.clearMatchesList();
    }

    public void clearConversationsList() {
        if (conversationsList != null) {
            // the matches row at the top stays
            conversationsList.subList(1, conversationsList.size()).clear();
            notifyDataSetChanged();
        }
    }

    // Puts the sender's conversation right below the matches row, replacing any existing entry.
    public void receiveMessageRefresh(FcmObject fcmObject) {
        // The unread-conversation count from the push replaces the shared counter outright instead
        // of adding to it.
        BaseFragmentActivity.messagesCounter = fcmObject.getUnread_conv();
        int flag = 0;
        int index = 0;
        // Compares the sender id with every row's id, including row 0; when several rows match,
        // index ends at the last one.
        for (int i = 0; i < conversationsList.size(); i++) {
            if (fcmObject.getSender_id().equals(conversationsList.get(i).getId())) {
                flag = 1;
                index = i;
            }
        }
        //------------------------------------------------------------------
        MisyarObject misyarObject = new MisyarObject();
        // Both branches build the same object, except that only the found branch copies a
        // non-empty interest type. Push type "2" stores mute_conv "1", and any other type stores
        // "2".
        if (flag == 1) {
            misyarObject.setIs_me("0");
            misyarObject.setLast_message(fcmObject.getMessage());
            misyarObject.setDate(fcmObject.getDate());
            misyarObject.setMain_image(fcmObject.getMain_image());
            misyarObject.setUsername(fcmObject.getUsername());
            misyarObject.setConv_id(fcmObject.getConv_id());
            misyarObject.setId(fcmObject.getSender_id());
            misyarObject.setBadge(1);
            if (!SampleUtil.isNullOrEmpty(fcmObject.getInterest_type())) {
                misyarObject.setInterest_type(fcmObject.getInterest_type());
            }
            if (fcmObject.getType().equals("2")) {
                misyarObject.setMute_conv("1");
            } else {
                misyarObject.setMute_conv("2");
            }
        } else {
            misyarObject.setIs_me("0");
            misyarObject.setLast_message(fcmObject.getMessage());
            misyarObject.setDate(fcmObject.getDate());
            misyarObject.setMain_image(fcmObject.getMain_image());
            misyarObject.setUsername(fcmObject.getUsername());
            misyarObject.setConv_id(fcmObject.getConv_id());
            misyarObject.setId(fcmObject.getSender_id());
            misyarObject.setBadge(1);
            if (fcmObject.getType().equals("2")) {
                misyarObject.setMute_conv("1");
            } else {
                misyarObject.setMute_conv("2");
            }
        }
        // The conversation moves to index 1, right below the matches row. Example: a sender found
        // at index 5 is removed there and reinserted at 1, and rows 1 to 4 shift down by one.
        if (flag == 1) {
            conversationsList.remove(index);
            conversationsList.add(1, misyarObject);
        } else {
            conversationsList.add(1, misyarObject);
        }
        notifyDataSetChanged();
    }

    public void receiveNOtificationRefresh(FcmObject fcmObject) {
        // setId runs twice, and the stored id is fcmObject.getId(), because the second call
        // replaces the sender id.
        MesyarMatchObject misyarObject = new MesyarMatchObject();
        misyarObject.setMain_image(fcmObject.getMain_image());
        misyarObject.setUsername(fcmObject.getUsername());
        misyarObject.setConv_id(fcmObject.getConv_id());
        misyarObject.setId(fcmObject.getSender_id());
        misyarObject.setId(fcmObject.getId());
        if (!SampleUtil.isNullOrEmpty(fcmObject.getInterest_type())) {
            misyarObject.setInterest_type(fcmObject.getInterest_type());
        }
        // The new match is prepended to the tracked list; MatchesAdapter then inserts element 0 of
        // that list, which is this object, at the head of its own list.
        matchesList.add(0, misyarObject);
        updateMatchesListFOrIndexZero(matchesList);
        notifyDataSetChanged();
    }

    public ArrayList<MisyarObject> getConversationsList() {
        return conversationsList;
    }

    private void isTimeToRequestLoadMore(int position) {
        // Fires only when armed. With fewer than whenToLoadMore rows, loadMorePos is negative and
        // the first bound row fires it.
        if (position >= loadMorePos && isLoadMore) {
            isLoadMore = false;
            loadMoreCallBack.callLoadMore(MisyarObject.ViewType.Chat);
        }
    }

    @Override
    public int getItemCount() {
        return conversationsList.size();
    }

    public int conversationListSize() {
        return conversationsList.size();
    }

    public int matchesListSize() {
        return matchesAdapter.listSize();
    }
}
