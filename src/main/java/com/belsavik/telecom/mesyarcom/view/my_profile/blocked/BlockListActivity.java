/*
 * Shows the signed-in user's blocked users in a list and lets the user unblock one by tapping its
 * row. onCreate builds the views and then asks the server for the list, using the user id from
 * shared preferences. A non-empty result goes to the adapter; an empty or failed result shows the
 * empty-state text. A tap stores the row index in user_position and sends an unblock request, and
 * on success that index is removed from blockList and the adapter is refreshed.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.blocked;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.adapters.BlockedUsersAdapter;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.mesyarcom.object.BlockedUsersObject;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Serves as the toolbar's click listener and as the row tap listener handed to the adapter.
 */
public class BlockListActivity extends BaseFragmentActivity implements View.OnClickListener, OnItemClickListener {


    private ImageView img_back, img_icon;
    private BlockedUsersAdapter blockedUsersAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
    /**
     * Given to the adapter's constructor; a successful unblock removes rows from this list by
     * index and then notifies the adapter.
     */
    private ArrayList<BlockedUsersObject> blockList = new ArrayList<>();
    /**
     * Index of the row last tapped. It is read only when the unblock response arrives, so it must
     * still name that row at that time.
     */
    int user_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        addToolbar(R.id.toolbar_chat, null);

        // init must run first, because the request callbacks use blockedUsersAdapter, which init
        // creates.
        init();
        requestBlockedUsersList();
    }

    private void init() {

        img_back = (ImageView) findViewById(R.id.toolbar_chat_back_image);
        img_back.setOnClickListener(this);
        img_icon = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
        img_icon.setImageResource(R.drawable.ic_block_black_24dp);

        recyclerView = findViewById(R.id.blockListActivity_blockedList_recycle);
        blockedUsersAdapter = new BlockedUsersAdapter(blockList, this, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(blockedUsersAdapter);


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_chat_back_image)
            finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemClickListener(View view, int position) {

        BlockedUsersObject blockedUsersObject = blockList.get(position);
        this.user_position = position;
        String reported_user_id = blockedUsersObject.getReported_user_id();
        // Falls back to an empty string when no user id is stored.
        String my_id = mSharedPreferences.GetStringPreferences("user_id", "");


        unBlockRequest(my_id, reported_user_id);

    }

    private void unBlockRequest(String user_id, String blockedUser_Id) {

        // The dialog stays up until one of the two callbacks removes it.
        vShowProgressDialog(getString(R.string.general_PleaseWait), false);

        mServerManager.un_block(user_id, blockedUser_Id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {

                vRemoveProgressDialog();

                // Skips the removal when the list is already empty, so remove(user_position) is
                // never called on an empty list.
                if (blockList.size() != 0) {

                    showToast("تم .");
                    blockList.remove(user_position);
                    blockedUsersAdapter.notifyDataSetChanged();

                }

                // Checked again after the removal, so unblocking the last row shows the
                // empty-state text.
                if (blockList.size() == 0) {
                    findViewById(R.id.blockListActivity_empty_txt).setVisibility(View.VISIBLE);
                }

            }


            @Override
            public void onFailedResponse(ServerResponse response) {
                vRemoveProgressDialog();
                super.onFailedResponse(response);
            }
        });

    }


    private void requestBlockedUsersList() {


        String my_id = mSharedPreferences.GetStringPreferences("user_id", "");

        mServerManager.blocked_users(my_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {

                ArrayList<BlockedUsersObject> arrayList =
                        (ArrayList<BlockedUsersObject>) response.getData();

                // An empty result leaves the adapter untouched and only reveals the empty-state
                // text.
                if (arrayList.size() == 0) {
                    findViewById(R.id.blockListActivity_empty_txt).setVisibility(View.VISIBLE);
                } else {
                    blockedUsersAdapter.updateList(arrayList);

                }

            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                // After a failure the empty text appears only if the adapter has no rows to show.
                if (blockedUsersAdapter.getItemCount() == 0) {
                    findViewById(R.id.blockListActivity_empty_txt).setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view on every resume, including each return to this screen, not only on
        // creation.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(BlockListActivity.this, "BlockedList");
    }
}
