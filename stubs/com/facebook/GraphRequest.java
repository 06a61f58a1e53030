package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph API request, which this build cannot use: a "me" request answers,
 * on the main thread, with the requested fields (id, name, email, picture.data.url) of the account
 * the access token holds.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = accessToken == null ? null : me();
            callback.onCompleted(me, new GraphResponse());
        });
    }

    // Fields as "id,name,picture.type(large)": each name up to its first '.' or '('.
    private JSONObject me() {
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                String name = field.trim().split("[.(]")[0];
                if (name.equals("id")) me.put("id", accessToken.userId);
                else if (name.equals("name")) me.putOpt("name", accessToken.name);
                else if (name.equals("email")) me.putOpt("email", accessToken.email);
                else if (name.equals("picture")) me.put("picture", new JSONObject().put("data",
                        new JSONObject().put("url", accessToken.pictureUrl == null ? "" : accessToken.pictureUrl)));
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
