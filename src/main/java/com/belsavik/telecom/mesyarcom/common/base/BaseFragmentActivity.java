/*
 * Serves as the common base for the app's screens. It connects in-app billing, connectivity
 * changes, server-error broadcasts and push broadcasts to whichever subclass is open, and offers
 * shared dialogs, toasts, toolbars and location helpers. onCreate builds the billing holder, the
 * helpers and the hidden match dialog, and registers the billing and connectivity receivers, which
 * onDestroy releases; onResume and onPause add and remove the two local receivers. The flags
 * mIsRunning and mLeaving follow the lifecycle, and every method that shows a dialog checks
 * mIsRunning, so nothing is shown while the activity is paused or stopped.
 */
package com.belsavik.telecom.mesyarcom.common.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.myapp.base.emergencyapi.OnEmergencyApiSuccess;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.ProgressDialog;
import com.rey.material.app.SimpleDialog;
import com.rey.material.listeners.onDialogClickListener;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.broadcast_receivers.NetworkStateReceiver;
import com.belsavik.telecom.mesyarcom.fcm.FCMNotificationHandler;
import com.belsavik.telecom.mesyarcom.fcm.FcmObject;
import com.belsavik.telecom.mesyarcom.managers.MyLocationManager;
import com.belsavik.telecom.mesyarcom.managers.MyPermissionsHandler;
import com.belsavik.telecom.mesyarcom.managers.OkHttpRequestManager;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.managers.ServerManager;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleApplication;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.vending.billing.BillingService;
import com.belsavik.telecom.mesyarcom.view.chat.StartConversationActivity;
import com.belsavik.telecom.mesyarcom.view.profiles.PartnerProfile;
import com.belsavik.telecom.mesyarcom.view.splash.SplashActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;

