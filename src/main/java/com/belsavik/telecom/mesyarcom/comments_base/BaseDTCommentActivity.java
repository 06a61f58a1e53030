/*
 * Runs an abstract chat-style comment screen with a toolbar, a comment input row and a
 * RecyclerView laid out in reverse. Subclasses do the server work through the four abstract
 * execute and add methods. They feed results back through two callback objects: cSetUpCallbacks
 * attaches their adapter and sets the load-more rules, and cCallback inserts, updates and removes
 * rows in that adapter. Paging state lives in page and pageOrLastId, which holds either a page
 * number or the last comment id, depending on isPageLoadMore. The toolbar settings button opens a
 * bottom sheet whose delete, unmatch, report, mute and profile actions go through mServerManager.
 * While the screen is resumed, a local broadcast carrying an FcmObject triggers a fetch of a
 * single comment by its chat id.
 */
package com.belsavik.telecom.mesyarcom.comments_base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.rey.material.app.BottomSheetDialog;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.fcm.FcmObject;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.chat.ChatingActivity;
import com.belsavik.telecom.mesyarcom.view.profiles.PartnerProfile;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every cCallback method and removeCommentFromList dereferences cAdapter, which stays null until a
 * subclass calls cSetUpCallbacks.setUpRecyclerViewWithAdapter, so that call must come before any
 * of them.
 */
