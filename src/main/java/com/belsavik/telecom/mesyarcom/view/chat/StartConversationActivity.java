/*
 * Runs a one-to-one chat screen on top of the shared comment-list base activity, with chat
 * messages shown as comment rows. onCreate gathers partner and conversation details from whichever
 * intent extra is present, pushes them to the views, installs the adapter and paging, and loads
 * the first page only when a conversation id is already known. Sends go to the server after a
 * digit-count and "@" check. A successful first send can return the conversation id, which is then
 * stored and pushed to the views again. Send failures either open the end-of-messages dialog,
 * which leads to the purchase dialog, or show a toast.
 */
package com.belsavik.telecom.mesyarcom.view.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.adapters.StartPartnerChatAdapter;
import com.belsavik.telecom.mesyarcom.comments_base.BaseDTCommentActivity;
import com.belsavik.telecom.mesyarcom.comments_base.CommentObj;
import com.belsavik.telecom.mesyarcom.fcm.FcmObject;
import com.belsavik.telecom.mesyarcom.object.ChatDetailsObject;
import com.belsavik.telecom.mesyarcom.object.MesyarMatchObject;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.custome_classes.MesyarkomPurchaseDialogClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartConversationActivity extends BaseDTCommentActivity {

    private EditText editText_writeMessage;
    private ImageView image_sendGif;
    private ImageView image_sendMessage, img_ok, img_upgrade;
    private Dialog dlg_preventDialog;
    private String outMessage, incomeMessage;
    private RecyclerView recyclerView, messagesRecycle;
    LinearLayoutManager layoutManager;
    private final String TAG ="child_comments_screen";

    private List<Object> chatlist = new ArrayList<>();
    private String partner_username = "";
    private String partner_id = "";
    private String conv_id = "";
    private String image = "";
    private String mute_conv = "";
    private String interest_type = "1";
    private String isMute;
    private int testCount;

    /**
     * Static handle to the current instance, set in each onCreate so code outside the activity can
     * reach the open chat, for example through getConversationId or getPartner_id.
     */
    public static StartConversationActivity startConversationActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before any other setup, so the handle is already set while the intent is being
        // parsed and the first request is being made.
        startConversationActivity = this; //static reference to the current instance

        /*getting intent data*/
        Bundle extras = getIntent().getExtras();
        // Only the first matching key is used, in the order misyarObject, mesyarMatchObject,
        // fcmObject, then the loose string extras. Any exception in a branch is swallowed, which
        // leaves the remaining fields at their empty-string defaults.
        if (extras != null) {
            if (extras.containsKey("misyarObject")) {
                MisyarObject obj = (MisyarObject) getIntent().getSerializableExtra("misyarObject");
                try {
                    conv_id = obj.getConv_id();
                    partner_id = obj.getId();
                    partner_username = obj.getUsername();
                    image = obj.getMain_image();
                    mute_conv = obj.getMute_conv();
                    if(!SampleUtil.isNullOrEmpty(obj.getInterest_type())){
                        interest_type = obj.getInterest_type();
                    }
                } catch (Exception e) {
                }
            } else if (extras.containsKey("mesyarMatchObject")) {
                try {
                    MesyarMatchObject mainObj = (MesyarMatchObject) getIntent().getSerializableExtra("mesyarMatchObject");
                    partner_id = mainObj.getId();
                    partner_username = mainObj.getUsername();
                    mute_conv = "1";
                    image = mainObj.getMain_image();
                    if(!SampleUtil.isNullOrEmpty(mainObj.getInterest_type())){
                        interest_type = mainObj.getInterest_type();
                    }
                } catch (Exception e) {
                }
            } else if (extras.containsKey("fcmObject")) {
                try {
                    FcmObject fcmObject = (FcmObject) extras.getSerializable("fcmObject");
                    conv_id = fcmObject.getConv_id();
                    partner_id = fcmObject.getSender_id();
                    partner_username = fcmObject.getUsername();
                } catch (Exception e) {
                }
            } else {
                // Each key is checked independently and later checks override earlier ones. If
                // both partner_id and receiver_id are present, receiver_id wins; if both
                // reciever_username and partner_username are present, partner_username wins.
                try {
                    if (extras.containsKey("partner_id")) {
                        partner_id = extras.getString("partner_id");
                    }
                    if (extras.containsKey("receiver_id")) {
                        partner_id = extras.getString("receiver_id");
                    }
                    if (extras.containsKey("reciever_username")) {
                        partner_username = extras.getString("reciever_username");
                    }
                    if (extras.containsKey("partner_username")) {
                        partner_username = extras.getString("partner_username");
                    }
                    if (extras.containsKey("conv_id")) {
                        conv_id = extras.getString("conv_id");
                    }
                    if (extras.containsKey("image")) {
                        image = extras.getString("image");
                    }
                } catch (Exception e) {
                }
            }
        }
        /*set view data */
        setViewsValue(partner_username, image, partner_id, conv_id, mute_conv, interest_type);
        /*parent classes logic*/
        setUpParentData();
        /*add header description row if one was passed*/
        addHeaderDescriptionRow(cCallback);
        /*fetch data from api*/
        if (conv_id.length() != 0) {
            // pageOrLastId comes from the base class. It is passed unchanged, and
            // executeGetCommentsRequest turns it into the next page number.
            executeGetCommentsRequest(pageOrLastId, cCallback);
        }
        /*end of messages dialog*/
        iniDialog();
    }

    /**
     * Builds the end-of-messages dialog once per onCreate but does not show it. It is shown later
     * by the send failure handler when the server's error data contains a "type" key.
     */
    private void iniDialog() {

        dlg_preventDialog = new Dialog(mContext);

        dlg_preventDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg_preventDialog.setContentView(R.layout.dialog_end_messages);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dlg_preventDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        img_ok = (ImageView) dlg_preventDialog.findViewById(R.id.dialogEndMessages_done_ImageView);
        img_upgrade = (ImageView) dlg_preventDialog.findViewById(R.id.dialogEndMessages_upgrade_ImageView);

        img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg_preventDialog.dismiss();
            }
        });

        // Upgrade dismisses this dialog first, logs a "Packages" analytics event, then starts the
        // package fetch in showPurchaseDialog.
        img_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg_preventDialog.dismiss();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Packages", "Clicked", "Clicked", "1");
                showPurchaseDialog();
            }
        });
    }

    /**
     * The purchase dialog fragment is created up front, but it is only shown once the package list
     * arrives with non-null data. A failed fetch just clears the progress dialog and logs, so
     * nothing is shown.
     */
    private void showPurchaseDialog() {
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "In-AppPurchases");
        final MesyarkomPurchaseDialogClass newFragment = MesyarkomPurchaseDialogClass.newInstance(this);
        // The request is made only when SampleUtil.showNoInternetSnackBar returns true. Otherwise
        // nothing happens here beyond what that helper does.
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            /*get packages list*/
            vShowProgressDialog(getString(R.string.please_wait), true);
            mServerManager.getAllPackagesRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + response.getData());
                    if (response.getData() != null) {
                        ArrayList packageObjArrayList = (ArrayList) response.getData();
                        // The fragment is shown before updatePackagesDialog is called, so the list
                        // is handed to a dialog that is already being displayed.
                        newFragment.show(getSupportFragmentManager(), "dialog");
                        newFragment.updatePackagesDialog(packageObjArrayList);
                    }
                }


                @Override
                public void onFailedResponse(ServerResponse errorResponse) {
                    super.onFailedResponse(errorResponse);
                    vRemoveProgressDialog();
                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });
        }
    }

    /**
     * cSetUpCallbacks comes from the base class; if it is null, no adapter or paging is set up.
     * The arguments 10 and null are passed straight to setLoadMoreHandling, whose meaning is
     * defined in the base class.
     */
    private void setUpParentData() {
        //set adapter
        if (cSetUpCallbacks != null) {
            cSetUpCallbacks.setUpRecyclerViewWithAdapter(new StartPartnerChatAdapter(mContext, false, false, this));
            //set pagination enable
            cSetUpCallbacks.setLoadMoreHandling(true, true, 10, null);
        }
    }

    public String getConversationId() {
        return conv_id;
    }

    /**
     * Stores the id only when none is set yet, so the first non-empty id wins and later calls are
     * ignored.
     */
    public void setConversationId(String conv_id) {
        if (SampleUtil.isNullOrEmpty(this.conv_id))
            this.conv_id = conv_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    /**
     * Requests page "1" of the current conversation for the stored user_id and does nothing with
     * either the success or the failure reply.
     */
    public void setMessageAsSeen() {
        mServerManager.get_chat_details_request(conv_id, "1", mSharedPreferences.GetStringPreferences("user_id", ""), new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
            }

            @Override
            public void onFailedResponse(ServerResponse errorResponse) {
                super.onFailedResponse(errorResponse);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    protected void addHeaderDescriptionRow(final CommentsCallback cCallback) {
        if (getIntent().hasExtra("comment_obj_extra")) {
            final CommentObj commentObj = (CommentObj) getIntent().getSerializableExtra("comment_obj_extra");
            if (cCallback != null) {
                cCallback.addHeaderDescriptionRow(commentObj);
            }
        }
    }

    @Override
    protected void executeGetCommentsRequest(String pageOrLastId, final CommentsCallback cCallback) {
        Log.d(TAG,"Page enabled : " +pageOrLastId);
        String page_no = String.valueOf(Integer.parseInt(pageOrLastId) + 1);
        //add load more row => progress view and check enable the load_more
        if (cCallback != null) {
            // The load-more row is added before the network check, so the base class can show
            // progress and then clear it through either onCommentListSuccess or
            // onCommentListFailed.
            cCallback.addOrHandleLoadMoreRow();
        }
        if (SampleUtil.isNetworkAvailable(this)) {
            mServerManager.get_chat_details_request(conv_id, page_no, mSharedPreferences.GetStringPreferences("user_id", ""), new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) throws JSONException {
                    if (response != null) {
                        @SuppressWarnings("unchecked")
                                List<ChatDetailsObject> postsArray = (List<ChatDetailsObject>) response.getData();
                        ArrayList<CommentObj> comments = new ArrayList<>();

                        CommentObj commentObj;
                        // Each server message becomes one CommentObj. is_me "1" marks the user's
                        // own message, shown as COMMENT with the stored login_username. Anything
                        // else is the partner's, shown as DESCRIPTION_HEADER with
                        // partner_username.
                        for (ChatDetailsObject object : postsArray) {
                            commentObj = new CommentObj();
                            commentObj.setCommentTxt(object.getMessage());
                            if(object.getIs_me().equals("1")){
                                commentObj.setType(CommentObj.Type.COMMENT);
                                commentObj.setUserName(mSharedPreferences.GetStringPreferences("login_username", ""));
                            }else{
                                commentObj.setType(CommentObj.Type.DESCRIPTION_HEADER); //partner messages use the description header type
                                commentObj.setUserName(partner_username);
                            }
                            // The row id is the message's own conv_id when that is non-empty,
                            // otherwise the activity's conv_id. Either must parse as an integer or
                            // parseInt throws.
                            if(object.getConv_id().length() != 0) {
                                commentObj.setId(Integer.parseInt(object.getConv_id()));
                            } else {
                                commentObj.setId(Integer.parseInt(conv_id));
                            }
                            commentObj.setCreatedDate(object.getDate());
                            comments.add(commentObj);
                        }
                        if (cCallback != null) {
                            cCallback.onCommentListSuccess(comments);
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse errorResponse) {
                    super.onFailedResponse(errorResponse);
                    if (cCallback != null) {
                        cCallback.onCommentListFailed();
                    }
                }
            });
        } else {
            if (cCallback != null) {
                cCallback.onCommentListFailed();
            }
            SampleUtil.showNoInternetSnackBar(mContext);
        }
    }


    @Override
    protected void executeSendCommentRequest(final CommentObj commentObj) {
        if(!SampleUtil.isNullOrEmpty(commentObj.getCommentTxt())) {
            // block messages that look like phone numbers or e-mails
            int num = 0;
            String message = commentObj.getCommentTxt();
            // Counts digits anywhere in the message, not only consecutive ones. "call 1234" has 4
            // and passes, while "a1b2c3d4e5" has 5 and is blocked.
            for(int i=0; i<message.length();i++) {
                if(Character.isDigit(message.charAt(i))) {
                    num++;
                }
            }
            // A blocked message shows a toast, is taken off the list with removeCommentFromList,
            // and no request is made.
            if(num > 4){
                showToast("ادخال رقم الهاتف غير مسموح");
                removeCommentFromList();
                return;
            }
            // checkEmailExist only looks for an "@" character, so any text containing "@" is
            // blocked the same way.
            if(checkEmailExist(message)){
                showToast("إدخال البريد الإالكتروني غير مسموح");
                removeCommentFromList();
                return;
            }
        }

            // The receiver is partner_id, and the text is encoded with SampleUtil.getEncodedString
            // before sending. No conversation id is sent, which lets a first message to a new
            // partner go through while conv_id is still empty.
            mServerManager.save_chat_messageRequest(mSharedPreferences.GetStringPreferences("user_id", ""), partner_id, SampleUtil.getEncodedString(commentObj.getCommentTxt()), new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) throws JSONException {
                    Log.d("save_chat_message", "success");
                    if (response != null) {
                        JSONObject jsonObject = (JSONObject) response.getData();
                        JSONObject resultObject = jsonObject.getJSONObject("result");
                        // When the reply's result object has a conv_id, that value replaces the
                        // stored id unconditionally and the views are refreshed with it. Later
                        // page and single-message requests then use it.
                        if(resultObject.has("conv_id")) {
                            conv_id = resultObject.getString("conv_id");
                            setViewsValue(partner_username, image, partner_id, conv_id, mute_conv, interest_type);
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse errorResponse) {
                    super.onFailedResponse(errorResponse);
                    if (SampleUtil.isNetworkAvailable(mContext)) {
                        try {
                            // Error data is parsed as JSON. A "type" key opens the end-of-messages
                            // dialog, but only while isActivityVisible is true; otherwise the
                            // server's error message is shown as a toast.
                            if (errorResponse != null && errorResponse.getData() != null) {
                                JSONObject obj = new JSONObject(errorResponse.getData().toString());
                                if(obj.has("type")){
                                    if(isActivityVisible) {
                                        dlg_preventDialog.show();
                                    }
                                }else{
                                    showToast(errorResponse.getErrorMsg());
                                }
                            }
                        } catch (NullPointerException e) {

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(getString(R.string.no_internet_connection));
                    }
                    // Every failure path, including JSON parse errors and the offline case, ends
                    // by calling removeCommentFromList.
                    removeCommentFromList();
                }
            });
    }

    /**
     * Returns true exactly when the text contains "@", so "a@b" and a lone "@" both count. A null
     * argument throws; the only call site reaches here with non-empty text.
     */
    public static boolean checkEmailExist(String email) {
        if(email.contains("@"))
            return true;
        return false;
    }

    @Override
    protected void executeGetCommentRequest(String commentId, final CommentsCallback cCallback) {
        mServerManager.getSingleChatMessage(commentId, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                Log.d("save_chat_message", "success");
                if (response != null) {
                    CommentObj commentObj;
                    ChatDetailsObject object = (ChatDetailsObject) response.getData();
                    commentObj = new CommentObj();
                    commentObj.setCommentTxt(object.getMessage());
                    if(object.getIs_me().equals("1")){
                        commentObj.setType(CommentObj.Type.COMMENT);
                        commentObj.setUserName(mSharedPreferences.GetStringPreferences("login_username", ""));
                    }else{
                        commentObj.setType(CommentObj.Type.DESCRIPTION_HEADER); //partner messages use the description header type
                        commentObj.setUserName(partner_username);
                    }
                    // Unlike the page loader, there is no fallback to the activity's conv_id here,
                    // so the row id is left unset when the message's conv_id is empty.
                    if(object.getConv_id().length() != 0) {
                        commentObj.setId(Integer.parseInt(object.getConv_id()));
                    }
                    commentObj.setCreatedDate(object.getDate());
                    if (cCallback != null) {
                        cCallback.addCommentRow(commentObj);
                    }
                }
            }

            @Override
            public void onFailedResponse(ServerResponse errorResponse) {
                super.onFailedResponse(errorResponse);
                // On failure the list is not changed. The server's error text is shown when
                // online, and the no-internet string is shown otherwise.
                if (SampleUtil.isNetworkAvailable(mContext))
                    showToast(errorResponse.getErrorMsg());
                else {
                    showToast(getString(R.string.no_internet_connection));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen visible so a send failure may show the end-of-messages dialog.
        // Visibility is cleared only in onBackPressed, not when the screen is paused.
        isActivityVisible =true;
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "Chat");
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isActivityVisible =false;
    }
}
