package com.facebook;

/** Stand-in for the Facebook login SDK's result callback, which this build cannot use. */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
