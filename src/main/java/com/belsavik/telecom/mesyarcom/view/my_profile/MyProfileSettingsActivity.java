/*
 * Shows the signed-in user's profile settings screen: a header with the stored picture and name, a
 * set of rows that open other screens or dialogs, and a swipeable tooltip pager. init wires every
 * row to the single onClick switch, which either starts an activity or opens a dialog. Each
 * onResume re-fetches user details, updates the crown badge and saved username, and sets the
 * visibility flag. The dialogs and the package-list callback only show UI while that flag is true.
 * Logout and email verification go through the server manager and act only in its success
 * callback.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.rey.material.app.DialogFragment;
import com.rey.material.listeners.onDialogClickListener;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.adapters.TooltipAdapter;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.object.Tooltip;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.Constants;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.custome_classes.MesyarkomPurchaseDialogClass;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.AboutMesyarkomActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.blocked.BlockListActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.search_settings.SearchSettingsActivity;
import com.belsavik.telecom.mesyarcom.view.splash.SplashActivity;
import com.belsavik.telecom.mesyarcom.view.tutorial.TutorialActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the base activity, which supplies mContext, mSharedPreferences, mServerManager,
 * mPermissionsHandler and the dialog helpers used below; the activity is also the click listener
 * for every row registered in init.
 */
