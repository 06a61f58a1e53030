/*
 * Sends the requests of ServerManager with OkHttp. Every request carries the API key, the session
 * token kept in the "token" preference and, once known, the user's location. The answer becomes a
 * ServerResponse: a 2xx answer with a JSON object body succeeds, anything else fails with the HTTP
 * status as error code. Failures of calls made with ShowErrorDialog.TRUE are also broadcast as
 * "serverErrorIntent", which the foreground BaseFragmentActivity shows.
 */
package com.belsavik.telecom.mesyarcom.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.util.Constants;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All calls share one OkHttpClient, so connections and its thread pool are reused; mContext and
 * the two location strings are the only mutable state, shared by every caller.
 */
public class OkHttpRequestManager {

    /**
     * Only TRUE adds the error broadcast after onFailedResponse; successes are never broadcast.
     */
    public enum ShowErrorDialog {TRUE, FALSE}

    private static final String TAG = "OkHttpRequestManager";
    private static OkHttpRequestManager mInstance;
    private final OkHttpClient mClient = new OkHttpClient();
    private Context mContext;
    private String mLatitude, mLongitude;

    /**
     * One instance is shared, so location values set through one caller are sent by all.
     */
    public static synchronized OkHttpRequestManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new OkHttpRequestManager();
        // Each call replaces mContext with the caller's application context, so the instance never
        // holds an Activity.
        mInstance.mContext = context.getApplicationContext();
        return mInstance;
    }

    public static OkHttpRequestManager getInstance(Context context, BaseFragmentActivity activity) {
        return getInstance(context);
    }

    /**
     * Both must be non-null for the location headers to be sent; passing null for either drops
     * them from later requests. Values are sent as given.
     */
    public void updateRequestManagerLocationHeadersValues(String latitude, String longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /**
     * Takes apiKey before url, the reverse of POST_Sync_Request. Headers are fixed when the
     * request is built, so a token saved while the call runs does not reach it.
     */
    public void POST_Request(String apiKey, String url, RequestBody body, ShowErrorDialog showErrorDialog, ResponseListener listener) {
        enqueue(newRequest(apiKey, url).post(body).build(), showErrorDialog, listener);
    }

    public void GET_Request(String url, ShowErrorDialog showErrorDialog, ResponseListener listener) {
        enqueue(newRequest(null, url).get().build(), showErrorDialog, listener);
    }

    /**
     * Blocks the calling thread and calls the listener on it.
     */
    public void POST_Sync_Request(String url, String apiKey, RequestBody body, ShowErrorDialog showErrorDialog, ResponseListener listener) {
        ServerResponse serverResponse;
        try {
            // Must not run on the main thread, where Android throws NetworkOnMainThreadException.
            // execute throws IOException for connection failures and timeouts; HTTP error statuses
            // come back as responses and go through read.
            serverResponse = read(mClient.newCall(newRequest(apiKey, url).post(body).build()).execute());
        } catch (IOException e) {
            serverResponse = networkError(e);
        }
        deliver(serverResponse, showErrorDialog, listener);
    }

    private Request.Builder newRequest(String apiKey, String url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (!TextUtils.isEmpty(apiKey))
            builder.header("X-Api-Key", apiKey);
        // The token is read from preferences for every request, so a saved or cleared token
        // applies to the next request; the default "" means no Authorization header.
        String token = new MySharedPreferences(mContext).GetStringPreferences(Constants.PREFERENCE_KEY_TOKEN, "");
        if (!TextUtils.isEmpty(token))
            builder.header("Authorization", "Bearer " + token);
        // Latitude and longitude go out together or not at all.
        if (mLatitude != null && mLongitude != null)
            builder.header("X-Latitude", mLatitude).header("X-Longitude", mLongitude);
        return builder;
    }

    /**
     * Runs the call on OkHttp's threads and hands the result to the listener on the main thread.
     */
    private void enqueue(Request request, final ShowErrorDialog showErrorDialog, final ResponseListener listener) {
        // Both callbacks run on an OkHttp worker thread, hence the hop to the main thread before
        // the listener sees anything.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverOnMainThread(networkError(e), showErrorDialog, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ServerResponse serverResponse;
                try {
                    // Reading the body can still fail after the headers arrive, such as when the
                    // connection drops; that is reported like onFailure, as a network error.
                    serverResponse = read(response);
                } catch (IOException e) {
                    serverResponse = networkError(e);
                }
                deliverOnMainThread(serverResponse, showErrorDialog, listener);
            }
        });
    }

    private ServerResponse read(Response response) throws IOException {
        int code = response.code();
        // string() reads the whole body into memory and closes it; body() is non-null for
        // responses passed to onResponse or returned by execute.
        String body = response.body().string();
        JSONObject json;
        try {
            // A body that is not a JSON object leaves json null: "[]" with status 200 fails the
            // success test below and ends as GeneralError with code "200".
            json = new JSONObject(body);
        } catch (JSONException e) {
            json = null;
        }
        // The status is stored as text whether or not the call succeeded, and the parsed JSON,
        // possibly null, is kept as data for failure handlers too.
        ServerResponse serverResponse = new ServerResponse().setErrorCode(String.valueOf(code)).setData(json);
        if (response.isSuccessful() && json != null)
            return serverResponse.setErrorCodeType(ServerResponse.ErrorTypes.Success);

        Log.e(TAG, response.request().url() + " failed: " + code + " " + body);
        // The server's "message" is used only when it is a string; a number or object there leaves
        // the message unset.
        if (json != null && json.opt("message") instanceof String)
            serverResponse.setErrorMsg(json.optString("message"));
        // For example 401 and 403 give AuthenticationError, 503 gives ServerError, and 404 or 422
        // give GeneralError.
        if (code == 401 || code == 403)
            serverResponse.setErrorCodeType(ServerResponse.ErrorTypes.AuthenticationError);
        else if (code >= 500)
            serverResponse.setErrorCodeType(ServerResponse.ErrorTypes.ServerError);
        else
            serverResponse.setErrorCodeType(ServerResponse.ErrorTypes.GeneralError);
        return serverResponse;
    }

    private ServerResponse networkError(IOException e) {
        Log.e(TAG, "request failed", e);
        // "-1" marks failures that have no HTTP status; the message is the localized no-connection
        // text.
        return new ServerResponse().setErrorCode("-1")
                .setErrorMsg(mContext.getString(R.string.no_internet_connection))
                .setErrorCodeType(ServerResponse.ErrorTypes.NetworkError);
    }

    private void deliverOnMainThread(final ServerResponse serverResponse, final ShowErrorDialog showErrorDialog, final ResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(serverResponse, showErrorDialog, listener);
            }
        });
    }

    private void deliver(ServerResponse serverResponse, ShowErrorDialog showErrorDialog, ResponseListener listener) {
        // Success means a 2xx status and a JSON object body, as decided in read.
        if (serverResponse.getErrorCodeType() == ServerResponse.ErrorTypes.Success) {
            try {
                listener.onSuccessResponse(serverResponse);
            } catch (JSONException e) {
                Log.e(TAG, "onSuccessResponse", e);
            }
            return;
        }
        // The listener runs before the broadcast, and the broadcast carries the same
        // ServerResponse under the "response" extra.
        listener.onFailedResponse(serverResponse);
        if (showErrorDialog == ShowErrorDialog.TRUE)
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(new Intent("serverErrorIntent").putExtra("response", serverResponse));
    }
}
