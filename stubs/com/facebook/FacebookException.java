package com.facebook;

/** Stand-in for the Facebook login SDK's error type, which this build cannot use. */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