public class MyProfileSettingsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ParserManager parserManager;
    private ImageView img_back;
    /**
     * Settings rows; despite the img_ prefix these are RelativeLayouts, and each id is matched in
     * onClick.
     */
    private RelativeLayout img_aboutMesyarkom, img_upgradePackage, img_editProfile, img_blockedList, img_privacySettings, img_inviteFriends, img_searchSettings, rlUserManual, img_logout, emailVerification;
    private ImageView img_myImage , tooltip , img_crown ,img_icon;
    private TextView txt_MyName;
    private ImageDownloaderUtility imageDownloaderUtility;
    /**
     * Request code passed with the share chooser to startActivityForResult.
     */
    private int sharing = 12;
    /**
     * Set by checkPermissions before sharing and by handleActionAfterPermission after a grant;
     * sharing proceeds only when it is true.
     */
    private boolean ifYouHavePermision = false;
    /**
     * True from onResume until onStop/onDestroy, and cleared early when a row starts another
     * activity; gates the logout, email and purchase dialogs.
     */
    private boolean isActivityVisible;
    private User user;
    /**
     * Static handle to the instance, assigned on every onResume.
     */
    public static MyProfileSettingsActivity  myProfileSettingsActivity;
    /**
     * Tooltip pager container, hidden by the close button and shown by the tooltip icon.
     */
    private LinearLayout tooltipLayout ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_settings);
        addToolbar(R.id.toolbar_profile, null);

        //initialize Views
        init();
        // Builds the tooltip pager after init so the views it looks up are already inflated.
        initTooltip();
        user = new User();
        // parserManager is created here, before onResume calls getdata, whose success callback
        // depends on it.
        parserManager = new ParserManager(mContext);
    }

    private void init() {
        tooltipLayout = findViewById(R.id.tooltip_dialog);
        img_editProfile = findViewById(R.id.myProfileSettings_edit_rlt);
        img_searchSettings = findViewById(R.id.myProfileSettings_SearchSettings_rlt);
        img_privacySettings = findViewById(R.id.myProfileSettings_PrivacySettings_rlt);
        img_blockedList = findViewById(R.id.myProfileSettings_blockedList_rlt);
        img_upgradePackage = findViewById(R.id.myProfileSettings_upgradePackage_rlt);
        img_aboutMesyarkom = findViewById(R.id.myProfileSettings_AboutMesyarkom_rlt);
        img_inviteFriends = findViewById(R.id.myProfileSettings_inviteFriends_rlt);
        rlUserManual = findViewById(R.id.myProfileSettings_UserManual_RelativeLayout);
        img_logout = findViewById(R.id.myProfileSettings_logout_rlt);
        emailVerification = findViewById(R.id.email_verification);
        tooltip = findViewById(R.id.tooltip);
        img_myImage = findViewById(R.id.myProfileSettings_myProfilePicture_img);
        img_crown = findViewById(R.id.myProfileSettingsActivity_Crown_img);
        imageDownloaderUtility = new ImageDownloaderUtility(mContext);
        imageDownloaderUtility.downloadImageWithCaching("http://" + mSharedPreferences.GetStringPreferences("user_image", "") , img_myImage , R.drawable.mesyarkom_logo);
        txt_MyName = findViewById(R.id.myProfileSettings_myProfileName_txt);
        // Initial name from preferences; getdata overwrites it if the server returns a non-empty
        // username.
        txt_MyName.setText(mSharedPreferences.GetStringPreferences("login_username", ""));
        img_back = findViewById(R.id.toolbar_chat_back_image);
        img_icon = findViewById(R.id.toolbarChat_MiddleIcon_img);
        img_icon.setImageResource(R.drawable.profile_icon);

        img_back.setOnClickListener(this);
        img_editProfile.setOnClickListener(this);
        img_searchSettings.setOnClickListener(this);
        img_privacySettings.setOnClickListener(this);
        img_blockedList.setOnClickListener(this);
        img_upgradePackage.setOnClickListener(this);
        img_aboutMesyarkom.setOnClickListener(this);
        img_inviteFriends.setOnClickListener(this);
        rlUserManual.setOnClickListener(this);
        img_logout.setOnClickListener(this);
        emailVerification.setOnClickListener(this);
        tooltip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //Settings Items
            case R.id.myProfileSettings_edit_rlt:
                startActivity(new Intent(mContext, EditMyProfileActivity.class));
                // Clearing the flag at once stops dialogs or the package callback from showing
                // while the next screen opens; onStop would clear it too, but later.
                isActivityVisible = false;
                break;
            case R.id.myProfileSettings_SearchSettings_rlt:
                startActivity(new Intent(mContext, SearchSettingsActivity.class));
                isActivityVisible = false;
                break;
            case R.id.myProfileSettings_PrivacySettings_rlt:
                startActivity(new Intent(mContext, PrivacySettingsActivity.class));
                isActivityVisible = false;
                break;
            case R.id.myProfileSettings_blockedList_rlt:
                startActivity(new Intent(mContext, BlockListActivity.class));
                isActivityVisible = false;
                break;
            case R.id.myProfileSettings_upgradePackage_rlt:
                // Logs the tap before the package list is requested.
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext,"Packages","Clicked","Clicked" , "1");
                showPurchaseDialog();
                break;
            case R.id.myProfileSettings_AboutMesyarkom_rlt:
                startActivity(new Intent(mContext, AboutMesyarkomActivity.class));
                isActivityVisible = false;
                break;
            case R.id.myProfileSettings_inviteFriends_rlt:

                // checkPermissions only sets the flag. If a check is still needed, this tap shares
                // nothing, and a later grant sets the flag for the next tap.
                checkPermissions();
                if (ifYouHavePermision) {
                    // The shared image is the bundled logo, decoded from resources each time.
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.mesyarkom_logo);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    // insertImage stores the bitmap in the media store and returns its content URI
                    // as a string, or null on failure; the chooser opens only when a path comes
                    // back.
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "Title", null);
                    if (!SampleUtil.isNullOrEmpty(path)) {
                        Uri imageUri = Uri.parse(path);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "حمل تطبيق مسياركم الاّن مجاناً وإبحث عن شريك حياتكhttps://www.shareapp.example/store.html");
                        // The chooser result comes back under the request code held in sharing.
                        startActivityForResult(Intent.createChooser(shareIntent, "أختر"), sharing);
                    }
                }
                // Sent on every tap, whether or not the share chooser was opened.
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext,"ShareApp","Clicked","Clicked" , "1");
                break;
            case R.id.myProfileSettings_UserManual_RelativeLayout:
                Intent intentTutorial = new Intent(mContext, TutorialActivity.class);
                // The tutorial receives the settings screen type, so it can tell it was opened
                // from here.
                intentTutorial.putExtra("ScreenType", Constants.ViewType.SettingsScreen);
                startActivity(intentTutorial);
                break;
            case R.id.myProfileSettings_logout_rlt:
                showPopDialogForLogout();
                break;
            case R.id.toolbar_chat_back_image:
                // Back goes to MainActivity explicitly and finishes this screen instead of relying
                // on the back stack.
                startActivity(new Intent(this , MainActivity.class));
                isActivityVisible = false;
                finish();
                break;
            case R.id.email_verification:
                showEmailVerificationDialog();
                break;
            case R.id.tooltip:
                // Only shows the pager; the close button in initTooltip hides it again.
                tooltipLayout.setVisibility(View.VISIBLE);
                break;
        }

    }



    /**
     * Asks for confirmation, then requests a verification email for the stored user_id; does
     * nothing if the screen is not visible.
     */
    private void showEmailVerificationDialog(){
        if (isActivityVisible) {
            showDialog("تأكيد البريد الإلكتروني", getString(R.string.email_verification), getString(R.string.send), getString(R.string.general_Cancel), new onDialogClickListener() {
                @Override
                public void onPositiveClickListener(DialogFragment dialog) {
                    super.onPositiveClickListener(dialog);
                    dialog.dismiss();
                    // Sends the stored user id; an empty default is sent if none is saved.
                    mServerManager.verify_email(mSharedPreferences.GetStringPreferences("user_id", ""), new ResponseListener() {
                        @Override
                        public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                            // Reads the response data as JSON and picks the toast from its
                            // "success" boolean; a missing key throws JSONException out of this
                            // callback.
                            if (new JSONObject(serverResponse.getData().toString()).getBoolean("success")){
                                Toast.makeText(mContext,"تم الإرسال بنجاح",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(mContext," لم يتم الإرسال بنجاح",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                @Override
                public void onNegativeClickListener(DialogFragment dialog) {
                    super.onNegativeClickListener(dialog);
                    dialog.dismiss();
                }
            });
        }
    }
    //ShowDialogForLogout
    private void showPopDialogForLogout() {
        // Same visibility gate as the email dialog, so a tap arriving after navigation away shows
        // nothing.
        if (isActivityVisible) {
            showDialog("", getString(R.string.logout_msg), getString(R.string.nav_signout), getString(R.string.general_Cancel), new onDialogClickListener() {
                @Override
                public void onPositiveClickListener(DialogFragment dialog) {
                    super.onPositiveClickListener(dialog);
                    // The request starts before the dialog is dismissed; local logout state
                    // changes only when the server answers with success.
                    requestLogout(mSharedPreferences.GetStringPreferences("user_id", ""));
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClickListener(DialogFragment dialog) {
                    super.onNegativeClickListener(dialog);
                    dialog.dismiss();
                }
            });
        }
    }

    //Logout Request From The Server
    private void requestLogout(final String user_id) {
        // On success, clears all this app's notifications, sets isLoggedIn to false and restarts
        // at the splash screen with a "logout" extra.
        mServerManager.logout_request(user_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
                mSharedPreferences.SetBooleanPreferences("isLoggedIn", false);
                Intent intent = new Intent(mContext, SplashActivity.class);
                intent.putExtra("logout", true);
                // CLEAR_TASK takes effect only together with NEW_TASK, so the whole old task, this
                // screen included, is removed and the splash starts fresh.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailedResponse(ServerResponse failedResponse) {
                // On failure only the base handling runs: preferences are left alone and the user
                // stays on this screen, still logged in.
                super.onFailedResponse(failedResponse);
            }
        });
    }

    private void showPurchaseDialog() {
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "In-AppPurchases");
        // The dialog fragment is created up front so the async callback can show it once packages
        // arrive.
        final MesyarkomPurchaseDialogClass newFragment = MesyarkomPurchaseDialogClass.newInstance(this);
        // The request is sent only when this check returns true; otherwise no progress dialog or
        // request is started.
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);
            mServerManager.getAllPackagesRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    // The progress dialog is removed before any further checks, so it clears even
                    // when no packages come back or the screen is hidden.
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + serverResponse.getData());
                    if (serverResponse.getData() != null) {
                        // The response data is cast to a raw ArrayList and passed to the dialog
                        // unchanged.
                        ArrayList packageDataList = (ArrayList) serverResponse.getData();
                        if (isActivityVisible) {
                            // The dialog is shown first and then filled with the package list.
                            newFragment.show(getSupportFragmentManager(), "dialog");
                            newFragment.updatePackagesDialog(packageDataList);
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse failedResponse) {
                    super.onFailedResponse(failedResponse);
                    // On failure the progress dialog is dismissed and only a log line is written;
                    // no message is shown.
                    vRemoveProgressDialog();
                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started and this screen finished,
        // matching the toolbar back button.
        super.onBackPressed();
        startActivity(new Intent(this ,MainActivity.class));
        this.finish();
    }
    //get data from Server
    private void getdata() {
        String user_id = mSharedPreferences.GetStringPreferences("user_id", "");
        vShowProgressDialog(getString(R.string.general_Loading), true);
        mServerManager.getUserDetails(user_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                vRemoveProgressDialog();
                try {
                    user = new User();
                    // The user object sits under "user_data" in the response data; parse errors
                    // are only printed, leaving the previous UI in place.
                    final JSONObject jsonObject = new JSONObject(serverResponse.getData().toString()).
                            getJSONObject("user_data");
                    user = parserManager.parseUser(jsonObject);
                    // A has_crown value of "1" hides the crown image; any other value shows it.
                    if (user.getHas_crown().equals("1")){
                        img_crown.setVisibility(View.INVISIBLE);
                    }else {
                        img_crown.setVisibility(View.VISIBLE);
                    }
                    // Reloads the picture from the stored user_image preference, not from the
                    // parsed user.
                    imageDownloaderUtility.downloadImageWithCaching("http://" + mSharedPreferences.GetStringPreferences("user_image", ""), img_myImage , R.drawable.mesyarkom_logo);
                    // The username is saved to preferences first and then shown from there, so
                    // init shows the same name on the next launch.
                    if (!SampleUtil.isNullOrEmpty(user.getUsername())) {
                        mSharedPreferences.SetStringPreferences("login_username", user.getUsername());
                        txt_MyName.setText(mSharedPreferences.GetStringPreferences("login_username", ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse failedResponse) {
                super.onFailedResponse(failedResponse);
                vRemoveProgressDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before getdata, so the package and dialog gates work again after returning from
        // another screen.
        isActivityVisible = true;
        myProfileSettingsActivity = this;
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "Settings");
        getdata();
    }


    private void checkPermissions() {
        // Both storage permissions are checked together; if either still needs a check, the flag
        // is false.
        if (mPermissionsHandler.isPermissionCheckNeeded("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            ifYouHavePermision = false;
        } else {
            ifYouHavePermision = true;
        }
    }

    @Override
    protected void handlePermissionGranted(boolean arePermissionsGranted) {
        // A refusal leaves the flag as it is, so sharing stays blocked.
        if (arePermissionsGranted) {
            handleActionAfterPermission();
        }
    }

    @Override
    protected void handleActionAfterPermission() {
        // Only sets the flag; the share itself waits for the next tap on the invite row.
        ifYouHavePermision = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared here so callbacks that arrive while another screen is in front do not open
        // dialogs.
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityVisible = false;
    }

    private void initTooltip(){
        // Horizontal, not reversed; each tooltip card fills one page of the pager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this , LinearLayoutManager.HORIZONTAL , false);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list from getTooltipList is an ArrayList, so the cast to the adapter's type holds.
        recyclerView.setAdapter(new TooltipAdapter((ArrayList<Tooltip>) getTooltipList()));

        // PagerSnapHelper stops each fling on a single card, which gives the indicator one
        // position per tooltip.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        CircleIndicator2 indicator2 = findViewById(R.id.circle_indicator);
        // The circle indicator follows the snap helper's current page.
        indicator2.attachToRecyclerView(recyclerView, snapHelper);

        // Loaded from the app assets and used for the next and previous buttons only.
        Typeface myCustomFont = Typeface.createFromAsset(MyProfileSettingsActivity.this.getAssets(), "hacen_saudi_arabia2.ttf");
        Button btn_next = findViewById(R.id.next);
        Button btn_previous = findViewById(R.id.previous);
        final ImageView indicator = findViewById(R.id.indicator);
        btn_next.setTypeface(myCustomFont);
        btn_previous.setTypeface(myCustomFont);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances one card from the first visible position while that position is at most
                // 3; for example, position 1 scrolls to 2.
                if (linearLayoutManager.findFirstVisibleItemPosition() <= 3){
                    recyclerView.scrollToPosition(linearLayoutManager.findFirstVisibleItemPosition()+1);
                }
            }
        });

        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one card from the last visible position while it is above 0; for
                // example, position 2 scrolls to 1, and at 0 nothing happens.
                if (linearLayoutManager.findLastVisibleItemPosition() > 0){
                    recyclerView.scrollToPosition(linearLayoutManager.findLastVisibleItemPosition()-1);
                }
            }
        });

        // Hides the whole tooltip layout; the tooltip icon in onClick brings it back.
        findViewById(R.id.close).setOnClickListener(v -> tooltipLayout.setVisibility(View.GONE));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // New params are built on every scroll event with a fixed 10 by 18 sdp size; only
                // the top margin changes.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._10sdp),(int)getResources().getDimension(R.dimen._18sdp));
                // Moves the indicator image up as the pager advances: top margin 75, 55, 35 or 15
                // sdp for positions 0 to 3. Any other position keeps a zero margin.
                switch (linearLayoutManager.findLastVisibleItemPosition()){
                    case 0:
                        params.setMargins(0,(int)getResources().getDimension(R.dimen._75sdp) ,0,0);
                        break;
                    case 1:
                        params.setMargins(0,(int)getResources().getDimension(R.dimen._55sdp),0,0);
                        break;
                    case 2:
                        params.setMargins(0,(int)getResources().getDimension(R.dimen._35sdp),0,0);
                        break;
                    case 3:
                        params.setMargins(0,(int)getResources().getDimension(R.dimen._15sdp),0,0);
                        break;
                }
                indicator.setLayoutParams(params);

            }
        });
    }

    /**
     * Four tooltips in display order, matching the four margin cases in the scroll listener and
     * the position limit of the next button.
     */
    private List<Tooltip> getTooltipList() {
        List<Tooltip> list = new ArrayList<>();
        list.add(new Tooltip("ترقية الباقة البلاتينية", "تميز بظهور شعار التاج واحصل على أولوية ظهور حسابك وضاعف فرص التطابق"));
        list.add(new Tooltip("أضف بريدك الالكتروني", "لتحصل على حساب موثق لضمان أولوية ظهور حسابك ضمن مقدمة التوصيات "));
        list.add(new Tooltip("اكتب عن اهتماماتك", "بضع كلمات عنك وعن شريكك المحتمل مهمة لوضوح رغبتك"));
        list.add(new Tooltip("أضف صورة جذابة", "لملفك الشخصي لتزيد من فرصة اعجاب وتفاعل الاخرين مع حسابك"));
        return list;
    }

}
