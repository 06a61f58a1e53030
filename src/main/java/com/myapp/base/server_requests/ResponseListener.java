/*
 * Callback of a server call. Failures that should be shown to the user are reported by the request
 * manager itself, so the default onFailedResponse only logs.
 */
package com.myapp.base.server_requests;

import android.util.Log;

import org.json.JSONException;

public abstract class ResponseListener {

    public abstract void onSuccessResponse(ServerResponse response) throws JSONException;

    public void onFailedResponse(ServerResponse response) {
        Log.w("ResponseListener", "onFailedResponse: " + response.getErrorCode() + " " + response.getErrorMsg());
    }
}
