package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import signin.SignInActivity;

/**
 * Stand-in for Google Sign-In's Auth entry point, which this build cannot use: it reads the
 * account that signin.SignInActivity handed back in its result Intent.
 */
public final class Auth {

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra(SignInActivity.EXTRA_ID) == null) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_ID),
                    data.getStringExtra(SignInActivity.EXTRA_TOKEN), data.getStringExtra(SignInActivity.EXTRA_EMAIL)));
        }
    }
}
