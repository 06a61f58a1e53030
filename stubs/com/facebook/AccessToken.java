package com.facebook;

/**
 * Stand-in for the Facebook login SDK's access token, which this build cannot use: it holds the
 * token and the account that signin.SignInActivity handed back, for GraphRequest's "me" answer.
 */
public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    final String userId, name, email, pictureUrl;

    public AccessToken(String token, String userId, String name, String email, String pictureUrl) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
