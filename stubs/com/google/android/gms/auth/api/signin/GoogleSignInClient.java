package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import signin.SignInActivity;

/** Stand-in for Google Sign-In's client, which this build cannot use: its sign-in Intent opens signin.SignInActivity. */
public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class);
    }
}
