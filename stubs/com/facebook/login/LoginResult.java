package com.facebook.login;

/** Stand-in for the Facebook login SDK's login result, which this build cannot use; the app reads the token from AccessToken. */
public class LoginResult {

    LoginResult() {
    }
}
