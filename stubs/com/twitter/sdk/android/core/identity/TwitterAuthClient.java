package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.HashMap;
import java.util.Map;

import signin.SignInActivity;

/**
 * Stand-in for Twitter Kit's TwitterAuthClient, which this build cannot use (the SDK is
 * discontinued): authorize starts signin.SignInActivity for a result and answers with the session
 * of the account it hands back; requestEmail answers with that account's e-mail (null if none).
 */
public class TwitterAuthClient {

    private static final int REQUEST_CODE = 140;
    // E-mail of each signed-in user id, as the sign-in screen gave it
    private static final Map<Long, String> emails = new HashMap<>();

    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) return;
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (!SignInActivity.hasAccount(resultCode, data)) {
            callback.failure(new TwitterException(resultCode == Activity.RESULT_CANCELED
                    ? "Authorization canceled" : "Authorization failed"));
            return;
        }
        long userId;
        try {
            userId = Long.parseLong(data.getStringExtra(SignInActivity.EXTRA_ID));
        } catch (NumberFormatException e) {
            callback.failure(new TwitterException("Invalid user id"));
            return;
        }
        emails.put(userId, data.getStringExtra(SignInActivity.EXTRA_EMAIL));
        callback.success(new Result<>(new TwitterSession(userId,
                new TwitterAuthToken(data.getStringExtra(SignInActivity.EXTRA_TOKEN)))));
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        // An account without an e-mail address answers null
        if (emails.containsKey(session.getUserId())) {
            callback.success(new Result<>(emails.get(session.getUserId())));
        } else {
            callback.failure(new TwitterException("Not a signed-in session"));
        }
    }
}
