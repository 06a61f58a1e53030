package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

import signin.SignInActivity;

/**
 * Stand-in for the Facebook login SDK's LoginManager, which this build cannot use: it starts
 * signin.SignInActivity for a result and reports the account it hands back (or the cancel or
 * failure) to the callback registered on the CallbackManager.
 */
public class LoginManager {

    private static final int REQUEST_CODE = 0xface;
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /**
     * The permissions are ignored and the sign-in screen here is opened in place of Facebook's
     * login.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (SignInActivity.hasAccount(resultCode, data)) {
                AccessToken token = new AccessToken(data.getStringExtra(SignInActivity.EXTRA_TOKEN),
                        data.getStringExtra(SignInActivity.EXTRA_ID), data.getStringExtra(SignInActivity.EXTRA_NAME),
                        data.getStringExtra(SignInActivity.EXTRA_EMAIL), data.getStringExtra(SignInActivity.EXTRA_PICTURE_URL));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Facebook sign-in failed"));
            }
            return true;
        });
    }
}
