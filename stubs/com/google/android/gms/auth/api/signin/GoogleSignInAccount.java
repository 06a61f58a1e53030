package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Sign-In's account, which this build cannot use. */
public class GoogleSignInAccount {

    private final String id, idToken, email;

    public GoogleSignInAccount(String id, String idToken, String email) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
