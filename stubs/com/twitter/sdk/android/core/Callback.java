package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's callback, which this build cannot use (the SDK is discontinued). */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
