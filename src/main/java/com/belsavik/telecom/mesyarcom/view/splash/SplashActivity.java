/*
 * Shows the launch screen, waits for the storage and media permissions to be settled, then after a
 * one-second delay routes to the main, tutorial or login screen based on stored flags. onCreate
 * starts the permission check. Whichever path ends it (no check needed, granted, or cancelled)
 * calls leaveDelayed, which posts this activity as a Runnable on mHandler so that run does the
 * routing. onStop cancels the pending post and onStart re-posts it, so routing never fires while
 * the screen is hidden. For logged-in users, run also requests the subscription status, and the
 * reply updates the stored subscription type after the activity has moved on.
 */
package com.belsavik.telecom.mesyarcom.view.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Window;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnCancelPermissionClick;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.managers.ServerManager;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AdvertisingIdThread;
import com.belsavik.telecom.mesyarcom.util.Constants;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.login.LoginActivity;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.tutorial.TutorialActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseFragmentActivity implements OnCancelPermissionClick, Runnable {
    /**
     * Delay in milliseconds before run fires, so the splash stays up at least one second after
     * permissions are settled.
     */
    private static final long TIME_TO_LEAVE = 1000;
    /**
     * Set by onStop so the next onStart re-posts the leave timer that onStop cancelled; cleared in
     * onDestroy so a destroyed activity does not re-post it.
     */
    private boolean mLeaveOnStart;
    /**
     * Created in onCreate on the main thread, so run also executes on the main thread.
     */
    private Handler mHandler;
    ServerManager mServerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler = new Handler();
        mServerManager = ServerManager.getInstance(this);
        // On logout every preference is wiped except the saved login name, password and tutorial
        // flag. These are read first and written back, so the login form stays filled in and the
        // tutorial is not shown again.
        if (getIntent().hasExtra("logout")) {
            Log.d("ArcGis Logout", " delete all data");
            String userName = mSharedPreferences.GetStringPreferences("savedUserNameOrEmail", "");
            String pass = mSharedPreferences.GetStringPreferences("savedPassword", "");
            boolean tutorialShown = mSharedPreferences.GetBooleanPreferences("isTutorialShownIn", false);
            mSharedPreferences.clearPreference();
            mSharedPreferences.SetStringPreferences("savedUserNameOrEmail", userName);
            mSharedPreferences.SetStringPreferences("savedPassword", pass);
            mSharedPreferences.SetBooleanPreferences("isTutorialShownIn", tutorialShown);
        }
        Log.d("user_package", mSharedPreferences.GetStringPreferences("user_subscription", ""));
        SampleUtil.generateHashKeyFacebook(this);
        SampleUtil.getToken();
        // If no permission prompt is needed, this schedules leaving at once; otherwise
        // handlePermissionGranted or cancelPermission schedules it later.
        checkPermissions();
        new AdvertisingIdThread(this).start();
        getKeyHash();
    }

    /**
     * Takes a SHA digest of each signing certificate of the app package and logs it
     * Base64-encoded; failures are only logged, so startup never stops here.
     */
    public void getKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.belsavik.telecom.mesyarcom",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    private void checkPermissions() {
        if (!mPermissionsHandler.isPermissionCheckNeeded2
                (SplashActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            leaveDelayed();
        }
    }

    /**
     * Uses an empty user id when none is stored; the request is asynchronous, so run starts
     * MainActivity before the reply arrives.
     */
    private void check_package()
    {
        String userID="";
        userID = mSharedPreferences.GetStringPreferences("user_id", userID);
        mServerManager.check_subscription_status(userID, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                saveUserData(response.getData().toString());
            }
        });
    }

    /**
     * Stores packages_type from the user_data object as the subscription type only when it is
     * present and non-empty; a missing key, a null user, an empty type or any parse exception
     * leaves the stored value unchanged.
     */
    private void saveUserData(String response) {
        try {
            ParserManager parser = new ParserManager(mContext);
            JSONObject obj = new JSONObject(response);
            User user_data = null;
            if (obj.has("user_data"))
                user_data = parser.parseUser(obj.getJSONObject("user_data"));

            if ((user_data != null) && (!SampleUtil.isNullOrEmpty(user_data.getPackages_type()))) {
                mSharedPreferences.SetStringPreferences("user_subscription", user_data.getPackages_type());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handlePermissionGranted(boolean arePermissionsGranted) {
        leaveDelayed();
    }

    @Override
    public void cancelPermission() {
        leaveDelayed();
    }

    /**
     * Removing this Runnable first keeps at most one leave pending, so repeated calls restart the
     * one-second wait instead of starting several activities.
     */
    private void leaveDelayed() {
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, TIME_TO_LEAVE);
    }

    /**
     * Routes by stored flags. A logged-in user goes to MainActivity after offer_package_shown is
     * cleared and the subscription status is requested. Otherwise TutorialActivity, tagged
     * SplashScreen, opens if the tutorial was not shown yet, else LoginActivity. Splash then
     * finishes, so back never returns here.
     */
    @Override
    public void run() {
        Intent intent;
        boolean isLoggedIn = mSharedPreferences.GetBooleanPreferences("isLoggedIn", false);
        if (isLoggedIn) {
            mSharedPreferences.SetBooleanPreferences("offer_package_shown", false);
            check_package();
            intent = new Intent(mContext, MainActivity.class);
        } else {
            boolean isTutorialShown = mSharedPreferences.GetBooleanPreferences("isTutorialShownIn", false);
            if (!isTutorialShown) {
                intent = new Intent(mContext, TutorialActivity.class);
                intent.putExtra("ScreenType", Constants.ViewType.SplashScreen);
            } else {
                intent = new Intent(mContext, LoginActivity.class);
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * Opens the home screen as a new task and finishes, so back takes the user to the launcher.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mLeaveOnStart) {
            mLeaveOnStart = false;
            leaveDelayed();
        }
    }

    @Override
    protected void onStop() {
        // Cancels the pending leave so no activity is started while hidden; onStart re-posts it
        // with a full one-second delay.
        mHandler.removeCallbacksAndMessages(null);
        mLeaveOnStart = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending post so run cannot fire on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mLeaveOnStart = false;
        super.onDestroy();
    }
}
