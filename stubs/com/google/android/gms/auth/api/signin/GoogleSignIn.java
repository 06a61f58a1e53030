package com.google.android.gms.auth.api.signin;

import android.app.Activity;

/** Stand-in for Google Sign-In's entry point, which this build cannot use. */
public final class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }
}