public abstract class BaseDTCommentActivity extends BaseFragmentActivity
        implements View.OnClickListener, BaseCommentAdapter.ItemClicksCallback {
    public static final String COMMENT_OBJECT_EXTRA = "comment_obj_extra";
    /**
     * Extra key under which the broadcast intent carries the FcmObject read by
     * cNotificationReceiver.
     */
    public static final String COMMENT_FCM_OBJECT = "fcmObject";

    protected SetUpCallbacks cSetUpCallbacks;
    protected CommentsCallback cCallback;
    protected BaseCommentAdapter cAdapter;
    /**
     * Cursor handed to executeGetCommentsRequest when more comments are requested: the page number
     * as text in page mode, otherwise the id of the last comment row; null until
     * setLoadMoreHandling runs.
     */
    protected String pageOrLastId;

    private RecyclerView cRecyclerView;
    private EditText cEdtAddComment;
    /**
     * Static, so a pattern set through setLoadMoreHandling by one instance stays in place for
     * every later instance of any subclass.
     */
    private static String commentDateFormat = "yyyy-MM-dd'T'HH:mm:ss";
    private ImageView cBtnSend;
    private Toolbar cToolbar;
    private boolean isPageLoadMore;
    private boolean isLoadMoreEnabled;
    /**
     * Smallest batch size that keeps the load-more row; with a trigger of 10, a batch of 9
     * comments removes the row and a batch of 10 keeps it.
     */
    private int LOAD_MORE_TRIGGER = 10;
    /**
     * Starts at 0 and is incremented once per full batch in page mode.
     */
    private int page;

    private ImageView img_ring;
    private ImageView img_block;
    private ImageView image_Back;
    private RelativeLayout rlt_commentsAddContainer;
    private ImageView image_Settings;
    private ImageView image_partnerImage;
    private ImageView img_deleteConversation;
    private ImageView img_viewPartnerProfile;


    private ImageView img_dissmatch;
    private ImageView img_ignoreNotification;
    private TextView text_partnerName;
    private BottomSheetDialog dlg_bottomSheetDialog;
    private String partner_id;
    private String partner_name;
    /**
     * Value sent as isMute by the mute action, "1" or "2", or empty when no conversation exists;
     * it also picks the notification icon in the bottom sheet.
     */
    private String mute_conv = "";
    private String conv_id = "";
    private int requestCode;
    private int resultCode;
    private Intent data;
    private String imageUrl;
    public static final String NEW_COMMENT_NOTIFICATION_FILTER = "commentNotificationIntent";
    public static final String COMMENT_ID_EXTRA = "comment_obj_extra";
    public boolean isActivityVisible;

    /**
     * Registered only between onResume and onPause, so broadcasts sent while the screen is paused
     * are not received.
     */
    private BroadcastReceiver cNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FcmObject cFcmObject = (FcmObject) intent.getExtras().get(COMMENT_FCM_OBJECT);
            if (cFcmObject != null) {
                executeGetCommentRequest(cFcmObject.getChat_id(), cCallback);
            }
        }
    };

    /**
     * Called by addCommentAction after the comment has already been inserted at the top of the
     * list.
     */
    protected abstract void executeSendCommentRequest(CommentObj pCommentObj);

    /**
     * Fetches one comment by id; the notification receiver calls it with the chat id from the
     * FcmObject.
     */
    protected abstract void executeGetCommentRequest(String pId, CommentsCallback pCallback);

    /**
     * Called from onLoadMoreClicked with pageOrLastId; cCallback offers onCommentListSuccess and
     * onCommentListFailed for the outcome.
     */
    protected abstract void executeGetCommentsRequest(String pId, CommentsCallback pCallback);

    protected abstract void addHeaderDescriptionRow(CommentsCallback pCallback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_comments);
        // Keeps the soft keyboard closed when the screen opens, even though the comment input is
        // present.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initToolbar();
        initViews();
        setUpRecyclerView();
        handleScreenSetUpCallbacks();
        handleCommentsCallbacks();
    }

    private void initToolbar() {
        cToolbar = (Toolbar) findViewById(R.id.comments_toolbar);
        setSupportActionBar(cToolbar);
        image_Back = (ImageView) findViewById(R.id.toolbarStartConversation_back_image);
        image_partnerImage = (ImageView) findViewById(R.id.toolbarStartConversation_partnerImage_image);
        image_Settings = (ImageView) findViewById(R.id.toolbarStartConversation_ConversationSetting_image);
        text_partnerName = (TextView) findViewById(R.id.toolbarStartConversation_partnerName_text);
        img_ring = (ImageView) findViewById(R.id.toolbarStartConversation_ring_image);

        image_Back.setOnClickListener(this);
        image_partnerImage.setOnClickListener(this);
        image_Settings.setOnClickListener(this);

        getSupportActionBar();
    }

    private void initViews() {
        rlt_commentsAddContainer = findViewById(R.id.comments_add_container);
        cEdtAddComment = (EditText) findViewById(R.id.comment_edt);
        cBtnSend = (ImageView) findViewById(R.id.comment_btn);
        cBtnSend.setOnClickListener(this);
        createBottomSheetDialog();
    }


    /**
     * The mute parameter shadows the field and is inverted before it is stored, so the field holds
     * the value that toggles the current state; for example, "1" is stored as "2", which shows the
     * stop_notifications icon and sends "2" on the next mute tap.
     */
    public void setViewsValue(String senderName, String senderImage, String partner_id, String conv_id, String mute_conv, String interest_type) {
        if (mute_conv.equals("1")) {
            mute_conv = "2";
        } else if (mute_conv.equals("2")) {
            mute_conv = "1";
        }
        this.imageUrl = senderImage;
        this.mute_conv = mute_conv;
        // The bottom sheet is rebuilt so its notification icon matches the new mute value.
        if (!SampleUtil.isNullOrEmpty(mute_conv))
            createBottomSheetDialog();

        this.partner_name = senderName;
        this.conv_id = conv_id;
        this.partner_id = partner_id;

        // A partner id of -1 hides the conversation options and the comment input
        if (!SampleUtil.isNullOrEmpty(partner_id)) {
            if (partner_id.equals("-1")) {
                image_partnerImage.setEnabled(false);
                image_Settings.setVisibility(View.GONE);
                rlt_commentsAddContainer.setVisibility(View.GONE);
            } else {
                image_partnerImage.setEnabled(true);
                image_Settings.setVisibility(View.VISIBLE);
                rlt_commentsAddContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // With no partner id the screen shows a toast, opens ChatingActivity and finishes.
            isActivityVisible = false;
            showToast("هاذا المستخدم لديه مشكله");
            startActivity(new Intent(mContext, ChatingActivity.class));
            finish();
        }
        text_partnerName.setText(senderName);

        image_partnerImage.setVisibility(View.VISIBLE);
        ImageDownloaderUtility mImageDownloader = new ImageDownloaderUtility(mContext);
        mImageDownloader.downloadImageWithCaching("http://" + senderImage, image_partnerImage, R.drawable.mesyarkom_logo);
        // Interest type "1" hides the ring icon and "3" shows it; any other value leaves the icon
        // as it was.
        if (!SampleUtil.isNullOrEmpty(interest_type)) {
            if (interest_type.equals("1")) {
                img_ring.setVisibility(View.INVISIBLE);
            } else if (interest_type.equals("3")) {
                img_ring.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each call creates a new dialog and points all img_* dialog fields at its views, so it is
     * called from initViews, setViewsValue and the settings tap to keep the icon in line with
     * mute_conv.
     */
    private void createBottomSheetDialog() {
        dlg_bottomSheetDialog = new BottomSheetDialog(mContext);
        dlg_bottomSheetDialog.setContentView(R.layout.conversation_setting_bottomsheetdialog);
        img_deleteConversation = (ImageView) dlg_bottomSheetDialog.findViewById(R.id.conversatio_deleteConversation_image);
        img_viewPartnerProfile = (ImageView) dlg_bottomSheetDialog.findViewById(R.id.conversatio_ViewPartnerProfile_image);
        img_dissmatch = (ImageView) dlg_bottomSheetDialog.findViewById(R.id.conversatio_dissMatchWithPartner_image);
        img_block = (ImageView) dlg_bottomSheetDialog.findViewById(R.id.conversatio_BlockPartner_image);
        img_ignoreNotification = (ImageView) dlg_bottomSheetDialog.findViewById(R.id.conversatio_IgnorePartnerNotifications_image);
        // Only "2" selects stop_notifications; "1" and the empty value both select
        // receive_notifications.
        if (mute_conv.equals("2")) {
            img_ignoreNotification.setImageResource(R.drawable.stop_notifications);
        } else {
            img_ignoreNotification.setImageResource(R.drawable.receive_notifications);
        }
        img_deleteConversation.setOnClickListener(this);
        img_viewPartnerProfile.setOnClickListener(this);
        img_dissmatch.setOnClickListener(this);
        img_block.setOnClickListener(this);
        img_ignoreNotification.setOnClickListener(this);
        dlg_bottomSheetDialog.setCanceledOnTouchOutside(true);
    }

    private void setUpRecyclerView() {
        cRecyclerView = (RecyclerView) findViewById(R.id.comments_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Reverse layout draws adapter position 0 at the bottom, which is why new comments are
        // followed by scrolling to position 0.
        mLayoutManager.setReverseLayout(true);
        cRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void handleScreenSetUpCallbacks() {

        // Subclasses call this object to hand in their adapter and to configure paging.
        cSetUpCallbacks = new SetUpCallbacks() {
            @Override
            public void setUpRecyclerViewWithAdapter(BaseCommentAdapter pAdapter) {
                cAdapter = pAdapter;
                cRecyclerView.setAdapter(cAdapter);
            }

            @Override
            public void setLoadMoreHandling(boolean pIsLoadMoreEnabled, boolean pIsPageLoadMore,
                                            int loadMoreNumberTrigger, String pCommentDateFormat) {
                isLoadMoreEnabled = pIsLoadMoreEnabled;
                isPageLoadMore = pIsPageLoadMore;
                LOAD_MORE_TRIGGER = loadMoreNumberTrigger;

                if (!SampleUtil.isNullOrEmpty(pCommentDateFormat))
                    commentDateFormat = pCommentDateFormat;

                // In page mode the cursor starts at the current page, "0" on the first call, which
                // makes isFirstPage true; in id mode the cursor starts empty.
                if (pIsPageLoadMore)
                    pageOrLastId = String.valueOf(page);
                else
                    pageOrLastId = "";
            }
        };
    }

    public void removeCommentFromList() {
        cAdapter.removeItemFromList();
    }

    private void handleCommentsCallbacks() {
        cCallback = new CommentsCallback() {
            @Override
            public void addHeaderDescriptionRow(CommentObj pCommentObj) {
                pCommentObj.setType(CommentObj.Type.DESCRIPTION_HEADER);
                cAdapter.addHeaderItem(pCommentObj);
            }

            @Override
            public void addOrHandleLoadMoreRow() {
                // On the first page a new load-more row is added in its loading state; on later
                // pages the existing row is reused and set to loading again.
                if (isFirstPage())
                    cAdapter.addLoadMoreItem(new CommentObj().setLoading(true).setType(CommentObj.Type.LOAD_MORE));
                else
                    cAdapter.updateLoadMoreItem(((CommentObj) cAdapter.getLoadMoreItem()).setLoading(true));
            }

            @Override
            public void addCommentRow(CommentObj pCommentObj) {
                cAdapter.addItemListFirst(pCommentObj);
                // The scroll is posted so it runs after the RecyclerView has processed the
                // insertion.
                cRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        cRecyclerView.scrollToPosition(0);
                    }
                });
            }

            @Override
            public void onCommentListFailed() {
                // Stops the spinner but keeps the load-more row, so tapping it again reaches
                // onLoadMoreClicked with the same cursor.
                cAdapter.updateLoadMoreItem(((CommentObj) cAdapter.getLoadMoreItem()).setLoading(false));
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onCommentListSuccess(ArrayList<CommentObj> pCommentsArray) {
                // Example with a trigger of 10 in page mode with load more enabled: a batch of 12
                // stops the spinner, adds the rows, moves page from 0 to 1 and sets the cursor to
                // "1". A batch of 7 removes the row and adds the rows. An empty batch only removes
                // the row.
                if (pCommentsArray.size() != 0) {
                    if (pCommentsArray.size() >= LOAD_MORE_TRIGGER) {
                        if (isLoadMoreEnabled) {
                            cAdapter.updateLoadMoreItem(((CommentObj) cAdapter.getLoadMoreItem()).setLoading(false));
                            cAdapter.updateListWithRangeWithLoadMore(pCommentsArray);
                            if (isPageLoadMore)
                                pageOrLastId = String.valueOf(++page);
                            else {
                                // In id mode the cursor becomes the id of the last comment row; if
                                // the adapter has none, the cursor keeps its previous value.
                                if (cAdapter.getLastCommentItem() != null)
                                    pageOrLastId = String.valueOf(((CommentObj) cAdapter.getLastCommentItem()).getId());
                            }
                        } else {
                            cAdapter.removeLoadMoreItem();
                            cAdapter.updateListWithRangeWithoutLoadMore(pCommentsArray);
                        }
                    } else {
                        cAdapter.removeLoadMoreItem();
                        cAdapter.updateListWithRangeWithoutLoadMore(pCommentsArray);
                    }
                } else {
                    cAdapter.removeLoadMoreItem();
                }
            }
        };
    }

    @Override
    public void onClick(View pV) {
        switch (pV.getId()) {
            case R.id.comment_btn:
                addCommentAction();
                break;
            case R.id.toolbarStartConversation_back_image:
                isActivityVisible = false;
                // Back leaves by explicitly starting ChatingActivity and then finishing, the same
                // as onBackPressed.
                startActivity(new Intent(mContext, ChatingActivity.class));
                finish();
                break;
            case R.id.toolbarStartConversation_ConversationSetting_image:
                // The dialog is rebuilt before it is shown so that a mute change made since the
                // last opening shows the right icon.
                createBottomSheetDialog();
                dlg_bottomSheetDialog.show();
                break;
            case R.id.toolbarStartConversation_partnerImage_image:
                Intent intent = new Intent(mContext, PartnerProfile.class);
                intent.putExtra("profile_type", "3");
                intent.putExtra("user_id", partner_id);
                // The profile screen always receives a user_image extra, an empty string when no
                // image URL is known.
                if (!SampleUtil.isNullOrEmpty(imageUrl))
                    intent.putExtra("user_image", imageUrl);
                else
                    intent.putExtra("user_image", "");
                startActivityForResult(intent, 1);
                break;
            case R.id.conversatio_deleteConversation_image:
                // The current user's id comes from preferences under "user_id", with an empty
                // default.
                deleteConversationRequest(mSharedPreferences.GetStringPreferences("user_id", ""), conv_id);
                dlg_bottomSheetDialog.dismiss();
                break;
            case R.id.conversatio_ViewPartnerProfile_image:
                Intent intent1 = new Intent(mContext, PartnerProfile.class);
                intent1.putExtra("profile_type", "3");
                intent1.putExtra("user_id", partner_id);
                startActivityForResult(intent1, 1);
                dlg_bottomSheetDialog.dismiss();
                break;
            case R.id.conversatio_dissMatchWithPartner_image:
                // Unlike the other sheet actions, the dialog is not dismissed here;
                // dissMatchRequest dismisses it only on success.
                dissMatchRequest(mSharedPreferences.GetStringPreferences("user_id", ""), partner_id, conv_id);
                break;
            case R.id.conversatio_BlockPartner_image:
                reportPartnerRequest(mSharedPreferences.GetStringPreferences("user_id", ""), partner_id, conv_id, "report message");
                dlg_bottomSheetDialog.dismiss();
                break;
            case R.id.conversatio_IgnorePartnerNotifications_image:
                // With no conversation yet, no request is sent and only a toast appears.
                if (mute_conv.equals(""))
                    showToast("لا يوجد لديك محادثه بعد");
                else
                    mutePartnerChatRequest(mute_conv, conv_id, mSharedPreferences.GetStringPreferences("user_id", ""));
                dlg_bottomSheetDialog.dismiss();
                break;
        }
    }

    /**
     * On success the toast shows the server's "message" and the stored value flips, so a request
     * sent with "1" leaves mute_conv at "2". The icon changes only when the sheet is next rebuilt.
     */
    private void mutePartnerChatRequest(final String isMute, String conv_id, String userId) {
        mServerManager.mute_partner_chat_request(isMute, conv_id, userId, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {
                        JSONObject json = (JSONObject) response.getData();
                        String message = null;
                        try {
                            message = json.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showToast(message);
                        if (isMute.equals("1"))
                            mute_conv = "2";
                        else
                            mute_conv = "1";
                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        super.onFailedResponse(response);
                    }
                }
        );
    }

    private void dissMatchRequest(String userId, String partner_id, String conv_id) {
        // Success closes the screen with finish alone, without starting ChatingActivity; failure
        // runs the default handling and then shows a connectivity toast.
        mServerManager.un_match_request(userId, partner_id, conv_id, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {
                        showToast("تم إلغاء التطابق مع " +partner_name);
                        dlg_bottomSheetDialog.dismiss();
                        isActivityVisible =false;
                        finish();
                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        super.onFailedResponse(response);
                        showToast("تأكد من اتصالك بالإنترنت");

                    }
                });
    }

    private void reportPartnerRequest(String userId, String partner_id, String conv_id, String report_message) {
        // A successful report only shows a toast; the screen stays open.
        mServerManager.report_user_Request(userId, partner_id, conv_id, report_message, "2", new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {
                        showToast("تم تقديم بلاغ عن " + partner_name);
                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        super.onFailedResponse(response);
                    }
                });
    }

    private void deleteConversationRequest(String userId, String conv_id) {
        // Success closes the screen with finish, with no navigation to ChatingActivity.
        mServerManager.delete_conversation_request(userId, conv_id, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {
                        showToast("تم حذف المحادثه");
                        isActivityVisible = false;
                        finish();
                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        super.onFailedResponse(response);
                    }
                });

    }

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
        super.onActivityResult(pRequestCode, pResultCode, pIntent);
        requestCode = pRequestCode;
        resultCode = pResultCode;
        data = pIntent;
    }

    /**
     * The input is cleared even when the trimmed text is empty, in which case nothing is added or
     * sent. Otherwise the comment is shown before the send request is made.
     */
    private void addCommentAction() {
        String commentText = cEdtAddComment.getText().toString().trim();
        cEdtAddComment.setText("");
        if (commentText.length() != 0) {
            CommentObj cCommentObj = prepareCommentObject(commentText);
            cAdapter.addItemListFirst(cCommentObj);
            cRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    cRecyclerView.smoothScrollToPosition(0);
                }
            });
            executeSendCommentRequest(cCommentObj);
        }
    }

    @Override
    public void onBackPressed() {
        isActivityVisible = false;
        startActivity(new Intent(mContext, ChatingActivity.class));
        finish();

    }

    /**
     * The created date is the current epoch time in milliseconds as text, not a string in
     * commentDateFormat. The user name is fixed, the image is empty and the id stays 0.
     */
    private CommentObj prepareCommentObject(String pCommentTxt) {
        String strTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
        return (new CommentObj()).setCommentTxt(pCommentTxt).setUserName("AppUser").setUserImage("").setCreatedDate(strTime);
    }

    /**
     * In page mode the first page is the cursor "0"; after one full batch it is "1" and this
     * returns false. In id mode the first page is an empty cursor.
     */
    private boolean isFirstPage() {
        if (isPageLoadMore)
            return pageOrLastId.equals("0");
        return SampleUtil.isNullOrEmpty(pageOrLastId);
    }

    /**
     * pTitle is a string resource id; nothing happens when no action bar is set.
     */
    protected void setToolbarTitle(final int pTitle) {
        ActionBar cActionBar = getSupportActionBar();

        if (cActionBar != null) {
            cActionBar.setTitle(pTitle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        LocalBroadcastManager.getInstance(mContext).registerReceiver(cNotificationReceiver, new IntentFilter(NEW_COMMENT_NOTIFICATION_FILTER));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(cNotificationReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(cNotificationReceiver);
    }

    @Override
    public void onLoadMoreClicked() {
        executeGetCommentsRequest(pageOrLastId, cCallback);
    }

    /**
     * A non-static inner class, so its only implementation in handleCommentsCallbacks can reach
     * the activity's adapter and paging fields.
     */
    public abstract class CommentsCallback {
        public abstract void addHeaderDescriptionRow(CommentObj pCommentObj);

        public abstract void addOrHandleLoadMoreRow();

        public abstract void addCommentRow(CommentObj pCommentObj);

        public abstract void onCommentListFailed();

        public abstract void onCommentListSuccess(ArrayList<CommentObj> pCommentsArray);
    }

    /**
     * Implemented once in handleScreenSetUpCallbacks; subclasses call it and do not implement it.
     */
    public abstract class SetUpCallbacks {
        public abstract void setUpRecyclerViewWithAdapter(BaseCommentAdapter pAdapter);

        public abstract void setLoadMoreHandling(boolean pIsLoadMoreEnabled, boolean pIsPageLoadMore,
                                                 int loadMoreNumberTrigger, String pCommentDateFormat);
    }
}
