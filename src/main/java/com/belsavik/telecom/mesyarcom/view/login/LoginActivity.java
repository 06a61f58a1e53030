/*
 * This is a login screen. A user signs in either with a username or email and a password typed
 * into the form, or through Google, Facebook or Twitter sign-in, and is then sent to the main
 * screen or to registration. Each social button records its provider in FlagSocial, sets
 * flagISBackFromSocial and starts that provider's flow. All three flows meet in socialLogin, which
 * posts the provider id, token and email to the server. When Facebook or Twitter yields no email,
 * an email dialog collects one, and the login resumes once the server's email check succeeds,
 * using the stored socialId and socialToken. On success, both the password path and the social
 * path save the user to shared preferences and then query subscription status. onActivityResult
 * must forward results to the Google handler or to the Facebook and Twitter clients for any flow
 * to finish.
 */
package com.belsavik.telecom.mesyarcom.view.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.rey.material.app.DialogFragment;
import com.rey.material.listeners.onDialogClickListener;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.forget_password.ForgetPasswordActivity;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.PrivacyPolicyActivity;
import com.belsavik.telecom.mesyarcom.view.registration_act.RegistrationActivityP1;
import com.belsavik.telecom.mesyarcom.view.registration_act.SignUpActivity;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the base activity for mContext, mSharedPreferences, mServerManager,
 * mPermissionsHandler and the progress-dialog and toast helpers. onCreate must run before any
 * click handler, because it creates the views, dialogs and auth clients those handlers use.
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText loginActivity_email_editText, loginActivity_password_editText;
    private CheckBox loginActivity_rememberMe_checkBox;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code given to startActivityForResult for the Google sign-in intent. onActivityResult
     * sends only results carrying this code to handleSignInResult and passes all others to the
     * Facebook and Twitter clients.
     */
    private static final int RC = 5553;

    /**
     * Created in checkRememberMyInfo and null until then, so the sign-in branch of onClick depends
     * on onCreate having run first.
     */
    private MySharedPreferences mySharedPreferences;
    private LoginManager mLoginManager;
    /**
     * Receives Facebook login results, which onActivityResult forwards for every request code
     * other than RC.
     */
    private CallbackManager mCallBackManager;
    /**
     * Created in initViews, used by loginWithTwitter to authorize, and fed results from
     * onActivityResult.
     */
    private TwitterAuthClient mTwitterAuthClient;
    private ParserManager parserManager;


    /**
     * Asks for an email when a social provider returns none. Its OK button leads to
     * checkEmailValidateAndRequestAsSocialLogin, and its cancel button just closes it.
     */
    private Dialog dlgEnterEmail;
    private EditText edtMissedEmail;
    /**
     * Sent with each login request, with the device token refreshed before sending. It is replaced
     * by the server's user on success.
     */
    private User user;
    /**
     * Holds "gmail", "facebook" or "twitter", set in onClick, and stays empty until a social
     * button is tapped. socialLogin uses it to pick the analytics event and to decide whether
     * gender and image extras go to registration, and the email dialog uses it to pick the social
     * type code.
     */
    private String FlagSocial = "";
    /**
     * Saved by the Facebook and Twitter callbacks so the email dialog can later resume socialLogin
     * with them.
     */
    private String socialId, socialToken;
    /**
     * Filled only by the Facebook profile request, and reset to empty strings on every onResume.
     */
    private String userGender, userImage;
    /**
     * Shown from onResume when location services are reported off; its buttons are handled in
     * onClick.
     */
    private Dialog dlgOpenGps;

    /**
     * Set true when a social flow starts. The next onResume clears it instead of running the GPS
     * and location-permission checks, so coming back from the provider's screen doesn't prompt for
     * GPS.
     */
    private boolean flagISBackFromSocial = false;

    /**
     * Request code for the permission request made in onCreate.
     */
    int PERMISSION_ALL = 1;
    /**
     * Storage and location permissions, requested together in onCreate when any one of them is
     * missing.
     */
    String[] PERMISSIONS = {

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,

            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION

    };

    /**
     * Returns false at the first permission that isn't granted. Below API 23, or when context or
     * permissions is null, the loop is skipped and true is returned; an empty list also gives
     * true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager
                        .PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the email field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.background));
        setContentView(R.layout.activity_login);

        // The request is asynchronous; onCreate carries on without waiting for the user's answer.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        // Created before any login path runs, because each path sets the device token, email or
        // password on it.
        user = new User();

        parserManager = new ParserManager(mContext);

        // Order matters here. initViews creates the edit texts and auth clients that
        // checkRememberMyInfo and the click handlers use.
        initViews();

        checkRememberMyInfo();

        initGoogleAPIClint();
    }

    /**
     * Starts the location update straight away only when the base permission handler reports that
     * no check is needed for fine location. Otherwise the update runs only if
     * handlePermissionGranted later reports a grant.
     */
    private void checkLocationPermission() {
        if (!mPermissionsHandler.isPermissionCheckNeeded("android.permission.ACCESS_FINE_LOCATION")) {
            handleActionAfterPermission();
        }
    }

    @Override
    protected void handlePermissionGranted(boolean arePermissionsGranted) {
        // A denial does nothing here, so no location update is made.
        if (arePermissionsGranted) {
            handleActionAfterPermission();
        }
    }

    @Override
    protected void handleActionAfterPermission() {
        updateRequestManagerLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume; the Facebook profile callback fills them again.
        userGender = "";
        userImage = "";
        // A pending social return is consumed here in one step, so every resume after that one
        // checks GPS again.
        if (!flagISBackFromSocial) {
            // When location services are off, the GPS dialog is shown; otherwise the flow goes on
            // to the permission check.
            if (!isServeceEnable()) {
                if (dlgOpenGps != null)
                    dlgOpenGps.dismiss();
                if (dlgOpenGps != null)
                    dlgOpenGps.show();
            } else {
                checkLocationPermission();
            }
        } else {
            flagISBackFromSocial = false;
        }
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "Login");

    }

    /**
     * Another GPS prompt, built with the base showDialog. Its positive button opens the system
     * location settings, and its negative button only closes the prompt.
     */
    private void requestOpenGps() {

        showDialog("", getString(R.string.please_enable_gps), getString(R.string.enable_gps), getString(R.string.dont_enable_gps), new onDialogClickListener() {
            @Override
            public void onPositiveClickListener(DialogFragment dialog) {
                super.onPositiveClickListener(dialog);
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClickListener(DialogFragment dialog) {
                super.onNegativeClickListener(dialog);
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // After the base handling, launches the home screen in a new task, so backing out of login
        // takes the user to the launcher.
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void initGoogleAPIClint() {
        // Asks for the email and an ID token. handleSignInResult passes that ID token to
        // socialLogin as the token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com").build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void loginInWithGoogle() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back in onActivityResult under RC.
        startActivityForResult(signInIntent, RC);
    }

    private void loginWithTwitter() {
        // Twitter login runs in two steps: it authorizes first, then makes a separate email
        // request for the resulting session.
        mTwitterAuthClient.authorize(this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {

                final TwitterSession session = result.data;

                final Long userId = session.getUserId();

                // A new client is used for the email request, separate from mTwitterAuthClient.
                TwitterAuthClient authClient = new TwitterAuthClient();
                {
                    authClient.requestEmail(session, new com.twitter.sdk.android.core.Callback<String>() {
                        @Override
                        public void success(Result<String> result) {
                            // Token and id are stored before the email is checked, so the email
                            // dialog can resume socialLogin with them if the email is empty.
                            socialToken = String.valueOf(session.getAuthToken());
                            socialId = String.valueOf(userId);

                            String email = result.data;
                            if (!SampleUtil.isNullOrEmpty(email)) {
                                // Twitter is sent as social type "3".
                                socialLogin(String.valueOf(userId), String.valueOf(session.getAuthToken()), "3", email);
                            } else {
                                // No email came from Twitter, so the email dialog collects one
                                // instead.
                                if (dlgEnterEmail != null)
                                    dlgEnterEmail.dismiss();
                                if (dlgEnterEmail != null)
                                    dlgEnterEmail.show();
                                // Cleared here, so the next onResume runs the GPS and permission
                                // checks again while the dialog is up.
                                flagISBackFromSocial = false;
                            }
                        }

                        @Override
                        public void failure(TwitterException e) {
                            // If the email request fails, the flow also falls back to the email
                            // dialog.
                            if (dlgEnterEmail != null)
                                dlgEnterEmail.dismiss();
                            if (dlgEnterEmail != null)
                                dlgEnterEmail.show();
                        }
                    });
                }
            }

            @Override
            public void failure(TwitterException exception) {
                // An authorization failure is only logged: no message is shown, and FlagSocial
                // keeps its value.
                Log.d("TwitterKit", "Login with Twitter failure", exception);
            }
        });
    }

    private void loginFaceBook() {
        // Starts Facebook login for email and public profile; the result reaches mCallBackManager
        // through onActivityResult.
        mLoginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        // Logs out whenever a current access token exists at this point.
        if (AccessToken.getCurrentAccessToken() != null) {
            mLoginManager.logOut();
        }
        // The callback is registered on every call of this method, after the login has been
        // started.
        mLoginManager.registerCallback(mCallBackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Fetches the profile with a Graph "me" request, using the fields set in the
                // bundle below.
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> {
                    if (object != null) {
                        try {
                            // Token and id are read before the other fields, so a missing email
                            // later in the block still leaves them set for the email dialog.
                            socialToken = AccessToken.getCurrentAccessToken().getToken();
                            socialId = object.getString("id");

                            String id = object.getString("id");
                            String name = object.getString("name");
                            // getString throws JSONException when email is absent, so a profile
                            // without an email lands in the catch below, which shows the email
                            // dialog.
                            String email = object.getString("email");
                            // optString gives an empty string when gender is missing, so no gender
                            // extra is passed later.
                            userGender = object.optString("gender");

                            // The picture URL sits at picture.data.url; a missing level throws and
                            // falls into the same catch.
                            JSONObject picture = object.getJSONObject("picture");
                            JSONObject data = picture.getJSONObject("data");
                            userImage = data.getString("url");

                            Log.i("FB user details: ", id + "  " + name + " " + email);
                            user.setDeviceToken(SampleUtil.getToken());

                            if (!SampleUtil.isNullOrEmpty(email)) {
                                // Facebook is sent as social type "2".
                                socialLogin(id, AccessToken.getCurrentAccessToken().getToken(), "2", email);
                            } else {
                                if (dlgEnterEmail != null)
                                    dlgEnterEmail.dismiss();
                                dlgEnterEmail.show();
                            }

                        } catch (NullPointerException e) {
                        } catch (JSONException e) {
                            // Any missing required field (id, name, email or the picture path)
                            // ends here. The GPS dialog is closed and the email dialog is shown.
                            e.printStackTrace();
                            if (dlgOpenGps != null)
                                dlgOpenGps.dismiss();

                            if (dlgEnterEmail != null)
                                dlgEnterEmail.dismiss();
                            if (dlgEnterEmail != null)
                                dlgEnterEmail.show();
                        }
                    }
                });
                Bundle bundle = new Bundle();
                // Asks for a large picture, so the nested picture.data.url holds its address.
                bundle.putString("fields", "id,name,email,gender,birthday,picture.type(large)");
                request.setParameters(bundle);
                request.executeAsync();
            }

            // A cancelled login does nothing; FlagSocial and flagISBackFromSocial keep their
            // values.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                // An error is only printed, and no message reaches the user.
                error.printStackTrace();
            }
        });

    }

    /**
     * Sends the provider id, token, type code and email, together with the device token, then
     * picks the next screen from the server's reply. On failure, only the base listener's handling
     * runs.
     */
    private void socialLogin(String socialID, String token, String socialType, String email) {
        user.setDeviceToken(SampleUtil.getToken());
        user.setEmail(email);
        mServerManager.socialLoginRequest(socialID, token, socialType, user, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                try {

                    // FlagSocial picks the analytics event; an empty or unknown value sends none.
                    switch (FlagSocial) {
                        case "gmail":
                            AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Login", "Google", "Google", "1");
                            break;
                        case "facebook":
                            AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Login", "Facebook", "Facebook", "1");

                            break;
                        case "twitter":
                            AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Login", "Twitter", "Twitter", "1");

                            break;
                    }

                    // The reply is read as JSON, with the user under result.user_data and an exist
                    // flag at the top level.
                    String data = response.getData().toString();

                    JSONObject js = new JSONObject(data);
                    user = parserManager.parseUser(js.getJSONObject("result").getJSONObject("user_data"));
                    Intent intent = null;
                    // optString yields an empty string when exist is missing, which isn't "0", so
                    // the flow falls through to the profile checks below.
                    String exist = js.optString("exist");
                    // An exist value of "0" sends the user to registration. The Facebook path adds
                    // the mapped gender and image as extras.
                    if (exist.equals("0")) {
                        if (FlagSocial.equals("facebook")) {
                            Intent reIntent = new Intent(LoginActivity.this, RegistrationActivityP1.class);
                            if (!SampleUtil.isNullOrEmpty(userGender)) {
                                // Any gender other than "female", for example "male" or "other",
                                // becomes "m".
                                if (userGender.equals("female"))
                                    userGender = "f";
                                else
                                    userGender = "m";
                                reIntent.putExtra("SocialGender", userGender);
                            }
                            if (!SampleUtil.isNullOrEmpty(userImage)) {
                                reIntent.putExtra("SocialImage", userImage);
                            }
                            // Started directly, so intent stays null here.
                            startActivity(reIntent);
                        } else {
                            intent = new Intent(LoginActivity.this, RegistrationActivityP1.class);
                        }
                    } else if (SampleUtil.isNullOrEmpty(user.getD_o_b())) {
                        // An existing account without a date of birth still goes to registration,
                        // with the Facebook extras when available.
                        intent = new Intent(mContext, RegistrationActivityP1.class);
                        if (FlagSocial.equals("facebook")) {
                            if (!SampleUtil.isNullOrEmpty(userGender)) {
                                if (userGender.equals("female"))
                                    userGender = "f";
                                else
                                    userGender = "m";
                                intent.putExtra("SocialGender", userGender);
                            }
                            if (!SampleUtil.isNullOrEmpty(userImage)) {
                                intent.putExtra("SocialImage", userImage);
                            }
                        }
                    } else if (!SampleUtil.isNullOrEmpty(user.getCountry()) && !SampleUtil.isNullOrEmpty(user.getCity()) && !SampleUtil.isNullOrEmpty(user.getNationality())) {
                        // Goes to the main screen only when country, city and nationality are all
                        // present; for example, an empty city sends the user to registration.
                        intent = new Intent(mContext, MainActivity.class);
                    } else {
                        intent = new Intent(mContext, RegistrationActivityP1.class);
                        if (FlagSocial.equals("facebook")) {
                            if (!SampleUtil.isNullOrEmpty(userGender)) {
                                if (userGender.equals("female"))
                                    userGender = "f";
                                else
                                    userGender = "m";
                                intent.putExtra("SocialGender", userGender);
                            }
                            if (!SampleUtil.isNullOrEmpty(userImage)) {
                                intent.putExtra("SocialImage", userImage);
                            }
                        }
                    }
                    // user now holds the server's parsed user, so these values come from the reply
                    // and not from the request.
                    mSharedPreferences.SetStringPreferences("user_id", user.getId());
                    mSharedPreferences.SetStringPreferences("login_username", user.getUsername());

                    // Set to "yes" after a social login, while password login sets "no"; this
                    // screen only writes it.
                    mSharedPreferences.SetStringPreferences("isLocked", "yes");
                    // This also starts the subscription check through check_package.
                    saveToSharedPreferences(user);
                    // the Facebook sign-up path has already started its own activity
                    if (intent != null)
                        startActivity(intent);
                    // Once the reply parses, the screen always finishes, so login leaves the back
                    // stack.
                    finish();
                } catch (JSONException e) {
                    // A malformed reply only prints the trace, and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
            }
        });
    }

    public void initViews() {
        loginActivity_email_editText = (EditText) findViewById(R.id.loginActivity_email_editText);
        loginActivity_password_editText = (EditText) findViewById(R.id.loginActivity_password_editText);

        findViewById(R.id.loginActivity_signIn_ImageView).setOnClickListener(this);
        findViewById(R.id.loginActivity_createAccount_ImageView).setOnClickListener(this);

        loginActivity_rememberMe_checkBox = (CheckBox) findViewById(R.id.loginAcivity_rememberMe_checkBox);
        loginActivity_rememberMe_checkBox.setOnClickListener(this);
        // Remember me starts checked, so credentials are saved on sign-in unless the user unchecks
        // it.
        loginActivity_rememberMe_checkBox.setChecked(true);

        findViewById(R.id.loginActivity_LoginWithGmail_Image).setOnClickListener(this);
        findViewById(R.id.loginActivity_LoginWithFaceBook_Image).setOnClickListener(this);
        findViewById(R.id.loginActivity_LoginWithTwitrer_Image).setOnClickListener(this);


        TextView txtForget = findViewById(R.id.loginActivity_ForgetPassword_TextView);
        final TextView txtPrivacy = findViewById(R.id.got_to_privacy_btn);

        SpannableString spannedContent1 = new SpannableString(getString(R.string.froget_Password));
        // The span covers the whole string, from 0 to its length, so the entire label is
        // underlined.
        spannedContent1.setSpan(new UnderlineSpan(), 0, spannedContent1.length(), 0);
        txtForget.setText(spannedContent1);

        SpannableString spannedContent2 = new SpannableString(getString(R.string.privacy_policy));
        spannedContent2.setSpan(new UnderlineSpan(), 0, spannedContent2.length(), 0);
        txtPrivacy.setText(spannedContent2);

        // The privacy link has its own listener, unlike the forget-password text, which goes
        // through onClick.
        txtPrivacy.setOnClickListener(view -> startActivity(new Intent(mContext, PrivacyPolicyActivity.class)));

        txtForget.setOnClickListener(this);

        // The auth clients are created here, so initViews must run before any social button or
        // onActivityResult uses them.
        mTwitterAuthClient = new TwitterAuthClient();
        mCallBackManager = CallbackManager.Factory.create();
        mLoginManager = LoginManager.getInstance();


        // Both dialogs are built once and reused; their buttons route to onClick by view id.
        dlgEnterEmail = new Dialog(this);
        dlgEnterEmail.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgEnterEmail.setContentView(R.layout.dialog_enter_email);
        Objects.requireNonNull(dlgEnterEmail.getWindow()).setBackgroundDrawableResource(R.color.transparent);
        edtMissedEmail = (EditText) dlgEnterEmail.findViewById(R.id.dialogEnterEmail_email_edt);
        ((Button) dlgEnterEmail.findViewById(R.id.dialogEnterEmail_ok_Btn)).setOnClickListener(this);
        (dlgEnterEmail.findViewById(R.id.dialogEnterEmail_cancel_Btn)).setOnClickListener(this);


        dlgOpenGps = new Dialog(this);
        dlgOpenGps.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgOpenGps.setContentView(R.layout.dialog_open_gps);
        Objects.requireNonNull(dlgOpenGps.getWindow()).setBackgroundDrawableResource(R.color.transparent);
        (dlgOpenGps.findViewById(R.id.dialogOpenGps_Enable_Btn)).setOnClickListener(this);
        (dlgOpenGps.findViewById(R.id.dialogOpenGps_DontEnable_Btn)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A single handler serves the form, the social buttons and the buttons of both dialogs,
        // chosen by view id.
        switch (view.getId()) {

            case R.id.loginActivity_signIn_ImageView:
                if (isSignInDataValid()) {
                    String userNameEmail = loginActivity_email_editText.getText().toString();
                    String password = loginActivity_password_editText.getText().toString();

                    // Preferences are updated right after the request is sent, without waiting for
                    // its result. With remember me unchecked, empty strings are stored.
                    loginRequest(password, userNameEmail);
                    if (loginActivity_rememberMe_checkBox.isChecked()) {
                        mySharedPreferences.SetStringPreferences("savedUserNameOrEmail", userNameEmail);
                        mySharedPreferences.SetStringPreferences("savedPassword", password);
                    } else {
                        mySharedPreferences.SetStringPreferences("savedUserNameOrEmail", "");
                        mySharedPreferences.SetStringPreferences("savedPassword", "");
                    }
                }
                break;
            case R.id.loginActivity_createAccount_ImageView:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
            case R.id.loginActivity_LoginWithGmail_Image:
                // Only the Google path shows a progress dialog; handleSignInResult removes it.
                vShowProgressDialog(getString(R.string.please_wait), true);
                FlagSocial = "gmail";
                // Makes the onResume after the provider's screen skip the GPS checks.
                flagISBackFromSocial = true;
                loginInWithGoogle();
                break;
            case R.id.loginActivity_LoginWithFaceBook_Image:
                FlagSocial = "facebook";
                flagISBackFromSocial = true;
                loginFaceBook();

                break;
            case R.id.loginActivity_LoginWithTwitrer_Image:
                FlagSocial = "twitter";
                flagISBackFromSocial = true;
                loginWithTwitter();
                break;

            case R.id.loginActivity_ForgetPassword_TextView:
                startActivity(new Intent(this, ForgetPasswordActivity.class));

                break;
            case R.id.dialogOpenGps_Enable_Btn:
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                dlgOpenGps.dismiss();
                break;
            case R.id.dialogOpenGps_DontEnable_Btn:
                dlgOpenGps.dismiss();
                break;

            case R.id.dialogEnterEmail_ok_Btn:
                // Blank or whitespace-only input shows an error instead of calling the server.
                if (!SampleUtil.isNullOrEmpty(edtMissedEmail.getText().toString().trim())) {
                    checkEmailValidateAndRequestAsSocialLogin();
                } else {
                    edtMissedEmail.setError(getString(R.string.plz_enter_your_email));
                }
                break;
            case R.id.dialogEnterEmail_cancel_Btn:
                dlgEnterEmail.dismiss();
                break;
        }
    }

    /**
     * Runs three checks in order: network, email pattern, then the server's check of the trimmed
     * email. Only a successful server check resumes socialLogin, using the socialId and
     * socialToken saved by the provider callback. The type code follows FlagSocial: "2" for
     * Facebook, "3" for Twitter. The Google path never opens this dialog.
     */
    private void checkEmailValidateAndRequestAsSocialLogin() {
        if (SampleUtil.isNetworkAvailable(mContext)) {
            if (Patterns.EMAIL_ADDRESS.matcher(edtMissedEmail.getText().toString()).matches()) {
                mServerManager.checkEmail(edtMissedEmail.getText().toString().trim(), new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {
                        if (FlagSocial.equals("facebook")) {
                            String email = edtMissedEmail.getText().toString().trim();
                            socialLogin(socialId, socialToken, "2", email);
                        } else if (FlagSocial.equals("twitter")) {
                            String email = edtMissedEmail.getText().toString().trim();
                            socialLogin(socialId, socialToken, "3", email);
                        }
                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        super.onFailedResponse(response);
                        // A failed server check is reported to the user as the email being
                        // unavailable.
                        edtMissedEmail.setError(getString(R.string.unavilableEmail));
                    }
                });
            } else {
                edtMissedEmail.setError(getString(R.string.email_is_not_valid));
            }
        } else {
            showToast(getString(R.string.error_message_no_internet));
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are matched by RC; every other result is passed to both the Facebook and
        // Twitter clients.
        if (requestCode == RC) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            mCallBackManager.onActivityResult(requestCode, resultCode, data);
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Removes the Google progress dialog in every branch. On success with an email, the account id
     * and ID token go to socialLogin as type "4". A successful account without an email does
     * nothing further.
     */
    private void handleSignInResult(GoogleSignInResult completedTask) {
        Log.d("GGGGGGGGGG", "handleSignInResult:" + completedTask.isSuccess());
        Log.d("GGGGGGGGGG", "GoogleSignInResult:" + completedTask.toString());
        if (completedTask.isSuccess()) {
            GoogleSignInAccount account = completedTask.getSignInAccount();
            vRemoveProgressDialog();
            if (account != null) {
                user.setDeviceToken(SampleUtil.getToken());
                if (!SampleUtil.isNullOrEmpty(account.getEmail())) {
                    socialLogin(account.getId(), account.getIdToken(), "4", account.getEmail());
                }
            } else {
                vRemoveProgressDialog();
                showToast(getString(R.string.general_Error));
            }
        } else {
            vRemoveProgressDialog();
            showToast(getString(R.string.general_Error));
        }
    }


    /**
     * Passes when the field is a valid username or a valid email, and the password is valid. For
     * example, "bob" passes as a username. A 40-character address fails the username check but can
     * pass as an email. An empty field fails both checks, shows the toast twice, and skips the
     * password check because && short-circuits.
     */
    public boolean isSignInDataValid() {
        if ((isUserNameValid() || isEmailValid()) && isPasswordValid()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isUserNameValid() {
        String userNameOrEmail = loginActivity_email_editText.getText().toString();

        if (SampleUtil.isNullOrEmpty(userNameOrEmail)) {
            loginActivity_email_editText.setError(getString(R.string.email_is_empty));
            fillAllFieldsToast();
            return false;
        } else if (userNameOrEmail.length() >= 36) {
            loginActivity_email_editText.setError(getString(R.string.username_email_length_error));
            return false;
        } else {
            return true;
        }
    }

    public boolean isEmailValid() {
        String userNameOrEmail = loginActivity_email_editText.getText().toString();

        // Reached only when isUserNameValid has failed, so this check decides entries that are
        // empty or at least 36 characters long.
        if (!SampleUtil.isNullOrEmpty(userNameOrEmail)) {
            boolean flagIsEmailValid = Patterns.EMAIL_ADDRESS.matcher(userNameOrEmail).matches();
            if (!flagIsEmailValid) {
                loginActivity_email_editText.setError(getString(R.string.email_is_not_valid));
            }
            return flagIsEmailValid;
        } else {
            loginActivity_email_editText.setError(getString(R.string.email_is_empty));
            fillAllFieldsToast();
            return false;
        }
    }

    public boolean isPasswordValid() {
        String password = loginActivity_password_editText.getText().toString();

        if (!SampleUtil.isNullOrEmpty(password)) {

            if (password.length() >= 1) {
                // Passwords of 36 characters or more are rejected; 1 to 35 characters pass.
                if (password.length() >= 36) {
                    loginActivity_password_editText.setError(getString(R.string.password_length_error));
                    return false;
                } else {
                    return true;
                }
            } else {
                loginActivity_password_editText.setError("Password must be at least 1 character");
            }
        } else {
            loginActivity_password_editText.setError(getString(R.string.password_is_empty));
            fillAllFieldsToast();
        }
        return false;
    }

    public void fillAllFieldsToast() {
        Toast.makeText(this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
    }

    /**
     * The request runs only when showNoInternetSnackBar returns true, because the whole body sits
     * inside that if. It sends the username and the user, carrying the password and device token.
     */
    private void loginRequest(String password, final String userName) {
        if (SampleUtil.showNoInternetSnackBar(mContext)) {

        vShowProgressDialog(getString(R.string.please_wait), true);

        user.setPassword(password);
        user.setDeviceToken(SampleUtil.getToken());
        mServerManager.loginRequest(userName, user, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {

                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Login", "User", "User", "1");

                vRemoveProgressDialog();
                Log.d("loginRequest ", "Success :: " + response.getData());
                if (response.getData() != null) {
                    // Here the response data is already a User, unlike socialLogin, which parses
                    // JSON. The typed password is set back on it before saving.
                    user = (User) response.getData();
                    user.setPassword(password);
                    saveToSharedPreferences(user);
                } else {
                    showToast(getString(R.string.general_Error));
                    // Null data shows an error and keeps the user on this screen.
                    return;
                }
                mSharedPreferences.SetStringPreferences("isLocked", "no");

                // users with an incomplete profile go to the registration screen
                Intent intent;
                // A missing date of birth, a missing gender, or a gender other than "f" or "m"
                // sends the user to registration; for example, gender "x" goes to registration.
                // With all of those valid, the main screen also needs country, city and
                // nationality.
                if (SampleUtil.isNullOrEmpty(user.getD_o_b())) {
                    intent = new Intent(mContext, RegistrationActivityP1.class);
                } else if (SampleUtil.isNullOrEmpty(user.getGender())) {
                    intent = new Intent(mContext, RegistrationActivityP1.class);
                } else if (!user.getGender().equals("f") && !user.getGender().equals("m")) {
                    intent = new Intent(mContext, RegistrationActivityP1.class);
                } else if (!SampleUtil.isNullOrEmpty(user.getCountry()) && !SampleUtil.isNullOrEmpty(user.getCity()) && !SampleUtil.isNullOrEmpty(user.getNationality())) {
                    intent = new Intent(mContext, MainActivity.class);
                } else {
                    intent = new Intent(mContext, RegistrationActivityP1.class);
                }
                startActivity(intent);
                finish();

            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                // A failure only removes the progress dialog and logs; no message comes from this
                // class.
                vRemoveProgressDialog();

                Log.i("registration_act", "Failed ");
            }
        });
    }}

    /**
     * Stores identity and token. The password is stored as the result of SampleUtil.hashPassword,
     * with the user id as its second argument.
     */
    private void saveToSharedPreferences(User user) {
        mSharedPreferences.SetStringPreferences("login_username", user.getUsername());
        mSharedPreferences.SetStringPreferences("user_id", user.getId());
        mSharedPreferences.SetStringPreferences("email", user.getEmail());
        mSharedPreferences.SetStringPreferences("access_token", user.getAccess_token());
        mSharedPreferences.SetStringPreferences("password", SampleUtil.hashPassword(user.getPassword(), user.getId()));

        // Must come after the writes above, because check_package reads the user_id just stored.
        check_package();
    }

    // Clears all preferences except the remembered credentials and the tutorial flag
    private void checkRememberMyInfo() {
        // Values to keep are read before clearPreference erases them, then written back.
        String savedUserNameOrEmail = mSharedPreferences.GetStringPreferences("savedUserNameOrEmail", "");

        String savedPassword = mSharedPreferences.GetStringPreferences("savedPassword", "");

        boolean isTutorialShown = mSharedPreferences.GetBooleanPreferences("isTutorialShownIn", false);

        mSharedPreferences.clearPreference();

        mSharedPreferences.SetStringPreferences("savedUserNameOrEmail", savedUserNameOrEmail);
        mSharedPreferences.SetStringPreferences("savedPassword", savedPassword);
        mSharedPreferences.SetBooleanPreferences("isTutorialShownIn", isTutorialShown);


        // Created here and read back for the saved credentials; with the empty-string default, the
        // fields get empty text when nothing was saved.
        mySharedPreferences = new MySharedPreferences(mContext);
        if ((mySharedPreferences.GetStringPreferences("savedUserNameOrEmail", "") != null) && mySharedPreferences.GetStringPreferences("savedPassword", "") != null) {
            loginActivity_email_editText.setText(mySharedPreferences.GetStringPreferences("savedUserNameOrEmail", ""));
            loginActivity_password_editText.setText(mySharedPreferences.GetStringPreferences("savedPassword", ""));
        }

        mSharedPreferences.SetBooleanPreferences("isTutorialShownIn", isTutorialShown);
    }

    /**
     * Reads the user id from preferences, so it depends on saveToSharedPreferences having run.
     * Only a success reply is handled.
     */
    private void check_package() {
        String user_id = mSharedPreferences.GetStringPreferences("user_id", "");
        mServerManager.check_subscription_status(user_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                // The reply data's string form is parsed as JSON.
                saveUserData(response.getData().toString());
            }
        });
    }

    private void saveUserData(String data) {
        try {
            ParserManager mPauser = new ParserManager(mContext);

            JSONObject JPobject = new JSONObject(data);
            User user = null;
            // A reply without user_data leaves user null, so nothing is stored.
            if (JPobject.has("user_data")) {
                user = mPauser.parseUser(JPobject.getJSONObject("user_data"));
            }

            // user_subscription is written only for a non-empty package type, so an empty one
            // leaves any earlier value in place.
            if ((user != null) && (!SampleUtil.isNullOrEmpty(user.getPackages_type()))) {
                mSharedPreferences.SetStringPreferences("user_subscription", user.getPackages_type());
            }

        } catch (Exception e) {
            // Any parse failure is only printed.
            e.printStackTrace();
        }
    }

}
