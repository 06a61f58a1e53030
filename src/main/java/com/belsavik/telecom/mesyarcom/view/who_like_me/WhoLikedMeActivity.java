/*
 * Shows the users who have liked the current user, loaded from the server by page number, and lets
 * the user like, ignore or open each entry's profile. Taps from the list adapter, the result
 * returned by the profile screen, and the dialog buttons all route through this activity. It sends
 * the matching server request and removes the handled row once that request succeeds. Two dialogs
 * are built once in onCreate: an upgrade-package dialog with a countdown, and a more-rings dialog
 * that lists purchasable offers. The fields partnerObj and position carry the selected entry from
 * a tap to the later request, and isActivityVisible decides whether asynchronous callbacks may
 * show dialogs.
 */
package com.belsavik.telecom.mesyarcom.view.who_like_me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.adapters.MoreRingsAdapter;
import com.belsavik.telecom.mesyarcom.adapters.UsersLikedMeAdapter;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.interfaces.LoadMoreCallBackForLikes;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnLikeOrIgnoreItemClick;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.object.LikedUsersObject;
import com.belsavik.telecom.mesyarcom.object.MatchingObject;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.object.RingsOffersObjects;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.custome_classes.MesyarkomPurchaseDialogClass;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.profiles.PartnerProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhoLikedMeActivity extends BaseFragmentActivity implements OnLikeOrIgnoreItemClick, View.OnClickListener, LoadMoreCallBackForLikes, OnItemClickListener {
    /**
     * Static, so it holds the list of whichever instance ran init last. It is disabled while a
     * like, ignore or ring request is pending and re-enabled in that request's callbacks.
     */
    public static RecyclerView rvUsersLikedMe;
    private UsersLikedMeAdapter adapter;
    /**
     * Handed to the adapter at construction. Later changes to the rows go through
     * adapter.updateList and adapter.removeUser, not through this field.
     */
    private ArrayList<LikedUsersObject> usersLikedMeList = new ArrayList<>();
    /**
     * Page sent by getWhoLikedMe. It starts at 1, and callLoadMore increments it.
     */
    private int pageNumber = 1;
    private TextView tvUserName;
    private ImageView imgUserPic;
    private ImageView imgUpgrade;
    private ImageView imgWillWait;
    private Dialog dlgUpgradePackage;
    private Dialog dlgMoreRings;
    private TextView tvMoreRings;
    private ImageView imgCancelMoreRingsDialog;
    private Chronometer simpleChronometer;
    private RecyclerView rvRingsOffers;
    private MoreRingsAdapter moreRingsAdapter;
    /**
     * Wait in milliseconds taken from a failed ring response. Each tick of the countdown
     * overwrites it, so it always holds the time still remaining.
     */
    private long time;
    /**
     * Partner returned by the latest like or ring response, used to fill the match dialog.
     */
    private MisyarObject matchingPartnerObject = new MisyarObject();
    /**
     * Match code from the latest response. "1" shows the match dialog after a like, and "1" or "3"
     * does so after a ring. requestIgnore also stores its response data here.
     */
    private String match;
    private String userId;
    private String partnerId;
    /**
     * Entry chosen by onLikeClick or onViewClick. requestLike, requestSuperLike and the ignore
     * branch of onActivityResult read it.
     */
    private LikedUsersObject partnerObj;
    private CountDownTimer timer;
    /**
     * True between onResume and onStop. Server callbacks check it before they show a dialog.
     */
    private boolean isActivityVisible = false;
    private ArrayList<RingsOffersObjects> ringsOffersList = new ArrayList<>();
    ImageDownloaderUtility imageDownloaderUtility;
    ImageView blur;

    private TextView tvTitle;
    private ImageView imgBack;

    /**
     * Row index saved by onViewClick, so the result from the profile screen acts on the same row.
     */
    private int position;
    private LinearLayout llNoLikes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_liked_me);
        // The order matters. init creates imageDownloaderUtility, which setUpDialogs uses.
        // setListeners attaches to views that setUpDialogs creates. setUpRecycle creates the
        // adapter that the getWhoLikedMe callback fills. setUserId supplies the id that
        // getWhoLikedMe sends.
        initToolbar();
        init();
        setUpDialogs();
        setListeners();
        setUpRecycle();
        setUserId();
        getWhoLikedMe();
    }

    private void initToolbar() {
        addToolbar(R.id.toolbar_terms_and_conditions, null);
        tvTitle = (TextView) findViewById(R.id.toolbarTermsAndConditions_title_TextView);
        tvTitle.setText(getString(R.string.who_liked_me));
        imgBack = (ImageView) findViewById(R.id.toolbarTermsAndConditions_back_image);
    }

    private void init() {
        rvUsersLikedMe = (RecyclerView) findViewById(R.id.whoLikedMeActivity_UsersLikedMe_recycle);
        blur = (ImageView) findViewById(R.id.blur);
        // Must exist before setUpDialogs, which downloads the profile picture with it.
        imageDownloaderUtility = new ImageDownloaderUtility(mContext);
        llNoLikes = (LinearLayout) findViewById(R.id.whoLikedMeActivity_NoLikesTextsContainer_LinearLayout);
    }

    private void setUpDialogs() {
        dlgUpgradePackage = new Dialog(this);
        dlgUpgradePackage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgUpgradePackage.setContentView(R.layout.package_dialog);
        dlgUpgradePackage.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        imgUserPic = (ImageView) dlgUpgradePackage.findViewById(R.id.packageDialog_profilePicture_image);
        imgUpgrade = (ImageView) dlgUpgradePackage.findViewById(R.id.packageDialog_upgradepackage_image);
        imgWillWait = (ImageView) dlgUpgradePackage.findViewById(R.id.packageDialog_iwillWait_image);
        tvUserName = (TextView) dlgUpgradePackage.findViewById(R.id.packageDialog_Name_text);
        // Falls back to an empty name when no login username is stored.
        tvUserName.setText(mSharedPreferences.GetStringPreferences("login_username", ""));
        tvMoreRings = (TextView) dlgUpgradePackage.findViewById(R.id.packageDialog_moreRings_text);
        simpleChronometer = (Chronometer) dlgUpgradePackage.findViewById(R.id.packageDialog_time_text);


        imageDownloaderUtility.downloadImageWithCaching("http://" + mSharedPreferences.GetStringPreferences("user_image", ""), imgUserPic, R.drawable.mesyarkom_logo);

        SpannableString content = new SpannableString(getString(R.string.moreRingsWithoutUpgrrade));
        // Underlines the whole label, from index 0 to its full length, so it reads as a link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvMoreRings.setText(content);

        dlgMoreRings = new Dialog(this);
        dlgMoreRings.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgMoreRings.setContentView(R.layout.dialog_get_more_rings);
        // A transparent window background lets the dialog layout's own shape show.
        dlgMoreRings.getWindow().setBackgroundDrawableResource(R.color.transparent);
        imgCancelMoreRingsDialog = (ImageView) dlgMoreRings.findViewById(R.id.dialogGetMoreRings_cancel_ImageView);
        rvRingsOffers = (RecyclerView) dlgMoreRings.findViewById(R.id.dialogGetMoreRings_offers_RecycleView);
    }

    private void setListeners() {
        imgUpgrade.setOnClickListener(this);
        imgWillWait.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvMoreRings.setOnClickListener(this);
        imgCancelMoreRingsDialog.setOnClickListener(this);
        blur.setOnClickListener(this);
    }

    private void initMoreRingsRecycle() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // The activity is passed in, and its onItemClickListener handles taps on offer prices by
        // view id.
        moreRingsAdapter = new MoreRingsAdapter(mContext, ringsOffersList, WhoLikedMeActivity.this);
        rvRingsOffers.setLayoutManager(linearLayoutManager);
        rvRingsOffers.setAdapter(moreRingsAdapter);
    }

    private void setUpRecycle() {
        // The activity is passed once for each callback role it implements, so like, ignore, view
        // and load-more taps all return here.
        adapter = new UsersLikedMeAdapter(usersLikedMeList, this, this, this);
        rvUsersLikedMe.setLayoutManager(new LinearLayoutManager(WhoLikedMeActivity.this));
        rvUsersLikedMe.setAdapter(adapter);

        // The rings adapter starts with an empty list, and getMoreRingItems later replaces its
        // contents.
        initMoreRingsRecycle();
    }

    private void setUserId() {
        // Empty string when no user id is stored. Every later request sends this value.
        userId = mSharedPreferences.GetStringPreferences("user_id", "");
    }


    @Override
    public void onLikeClick(View view, LikedUsersObject partnerObj, int position) {
        // Kept so requestLike can read the partner's image, username and id.
        this.partnerObj = partnerObj;
        requestLike(userId, position);
    }

    @Override
    public void onIgnoreClick(View v, String partnerId, int position) {
        this.partnerId = partnerId;
        // Interest type 2 is used for ignore, both here and in onActivityResult.
        requestIgnore(userId, partnerId, 2, position);
    }

    @Override
    public void onViewClick(View view, LikedUsersObject likedUsersObject, int position) {
        // Kept, together with partnerObj, so that onActivityResult can act on this same row.
        this.position = position;
        partnerObj = likedUsersObject;
        Intent intent = new Intent(mContext, PartnerProfile.class);
        intent.putExtra("user_id", likedUsersObject.getUser_data().getId());
        // The image extra is added only when the first main-image entry has a non-empty
        // main_image. Its img_name is the value sent.
        if (partnerObj.getMian_image().size() > 0 && !SampleUtil.isNullOrEmpty(partnerObj.getMian_image().get(0).getMain_image())) {
            intent.putExtra("user_image", partnerObj.getMian_image().get(0).getImg_name());
        }
        // Profile type "4" and request code 3, which onActivityResult checks for.
        intent.putExtra("profile_type", "4");
        startActivityForResult(intent, 3);
    }

    @Override
    public void onItemClickListener(View view, int position) {
        switch (view.getId()) {
            case R.id.dialogGetMoreRings_PriceOfOffer_textView:
            case R.id.dialogGetMoreRings_PriceOfOffer_ImageView:
                // Starts a purchase with the offer's in-app purchase id and offer id, tagged
                // "buy_rings" and "main_dialog". The position indexes ringsOffersList, which
                // getMoreRingItems keeps in step with the adapter.
                buy(ringsOffersList.get(position).getAndroid_inapp_purchase_id(), ringsOffersList.get(position).getOffer_id(), "buy_rings", "main_dialog");
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Rings", "Sent", "Sent", "1");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Handles taps from the activity and from both dialogs. Each of these views is registered
        // in setListeners.
        switch (view.getId()) {
            case R.id.packageDialog_iwillWait_image:
                dlgUpgradePackage.dismiss();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Iwillwait", "Clicked", "Clicked", "1");
                break;
            case R.id.packageDialog_moreRings_text:
                getMoreRingItems();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Rings", "Clicked", "Clicked", "1");
                break;
            case R.id.packageDialog_upgradepackage_image:
                showPurchaseDialog();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "UpgradePackage", "Clicked", "Clicked", "1");
                break;
            case R.id.dialogGetMoreRings_cancel_ImageView:
                dlgMoreRings.dismiss();
                break;

            // A tap on the blur overlay opens the same package flow as the upgrade button. The
            // overlay is hidden once the liked-users response arrives.
            case R.id.blur:
                showPurchaseDialog();
                break;
            case R.id.toolbarTermsAndConditions_back_image:
                // Back starts MainActivity explicitly and finishes this screen, the same as
                // onBackPressed.
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void callLoadMore(int position) {
        // Only advances the page number that getWhoLikedMe sends. The position argument is not
        // used.
        pageNumber++;
    }

    private void showPurchaseDialog() {
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(WhoLikedMeActivity.this, "In-AppPurchases");
        // The dialog fragment is created before the request, but it is shown only after a success
        // that carries non-null data.
        final MesyarkomPurchaseDialogClass newFragment = MesyarkomPurchaseDialogClass.newInstance(WhoLikedMeActivity.this);
        // The request and progress dialog run only when this returns true.
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);  
            mServerManager.getAllPackagesRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + response.getData());
                    if (response.getData() != null) {
                        ArrayList packageList;
                        // Raw cast of the response data, which is passed on unchanged to the
                        // dialog.
                        packageList = (ArrayList) response.getData();
                        newFragment.show(getSupportFragmentManager(), "dialog");
                        newFragment.updatePackagesDialog(packageList);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });
        }
    }

    private void getMoreRingItems() {
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);  
            mServerManager.getAllRingsOffers(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + response.getData());
                    // The dialog is skipped when the activity has been stopped since the request
                    // began, and also when the data is null.
                    if (response.getData() != null && isActivityVisible) {
                        dlgMoreRings.show();
                        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(WhoLikedMeActivity.this, "MoreRings");
                        // The field is replaced so that onItemClickListener indexes the same
                        // offers the adapter now shows.
                        ringsOffersList = (ArrayList<RingsOffersObjects>) response.getData();
                        moreRingsAdapter.updateMyList(ringsOffersList);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });
        }

    }


    // to get all users who like me
    private void getWhoLikedMe() {

        // The page is sent as a string, "1" on the first load.
        mServerManager.getWhoLikedMe(userId, pageNumber + "", new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {

                // Re-parses the response text as a JSON object that must hold a "response" array.
                // Any JSONException is thrown out of this callback.
                JSONObject j = new JSONObject(response.toString());
                // The overlay is hidden as soon as a success arrives, before parsing.
                blur.setVisibility(View.GONE);
                JSONArray jArray = j.getJSONArray("response");
                ParserManager parserManager = new ParserManager(WhoLikedMeActivity.this);
                ArrayList<LikedUsersObject> list = parserManager.parseLikedUserList(jArray);
                adapter.updateList(list);

                // The empty-state container is shown once no rows remain, and no code here ever
                // hides it again.
                if (adapter.getItemCount() < 1) {
                    llNoLikes.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
            }
        });
    }


    private void requestLike(final String user_id, final int position) {
        // Payload for the like request. Each field is copied only when the partner actually has a
        // value for it.
        final MisyarObject misyarObject = new MisyarObject();

        // The image comes from the first main-image entry, which is checked by main_image and sent
        // as img_name.
        if (partnerObj != null && partnerObj.getMian_image() != null) {
            if (partnerObj.getMian_image().size() > 0 && !SampleUtil.isNullOrEmpty(partnerObj.getMian_image().get(0).getMain_image())) {
                misyarObject.setMain_image(partnerObj.getMian_image().get(0).getImg_name());
            }
        }
        if (partnerObj != null && partnerObj.getUser_data() != null) {
            if (!SampleUtil.isNullOrEmpty(partnerObj.getUser_data().getUsername())) {
                misyarObject.setUsername(partnerObj.getUser_data().getUsername());
            }

            if (!SampleUtil.isNullOrEmpty(partnerObj.getUser_data().getId())) {
                misyarObject.setId(partnerObj.getUser_data().getId());
                // The list is disabled only when a request is actually sent. With an empty partner
                // id nothing is sent and the list stays enabled.
                rvUsersLikedMe.setEnabled(false);
                mServerManager.likeMisyar(user_id, misyarObject, 1, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {
                        // The response data is read as a MatchingObject. Only match "1" opens the
                        // match dialog, and the row is removed either way.
                        WhoLikedMeActivity.this.match = ((MatchingObject) response.getData()).getMatchNumber();
                        matchingPartnerObject = ((MatchingObject) response.getData()).getPartnerObject();
                        if (match.equals("1")) {
                            showMatchDialog(matchingPartnerObject.getMain_image(), matchingPartnerObject.getUsername(), matchingPartnerObject.getId());
                            AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Match", "Found", "Found", "1");
                        }
                        Log.i("WhoLikedMeActivity", "Like Success");
                        adapter.removeUser(position);
                        rvUsersLikedMe.setEnabled(true);
                        if (adapter.getItemCount() < 1) {
                            llNoLikes.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        super.onFailedResponse(response);
                        Log.i("WhoLikedMeActivity", "Like Failed");
                        // Every failure shows the no-internet message, and the list is enabled
                        // again so the user can retry.
                        showToast(getString(R.string.error_message_no_internet));
                        rvUsersLikedMe.setEnabled(true);
                    }
                });
            }
        }
    }

    private void requestIgnore(String user_id, String partner_id, int interest_type, final int position) {
        // The list is disabled before the request and re-enabled in both callbacks.
        rvUsersLikedMe.setEnabled(false);

        mServerManager.requestIgnore(user_id, partner_id, interest_type, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {

                // Here the response data is read as a String, not as a MatchingObject.
                match = (String) response.getData();    
                Log.i("WhoLikedMeActivity", "Ignore Success");
                adapter.removeUser(position);
                rvUsersLikedMe.setEnabled(true);
                if (adapter.getItemCount() < 1) {
                    llNoLikes.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                Log.i("WhoLikedMeActivity", "Ignore Failed");
                showToast(getString(R.string.error_message_no_internet));
                rvUsersLikedMe.setEnabled(true);
            }
        });
    }

    /**
     * Ring request, called from onActivityResult with interest type 3. It builds the same kind of
     * payload as requestLike, but checks img_name for the image.
     */
    private void requestSuperLike(String user_id, int interest_type, final int position) {
        MisyarObject misyarObject = new MisyarObject();

        if (partnerObj.getMian_image().size() > 0 && !SampleUtil.isNullOrEmpty(partnerObj.getMian_image().get(0).getImg_name())) {
            misyarObject.setMain_image(partnerObj.getMian_image().get(0).getImg_name());
        }

        if (partnerObj.getUser_data() != null) {
            if (!SampleUtil.isNullOrEmpty(partnerObj.getUser_data().getUsername())) {
                misyarObject.setUsername(partnerObj.getUser_data().getUsername());
            }

            if (!SampleUtil.isNullOrEmpty(partnerObj.getUser_data().getId())) {
                misyarObject.setId(partnerObj.getUser_data().getId());
                rvUsersLikedMe.setEnabled(false);
                mServerManager.superLikeMisyar(user_id, misyarObject, interest_type, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {
                        match = ((MatchingObject) response.getData()).getMatchNumber();
                        matchingPartnerObject = ((MatchingObject) response.getData()).getPartnerObject();

                        // For a ring, match codes "1" and "3" both open the match dialog.
                        if (match.equals("1") || match.equals("3")) {

                            showMatchDialog(matchingPartnerObject.getMain_image(), matchingPartnerObject.getUsername(), matchingPartnerObject.getId());
                            AnalyticsUtil.GoogleAnalyticsSendEvent(WhoLikedMeActivity.this, "Match", "Found", "Found", "1");
                        }
                        adapter.removeUser(position);
                        rvUsersLikedMe.setEnabled(true);
                        if (adapter.getItemCount() < 1) {
                            llNoLikes.setVisibility(View.VISIBLE);
                        }
                        Log.i("MainActivity", "Super like Success");
                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        // A failed ring that still carries a partner and a wait time opens the
                        // upgrade dialog, with the countdown started from that time. This happens
                        // only while the activity is visible.
                        if (isActivityVisible) {
                            MatchingObject matchingObject = (MatchingObject) response.getData();
                            if (matchingObject != null && matchingObject.getPartnerObject() != null) {
                                matchingPartnerObject = matchingObject.getPartnerObject();
                                // Milliseconds. For example, 3,723,000 is shown as 01:02:03 by
                                // checkTimer.
                                time = matchingObject.getTime();
                                checkTimer();
                                dlgUpgradePackage.show();
                                AnalyticsUtil.GoogleAnalyticsSendScreenViewed(WhoLikedMeActivity.this, "SuperLike");
                            }
                        }
                        rvUsersLikedMe.setEnabled(true);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 comes from onViewClick. The "like", "ring" and "ignore" results each send
        // their request for the saved position and partner.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            if (result.equals("like")) {  
                requestLike(userId, position);
            }
            if (result.equals("ring")) {
                requestSuperLike(userId, 3, position);
            }
            if (result.equals("ignore")) {  
                // Ignore needs the saved partner's id, so nothing is sent when none was chosen.
                if (partnerObj != null) {
                    requestIgnore(userId, partnerObj.getUser_data().getId(), 2, position);
                }
            }
        }
    }

    private void checkTimer() {
        // The previous timer is cancelled so that only one countdown writes to the chronometer.
        if (timer != null) {
            timer.cancel();
        }
        // Counts down from time with a 1 ms tick interval, so onTick fires as often as the main
        // thread lets it.
        timer = new CountDownTimer(time, 1) {

            @Override
            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished;
                Date date = new Date(time);
                // UTC formatting turns the remaining milliseconds into an elapsed duration. For
                // example, 90,000 ms gives 00:01:30, and HH wraps after 24 hours, so 90,000,000 ms
                // gives 01:00:00.
                SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");
                df2.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateText = df2.format(date);
                simpleChronometer.setText(dateText);
            }

            @Override
            public void onFinish() {
                // On finish the chronometer keeps the text of its last tick.
                if (timer != null) {
                    timer.cancel();
                }

            }

        }.start();
    }


    @Override
    protected void onResume() {
        // Set before super.onResume, so callbacks that arrive from here on may show dialogs.
        isActivityVisible = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Cleared on stop, which stops the rings and ring-failure callbacks from opening dialogs
        // while the activity is hidden.
        isActivityVisible = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isActivityVisible = false;
        // Cancelling the timer here stops ticks from writing to the dialog's chronometer after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Goes to MainActivity explicitly instead of relying on the back stack, matching the
        // toolbar back button.
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }
}
