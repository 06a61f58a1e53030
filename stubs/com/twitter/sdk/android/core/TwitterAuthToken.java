package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's OAuth token, which this build cannot use; as text it is the token. */
public class TwitterAuthToken {

    private final String token;

    public TwitterAuthToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return token;
    }
}