/**
 * Takes three callback roles. As a network listener it retries pending purchases when connectivity
 * returns. As the billing holder's dialog callback it shows a non-cancelable progress dialog. As
 * the emergency callback it shows a blocking alert.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity
        implements NetworkStateReceiver.NetworkStateReceiverListener, IabStuffHolder.ShowDialogCallback, OnEmergencyApiSuccess {
    private static final String TAG = "tag";
    /**
     * Static, so one value is shared by every activity instance; nothing in this class reads or
     * changes it.
     */
    public static int messagesCounter;
    /**
     * Built during field initialisation from the application-wide billing object, so it already
     * exists when onCreate hands it to the billing holder and when onActivityResult forwards
     * results to it.
     */
    private final ActivityCheckout mCheckout = Checkout.forActivity(this, SampleApplication.getInstance().getBilling());
    /**
     * Set to this activity at the start of onCreate, and null before then; every helper below is
     * built with it.
     */
    protected Context mContext;
    protected ServerManager mServerManager;
    protected MySharedPreferences mSharedPreferences;
    protected ProgressDialog pdLoadingView;
    protected FragmentManager oFragmentManager;
    protected MyPermissionsHandler mPermissionsHandler;
    /**
     * Built once by initMatchDialog and reused by every showMatchDialog call.
     * showForceUpdateDialog also reads it and shows nothing while this dialog is visible.
     */
    protected Dialog dialog_Matching;
    /**
     * False after onStart and onResume, and true after onStop or just before the match dialog
     * opens another screen; subclasses can read it to tell a real exit from a pause.
     */
    protected boolean mLeaving;
    /**
     * True from onCreate through onResume and false from onPause on; progress dialogs, alerts and
     * the match dialog are only shown or dismissed while it is true.
     */
    private boolean mIsRunning;
    private User user;
    /**
     * A new instance is created on each showForceUpdateDialog call.
     */
    private Dialog dialog_ForceUpdate;
    /**
     * Views cached by initMatchDialog so showMatchDialog only has to rebind data and click
     * listeners.
     */
    private ImageView matchingDialog_yourImage_image,
            matchingDialog_partnerImage_image,
            matchingDialog_visitProfile_image,
            matchingDialog_startConversation_image,
            imgVisitStore;
    private TextView matchingDialog_yourName_text,
            matchingDialog_partnerName_text,
            matchingDialog_continueBrowsing_text;

    /*******Billing related*******/

    private IabStuffHolder mIabStuffHolder;
    /**
     * Holds the latest emergency alert, so onPause can dismiss it if it is still showing.
     */
    AlertDialog alert;
    /**
     * Holds the most recent fragment from the seven-argument showDialog. handleServerErrors checks
     * it to avoid stacking error dialogs, and onStop dismisses it if it is cancelable and visible.
     */
    private DialogFragment dialogFragment;

    /**
     * Receives local "serverErrorIntent" broadcasts that carry a serialized ServerResponse under
     * "response". It is only registered between onResume and onPause, so only the foreground
     * screen reacts.
     */
    private BroadcastReceiver mServerErrorsReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ServerResponse serverResponse =
                    (ServerResponse) intent.getSerializableExtra("response");
            handleServerErrors(serverResponse);
        }
    };

    /**
     * Hands the extras of each local push broadcast to the notification handler together with this
     * activity, so the handling runs against the screen currently in the foreground.
     */
    private BroadcastReceiver mPushReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            FCMNotificationHandler.handleFCMEvent(BaseFragmentActivity.this, intent.getExtras());
        }
    };
    /**
     * Created and registered in onCreate with this activity as listener, then detached and
     * unregistered in onDestroy.
     */
    private NetworkStateReceiver networkStateReceiver;

    /**
     * Registered with the system from onCreate to onDestroy, so purchase results still arrive
     * while the activity is paused; the dialogs themselves appear only while mIsRunning is true.
     */
    private BroadcastReceiver billingBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, final Intent intent) {
            // Runs the dialog work on the UI thread whatever thread delivers the broadcast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closes the billing progress dialog first, so the result dialog is not
                    // stacked over it.
                    vRemoveProgressDialog();
                    // A missing extra gives -1, which matches no case, so only the progress dialog
                    // is dismissed. Odd codes report success and even codes failure: 1 and 2 are
                    // packages, 3 and 4 rings, 5 and 6 boost. For example, RESULT 4 shows the
                    // rings-failed message.
                    int result = intent.getIntExtra("RESULT", -1);
                    Log.i(TAG, "onReceive: " + result);
                    switch (result) {
                        case 1:
                            showDialog(getString(R.string.app_name), getString(R.string.buy_package_success), getString(R.string.general_OK));
                            break;
                        case 2:
                            showDialog(getString(R.string.app_name), getString(R.string.buy_package_failed), getString(R.string.general_OK));
                            break;
                        case 3:
                            showDialog(getString(R.string.app_name), getString(R.string.buy_rings_success), getString(R.string.general_OK));
                            break;
                        case 4:
                            showDialog(getString(R.string.app_name), getString(R.string.buy_rings_failed), getString(R.string.general_OK));
                            break;
                        case 5:
                            showDialog(getString(R.string.app_name), getString(R.string.buy_boost_success), getString(R.string.general_OK));
                            break;
                        case 6:
                            showDialog(getString(R.string.app_name), getString(R.string.buy_boost_failed), getString(R.string.general_OK));
                            break;
                    }

                }
            });
        }
    };

    /**
     * Writes into the view's existing layout params, so the view must already have params; the
     * view is re-laid out by passing them back.
     */
    public static void setLayoutSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * The cast requires FrameLayout.LayoutParams, which means the view must sit in a FrameLayout;
     * any other params type throws ClassCastException.
     */
    public static void setLayoutSizeAndGravity(View view, int width, int height,
                                               int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        view.setLayoutParams(params);
    }

    /**
     * Billing is set up before the other helpers, and the match dialog is built before the intent
     * is inspected, so showMatchDialog below finds its views ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = this;

        // Keeps the soft keyboard hidden when the screen first appears, even if an input field
        // takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //Billing related
        registerReceiver(billingBroadcastReceiver, new IntentFilter(BillingService.REG_NAME));
        mIabStuffHolder = new IabStuffHolder(mContext);
        // Passes the subclass's shouldSendPackages answer; it is read once here, so overriding it
        // later has no effect on this instance.
        mIabStuffHolder.init(mCheckout, this, shouldSendPackages());


        mPermissionsHandler = new MyPermissionsHandler(this);
        mSharedPreferences = new MySharedPreferences(mContext);
        mServerManager = ServerManager.getInstance(mContext);
        this.oFragmentManager = getSupportFragmentManager();
        // Set already in onCreate so that a match dialog requested by the launching intent can be
        // shown right away.
        mIsRunning = true;

        // Called here and again on every onResume.
        SampleUtil.setLocal(mContext);

        /*Show Match Dialog*/
        initMatchDialog();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // A missing key reads as false, so ordinary launches skip the match dialog.
            boolean showMatchDialog = extras.getBoolean("showMatchDialog");

            if (showMatchDialog) {

                // When the flag is set, the intent must also carry an FcmObject under "fcmObject";
                // its image, username and id fill the dialog, as for a match push in the foreground.
                FcmObject fcmObject = (FcmObject) extras.getSerializable("fcmObject");
                showMatchDialog(fcmObject.getMain_image(), fcmObject.getUsername(), fcmObject.getId());
            }
        }


        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // Listens for the system connectivity broadcast so networkAvailable can retry pending
        // purchases.
        this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));


    }

    @Override
    public void setTitle(CharSequence title) {
        // Sends the title to the support action bar, so an action bar must already exist, for
        // example through addToolbar.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Treats the toolbar's home/up button as a back press.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        mLeaving = false;
        mIsRunning = true;
        // Retries any unfinished purchase each time the screen becomes visible.
        mIabStuffHolder.handlePendingPurchase();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mLeaving = false;
        mIsRunning = true;

        // Registered on every resume and removed on every pause, so server errors and push events
        // reach only the visible screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mServerErrorsReciever,
                new IntentFilter("serverErrorIntent"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushReciever,
                new IntentFilter("Push Filter Intent"));

        SampleUtil.setLocal(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mIsRunning = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mServerErrorsReciever);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushReciever);

        // Dismisses a still-open emergency alert when the screen is left; any exception from the
        // dismissal is only printed.
        try {
            if (alert != null && alert.isShowing()) {
                alert.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onStop() {
        // Flags are cleared before super.onStop, so code running during the stop already sees the
        // activity as not running.
        mIsRunning = false;
        mLeaving = true;
        super.onStop();
        try {
            // Only cancelable dialogs are closed; non-cancelable ones stay attached through the
            // stop.
            if (dialogFragment != null && dialogFragment.isCancelable() && dialogFragment.isVisible())
                dialogFragment.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases everything registered in onCreate and disposes the billing holder before the
        // framework destroys the activity.
        mIsRunning = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mServerErrorsReciever);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushReciever);
        unregisterReceiver(billingBroadcastReceiver);
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
        mIabStuffHolder.dispose();
        super.onDestroy();
    }

    public ServerManager getmServerManager() {
        return mServerManager;
    }

    public void showForceUpdateDialog() {
        // Needs the match dialog to exist and not be showing, and the activity to be running;
        // otherwise the call does nothing.
        if (dialog_Matching != null && !dialog_Matching.isShowing() && mIsRunning) {
            dialog_ForceUpdate = new Dialog(mContext);
            dialog_ForceUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_ForceUpdate.setContentView(R.layout.dialog_force_update);
            dialog_ForceUpdate.getWindow().setBackgroundDrawableResource(R.color.transparent);
            // Not cancelable, so back and outside touches do not close it; the only action is the
            // store button, which opens the app's page through SampleUtil.goToAppPage.
            dialog_ForceUpdate.setCancelable(false);


            imgVisitStore = (ImageView) dialog_ForceUpdate.findViewById(R.id.dialogForceUpdate_visitStore_ImageView);
            imgVisitStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SampleUtil.goToAppPage(mContext);
                }
            });

            dialog_ForceUpdate.show();


        }
    }

    /**
     * Must run before showMatchDialog, which assumes the dialog and its cached views exist; here
     * only the static parts are set up.
     */
    public void initMatchDialog() {


        dialog_Matching = new Dialog(mContext);
        dialog_Matching.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_Matching.setContentView(R.layout.matching_dialog);
        dialog_Matching.getWindow().setBackgroundDrawableResource(R.color.transparent);

        matchingDialog_yourImage_image = (ImageView) dialog_Matching.findViewById(R.id.matchingDialog_yourImage_image);
        matchingDialog_partnerImage_image = (ImageView) dialog_Matching.findViewById(R.id.matchingDialog_partnerImage_image);
        matchingDialog_visitProfile_image = (ImageView) dialog_Matching.findViewById(R.id.matchingDialog_visitProfile_image);
        matchingDialog_startConversation_image = (ImageView) dialog_Matching.findViewById(R.id.matchingDialog_startConversation_image);
        matchingDialog_yourName_text = (TextView) dialog_Matching.findViewById(R.id.matchingDialog_yourName_text);
        matchingDialog_partnerName_text = (TextView) dialog_Matching.findViewById(R.id.matchingDialog_partnerName_text);
        matchingDialog_continueBrowsing_text = (TextView) dialog_Matching.findViewById(R.id.matchingDialog_continueBrowsing_text);

        SpannableString content = new SpannableString(getString(R.string.continueBrowsing));
        // The underline covers the whole label, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        matchingDialog_continueBrowsing_text.setText(content);

        matchingDialog_continueBrowsing_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue-browsing just closes the dialog and stays on the current screen.
                dialog_Matching.dismiss();
            }
        });


    }

    /**
     * Fills the reusable match dialog with the partner's image and name and the user's own stored
     * picture and name, installs listeners that open the partner's profile or a conversation, and
     * shows it if the activity is running.
     */
    public void showMatchDialog(final String imageUrl, final String username, final String user_id) {
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "PersonMatch");

        /*set my name*/
        matchingDialog_yourName_text.setText(mSharedPreferences.GetStringPreferences("login_username", ""));
        // Closes an open instance first, so it reappears with the new partner's data.
        if (dialog_Matching.isShowing()) {
            dialog_Matching.dismiss();
        }

        boolean imgUrlEmpty = SampleUtil.isNullOrEmpty(imageUrl);

        ImageDownloaderUtility imageDownloaderUtility = new ImageDownloaderUtility(mContext);
        // Both images are reset to the logo before loading, so a previous match's pictures never
        // linger.
        matchingDialog_yourImage_image.setImageResource(R.drawable.mesyarkom_logo);
        matchingDialog_partnerImage_image.setImageResource(R.drawable.mesyarkom_logo);
        if (!imgUrlEmpty) {
            // The stored value has no scheme, so the plain-HTTP scheme is prepended; the logo is
            // the placeholder while loading and the fallback on failure.
            imageDownloaderUtility.downloadImageWithCaching("http://" + imageUrl, matchingDialog_partnerImage_image, R.drawable.mesyarkom_logo);
        } else {
            matchingDialog_partnerImage_image.setImageResource(R.drawable.mesyarkom_logo);
        }

        // The user's own picture comes from the "user_image" preference; an empty value keeps the
        // logo.
        if (!SampleUtil.isNullOrEmpty(mSharedPreferences.GetStringPreferences("user_image", ""))) {
            imageDownloaderUtility.downloadImageWithCaching("http://" + mSharedPreferences.GetStringPreferences("user_image", "")
                    , matchingDialog_yourImage_image, R.drawable.mesyarkom_logo);
        } else {
            matchingDialog_yourImage_image.setImageResource(R.drawable.mesyarkom_logo);
        }
        SampleUtil
                .isNullOrEmpty(mSharedPreferences.GetStringPreferences("user_image", ""));

        SampleUtil.isNullOrEmpty(imageUrl);

        /*set my name*/
        matchingDialog_yourName_text.setText(mSharedPreferences.GetStringPreferences("login_username", ""));
        matchingDialog_partnerName_text.setText(username);
        // Listeners are replaced on each call, so they capture this call's user_id, username and
        // imageUrl rather than an earlier match's.
        matchingDialog_visitProfile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PartnerProfile.class);
                intent.putExtra("profile_type", "3");
                intent.putExtra("user_id", user_id);
                // An empty string is sent instead of null when there is no image, so the profile
                // screen always finds the extra.
                if (!SampleUtil.isNullOrEmpty(imageUrl))
                    intent.putExtra("user_image", imageUrl);
                else
                    intent.putExtra("user_image", "");
                // mLeaving is set before the dialog closes and the profile opens with request code
                // 1; the result comes back through onActivityResult.
                mLeaving = true;
                dialog_Matching.dismiss();
                startActivityForResult(intent, 1);
            }
        });

        matchingDialog_startConversation_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StartConversationActivity.class);
                intent.putExtra("receiver_id", user_id);
                intent.putExtra("reciever_username", username);
                intent.putExtra("image", imageUrl);
                mLeaving = true;
                dialog_Matching.dismiss();
                startActivity(intent);
            }
        });
        // When the activity is not running, the dialog keeps the new data but stays hidden.
        if (mIsRunning) {
            dialog_Matching.show();
        }
    }

    /**
     * @param sMessage user a message to show in progressDialog
     */
    public void vUpdateProgressDialogMessage(String sMessage) {
        // Only changes the text of a progress dialog that is currently shown; otherwise the
        // message is dropped.
        if (pdLoadingView != null && pdLoadingView.isShown())
            pdLoadingView.setMessage(sMessage);
    }

    /**
     * Showing Progress Dialog
     */
    public void vShowProgressDialog(String sMessage, boolean bIsRemovable) {
        vShowProgressDialog(null, sMessage, bIsRemovable);
    }

    /**
     * Showing Progress Dialog
     */
    public void vShowProgressDialog(String sTitle, String sMessage, boolean bIsRemovable) {

        // Only one progress dialog is visible at a time. If one is already shown, a new call
        // returns without changing its title or message; for example, a second call with "Saving"
        // while "Loading" is displayed keeps "Loading".
        if (null != pdLoadingView && pdLoadingView.isShown())
            return;

        // A fresh dialog replaces the field each time; the cancelable flag controls both the back
        // key and outside touches.
        pdLoadingView = new ProgressDialog(this);
        pdLoadingView.setMessage(sMessage);
        pdLoadingView.setCancelable(bIsRemovable);
        pdLoadingView.setCanceledOnTouchOutside(bIsRemovable);
        if (!SampleUtil.isNullOrEmpty(sTitle))
            pdLoadingView.setTitle(sTitle);

        try {
            // Shown only while the activity runs, and posted to the UI thread so background
            // callers can use it.
            if (pdLoadingView != null && mIsRunning)
                runOnUiThread(new Runnable() {
                    public void run() {
                        pdLoadingView.show();
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removing Progress Dialog
     */
    public void vRemoveProgressDialog() {
        // Dismissal happens only while the activity is running and a dialog is shown; it is posted
        // to the UI thread for background callers.
        if (null != pdLoadingView && pdLoadingView.isShown() && mIsRunning) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pdLoadingView.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Showing alert dialog
     */
    public void showDialog(String Title, String Msg, String PositiveBtn, String NegativeBtn, onDialogClickListener listener) {

        // Each overload fills the missing arguments with null, meaning no extra button and default
        // click handling, and uses cancelable true unless told otherwise, then delegates to the
        // seven-argument form.
        showDialog(Title, Msg, PositiveBtn, NegativeBtn, null, listener, true);
    }

    /**
     * Showing alert dialog
     */
    public void showDialog(String Title, String Msg, String PositiveBtn, String NegativeBtn) {
        showDialog(Title, Msg, PositiveBtn, NegativeBtn, null, null, true);
    }

    /**
     * Showing alert dialog
     */
    public void showDialog(String Title, String Msg, String PositiveBtn, onDialogClickListener listener) {
        showDialog(Title, Msg, PositiveBtn, null, null, listener, true);
    }

    /**
     * Showing alert dialog
     */
    public void showDialog(String Title, String Msg, String PositiveBtn) {
        showDialog(Title, Msg, PositiveBtn, null, null, null, true);
    }

    /**
     * Showing alert dialog
     */
    public void showDialog(String Title, String Msg, String PositiveBtn, String NegativeBtn
            , onDialogClickListener listener, boolean setCancelable) {

        showDialog(Title, Msg, PositiveBtn, NegativeBtn, null, listener, setCancelable);
    }

    /**
     * Showing alert dialog
     */
    public void showDialog(String Title, String Msg, String PositiveBtn, String NegativeBtn
            , boolean setCancelable) {

        showDialog(Title, Msg, PositiveBtn, NegativeBtn, null, null, setCancelable);
    }

    /**
     * Showing alert dialog
     */
    public void showDialog(String Title, String Msg, String PositiveBtn, onDialogClickListener listener
            , boolean setCancelable) {

        showDialog(Title, Msg, PositiveBtn, null, null, listener, setCancelable);
    }

    /**
     * Showing alert dialog
     */
    public void showDialog(String Title, String Msg, String PositiveBtn, boolean setCancelable) {

        showDialog(Title, Msg, PositiveBtn, null, null, null, setCancelable);
    }

    /**
     * Showing Dialog Depend On Parameters
     */
    public void showDialog(String Title, String Msg, String PositiveBtn, String NegativeBtn, String NeutralBtn
            , final onDialogClickListener listener, boolean setCancelable) {


        // Each action goes to the listener when one is given, otherwise to the builder's own
        // handling; a listener therefore decides for itself whether to dismiss the fragment.
        com.rey.material.app.Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {

                if (listener != null) {
                    listener.onPositiveClickListener(fragment);
                } else {
                    super.onPositiveActionClicked(fragment);
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                if (listener != null) {
                    listener.onNegativeClickListener(fragment);
                } else {
                    super.onNegativeActionClicked(fragment);
                }
            }

            @Override
            public void onNeutralActionClicked(DialogFragment fragment) {

                if (listener != null) {
                    listener.onNeutralClickListener(fragment);
                } else {
                    super.onNeutralActionClicked(fragment);
                }
            }

            @Override
            public void onCancel(DialogInterface fragment) {

                if (listener != null) {
                    listener.onCancelClickListener(fragment);
                } else {
                    super.onCancel(fragment);
                }
            }

        };


        ((SimpleDialog.Builder) builder).message(Msg)
                .title(Title)
                .positiveAction(PositiveBtn);
        // The negative and neutral buttons are added only for non-empty labels, so null or ""
        // hides them; the positive action is always set.
        if (!SampleUtil.isNullOrEmpty(NegativeBtn)) {
            builder.negativeAction(NegativeBtn);
        }
        if (!SampleUtil.isNullOrEmpty(NeutralBtn)) {
            builder.neutralAction(NeutralBtn);
        }

        // Kept in dialogFragment so handleServerErrors and onStop can find it; it is shown without
        // a tag, and only while the activity runs.
        dialogFragment = DialogFragment.newInstance(builder);
        dialogFragment.setCancelable(setCancelable);
        if (mIsRunning)
            dialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Handle Server Errors
     */
    protected void handleServerErrors(final ServerResponse response) {
        // Any dialog from showDialog still attached, including a billing result, suppresses new
        // error dialogs.
        if (dialogFragment != null && dialogFragment.isAdded())
            return;
        // Maps the response's error type to a UI reaction. A network error shows the no-internet
        // snackbar, and a later Success hides it again. Server and general errors show the
        // server's own message when present, otherwise a generic text with an OK button that
        // dismisses explicitly.
        switch (response.getErrorCodeType()) {
            case AuthenticationError:

                // Authentication errors show a fixed message through SampleUtil.showAlertDialog
                // rather than through showDialog, so dialogFragment is not updated.
                SampleUtil
                        .showAlertDialog(
                                "حدثت مشكلة ما يرجى التواصل معنا عبر البريد الالكتروني."
                                , this);
                break;
            case NetworkError:
                SampleUtil.showNoInternetSnackBar(mContext);
                break;
            case Success:
                SampleUtil.hideNoInternetSnackBar(mContext);
                break;
            case ServerError:

                if (!SampleUtil.isNullOrEmpty(response.getErrorMsg()))
                    showDialog(getString(R.string.error_message_call), response.getErrorMsg(), getString(R.string.general_OK));
                else
                    showDialog(getString(R.string.error)
                            , getString(R.string.general_Server_Error)
                            , getString(R.string.general_OK), new onDialogClickListener() {
                                @Override
                                public void onPositiveClickListener(DialogFragment fragment) {
                                    // Runs the default handling and then dismisses the fragment
                                    // explicitly.
                                    super.onPositiveClickListener(fragment);
                                    fragment.dismiss();
                                }
                            });

                break;
            case GeneralError:
                if (!SampleUtil.isNullOrEmpty(response.getErrorMsg()))
                    showDialog(getString(R.string.error), response.getErrorMsg(), getString(R.string.general_OK));
                else
                    showDialog(getString(R.string.error), getString(R.string.general_Error), getString(R.string.general_OK)
                            , new onDialogClickListener() {
                                @Override
                                public void onPositiveClickListener(DialogFragment fragment) {
                                    super.onPositiveClickListener(fragment);
                                    fragment.dismiss();
                                }
                            });
                break;
            default:
                showDialog(getString(R.string.error), getString(R.string.general_Error), getString(R.string.general_OK)
                        , new onDialogClickListener() {
                            @Override
                            public void onPositiveClickListener(DialogFragment fragment) {
                                super.onPositiveClickListener(fragment);
                                fragment.dismiss();
                            }
                        });
                break;
        }
    }

    /**
     * Shows an input dialog with the email field, the phone field or both. On OK it validates the
     * entries and reports either a list ordered email then phone, holding only the shown fields,
     * or a cancel through the listener.
     */
    public void showEmailPhoneDialog(Context context, final boolean showEmail, final boolean showPhoneNumber, final OnEmailDialogClicked listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_email, null);

        builder.setView(layout);

        final EditText email = (EditText) layout.findViewById(R.id.dialog_email);
        final EditText phone = (EditText) layout.findViewById(R.id.dialog_phone_number);


        if (!showEmail) {

            email.setVisibility(View.GONE);
        }
        if (!showPhoneNumber) {

            phone.setVisibility(View.GONE);
        }

        builder.setPositiveButton(context.getString(R.string.general_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ArrayList<String> list = new ArrayList<>();

                // When both fields are shown, email is checked first. An empty email shows a toast
                // and reports a cancel. A filled email with an empty phone marks the phone field,
                // reports a cancel, shows a toast and closes the dialog.
                if (showEmail && showPhoneNumber) {
                    if (!SampleUtil.isNullOrEmpty(email.getText().toString())) {
                        if (SampleUtil.isNullOrEmpty(phone.getText().toString())) {

                            phone.setError(getString(R.string.phone_number_is_empty));
                            listener.onDialogCanceledListener();
                            showToast(getString(R.string.phone_number_is_empty));
                            dialog.dismiss();
                        } else {
                            if (android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {

                                list.add(email.getText().toString());
                                list.add(phone.getText().toString());
                                listener.onDialogClickListener(list);
                                dialog.dismiss();
                            } else {
                                email.setError(getString(R.string.email_is_not_valid));
                                showToast(getString(R.string.email_is_not_valid));
                                listener.onDialogCanceledListener();
                            }

                        }
                    } else {
                        showToast(getString(R.string.filled_Email));
                        listener.onDialogCanceledListener();
                    }
                } else if (showEmail) {
                    // Email-only case: an empty field reports a cancel with a toast, and a
                    // malformed address marks the field and reports a cancel with a toast.
                    if (!SampleUtil.isNullOrEmpty(email.getText().toString())) {
                        if (android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {

                            list.add(email.getText().toString());
                            listener.onDialogClickListener(list);
                            dialog.dismiss();
                        } else {
                            email.setError(getString(R.string.email_is_not_valid));
                            showToast(getString(R.string.email_is_not_valid));
                            listener.onDialogCanceledListener();
                        }

                    } else {
                        showToast(getString(R.string.filled_Email));
                        listener.onDialogCanceledListener();
                    }
                } else {
                    // This branch covers the phone-only case; any non-empty text is accepted
                    // without a format check.
                    if (SampleUtil.isNullOrEmpty(phone.getText().toString())) {

                        phone.setError(getString(R.string.phone_number_is_empty));
                        listener.onDialogCanceledListener();
                        showToast(getString(R.string.phone_number_is_empty));
                        dialog.dismiss();
                    } else {
                        list.add(phone.getText().toString());
                        listener.onDialogClickListener(list);
                        dialog.dismiss();
                    }
                }
            }

        });

        // Back presses and outside touches do not close the dialog, so the OK button is the only
        // way out.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Showing Toast Message
     */
    public void showToast(String Msg) {

        showToast(Msg, false);
    }

    /**
     * Showing Toast Message
     */
    public void showToast(String Msg, boolean isLong) {

        // The isLong flag chooses between the long and short toast durations.
        Toast.makeText(mContext, Msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }


    /**
     * Add toolbar to current the Activity
     */
    protected Toolbar addToolbar(int toolbarId) {

        // The shorter overloads use an empty title, no up button and the default up icon.
        return addToolbar(toolbarId, "", false, null);
    }

    /**
     * Add toolbar to current the Activity
     */
    protected Toolbar addToolbar(int toolbarId, String title) {

        return addToolbar(toolbarId, title, false, null);
    }

    /**
     * Add toolbar to current the Activity
     */
    protected Toolbar addToolbar(int toolbarId, boolean enableHomeasUp) {

        return addToolbar(toolbarId, "", enableHomeasUp, null);
    }

    /**
     * Add toolbar to current the Activity
     */
    protected Toolbar addToolbar(int toolbarId, String title, boolean enableHomeasUp) {

        return addToolbar(toolbarId, title, enableHomeasUp, null);
    }


    /**
     * Add toolbar to current the Activity
     */
    protected Toolbar addToolbar(int toolbarId, String title, boolean enableHomeasUp, Drawable homeAsUpDrawable) {

        Toolbar toolbar = null;
        try {
            // Any exception while finding or installing the toolbar, such as a view of the wrong
            // type, is rethrown as IllegalStateException with a hint about the id.
            toolbar = (Toolbar) findViewById(toolbarId);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            throw new IllegalStateException("Toolbar Id is not correct, Please make sure that the id sent is for support toolbar");
        }
        // Turns the up arrow on or off and swaps in a custom icon only when one is given; the
        // title goes through setTitle above, so an empty title clears it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(enableHomeasUp);

        if (homeAsUpDrawable != null) {
            getSupportActionBar().setHomeAsUpIndicator(homeAsUpDrawable);
        }

        setTitle(title);
        return toolbar;
    }


    /**
     * Convert DP Value to PX based on device density
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5px, and 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which
        // truncates to 26px.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /****************** Billing Methods ******************/

    /**
     * Show progress Dialog for Billing events
     */
    @Override
    public void showDialog(String title, String message) {

        // Billing progress is always non-cancelable, so the user cannot dismiss it while a
        // purchase is being processed.
        this.vShowProgressDialog(title, message, false);
    }

    @Override
    public void networkAvailable() {

        // When connectivity returns, any purchase left pending is retried.
        mIabStuffHolder.handlePendingPurchase();
    }

    @Override
    public void networkUnavailable() {

    }

    @Override
    public void onEmergencySuccess(final String msg, final Context context) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showEmergencyAlert(msg, context);
            }
        });
    }

    private void showEmergencyAlert(String msg, Context context) {
        // No alert is shown when the given context is the splash screen.
        if (context instanceof SplashActivity)
            return;
        // Built on the given context and stored in alert so onPause can dismiss it; it is not
        // cancelable, so the user cannot close it with back.
        if (alert != null && alert.isShowing())
            return;
        alert = new AlertDialog.Builder(context).create();
        if (!alert.isShowing()) {
            alert.setTitle("خطأ");
            alert.setMessage(msg);
            alert.setCancelable(false);
            alert.show();
        }
    }

    /********* handling permissions ***********/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only request code 223 is handled here; every other code goes to the framework.
        if (requestCode != MyPermissionsHandler.REQUEST_PERMISSIONS_REQUEST_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Starts true, and any single denial makes it false; for example, results {GRANTED,
        // DENIED} give false. An empty results array leaves it true.
        boolean allAccepted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED)
                allAccepted = false;
        }
        handlePermissionGranted(allAccepted);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

        super.onActivityResult(requestCode, responseCode, intent);
        // Forwards every result to the checkout object after the framework has handled it, so
        // purchase flows started from this screen can complete.
        mCheckout.onActivityResult(requestCode, responseCode, intent);
    }

    public void buy(String inapp_purchase_id,String offer_id,String  buy_type,String  location ) {

        // Passes the purchase parameters unchanged to the billing holder.
        mIabStuffHolder.buy(inapp_purchase_id,offer_id,buy_type,location );
    }

    /**
     * Subclasses override this to return true; it is read once, in onCreate.
     */
    protected boolean shouldSendPackages() {

        return false;
    }

    private void requestDataAftersetPackage() {

        // Fetches the details of the stored user id. On success it parses data.user_data into a
        // User and saves its packages type under "user_subscription" when non-empty; JSON errors
        // are only printed, and failures get the listener's default handling.
        mServerManager.getUserDetails(mSharedPreferences.GetStringPreferences("user_id", ""), new ResponseListener() {

            ParserManager parserManager;
            // This listener field shadows the activity's user field; the parsed result stays
            // inside the callback.
            User user;

            @Override
            public void onSuccessResponse(ServerResponse response) {
                try {
                    user = new User();
                    parserManager = new ParserManager(mContext);
                    JSONObject responseObj = new JSONObject(response.getData().toString());
                    JSONObject userObj = responseObj.getJSONObject("user_data");
                    user = parserManager.parseUser(userObj);
                    if (!SampleUtil.isNullOrEmpty(user.getPackages_type()))
                        mSharedPreferences.SetStringPreferences("user_subscription", user.getPackages_type());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {

                super.onFailedResponse(response);

            }

        });
    }

    /**
     * Called with the combined result for request 223; empty here, for subclasses to override.
     */
    protected void handlePermissionGranted(boolean areAllAccepted) {}

    /****************** Location ******************/

    private MyLocationManager mLocationManager;
    /**
     * Replaced on every isServeceEnable or updateRequestManagerLocation call, together with the
     * location manager.
     */
    private OkHttpRequestManager mRequestManager;

    public boolean isServeceEnable() {

        // Creates a new location manager on each call and reports whether its location service is
        // enabled.
        mLocationManager = new MyLocationManager(mContext);
        mRequestManager = OkHttpRequestManager.getInstance(mContext);
        return mLocationManager.isServiceEnabled();
    }

    public void updateRequestManagerLocation() {

        mLocationManager = new MyLocationManager(mContext);
        mRequestManager = OkHttpRequestManager.getInstance(mContext);
        // The lookup is asynchronous. When it delivers a location, the latitude and longitude are
        // stored in the request manager as strings; a null location leaves the previous values
        // unchanged.
        mLocationManager.getCurrentLocation(new MyLocationManager.MyLocationListener() {
            @Override
            public void onLocationReceived(Location location) {

                if (location != null) {
                    Log.d("Location", location.getLatitude() + " " + location.getLongitude());
                    mRequestManager.updateRequestManagerLocationHeadersValues(String.valueOf(location.getLatitude()),
                            String.valueOf(location.getLongitude()));
                }
            }

        });
    }

    protected void handleActionAfterPermission() {

    }

    /**
     * onDialogClickListener receives the accepted entries, email before phone and only the fields
     * that were shown; onDialogCanceledListener fires on most validation failures.
     */
    public interface OnEmailDialogClicked {

        void onDialogCanceledListener();

        void onDialogClickListener(ArrayList<String> result);
    }

}
