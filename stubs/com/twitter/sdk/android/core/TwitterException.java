package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's error type, which this build cannot use. */
public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
