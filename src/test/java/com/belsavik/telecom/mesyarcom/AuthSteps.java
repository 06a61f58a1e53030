package com.belsavik.telecom.mesyarcom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Steps the sign-in and profile tests share: accounts made straight at the backend stand-in, what a screen shows. */
final class AuthSteps {
    private static int next;

    private AuthSteps() {
    }

    /** A name no other test has used, in letters, as digits are refused in names. */
    static synchronized String unique(String prefix) {
        StringBuilder name = new StringBuilder(prefix);
        for (long n = System.currentTimeMillis() * 100 + next++; n > 0; n /= 26) name.append((char) ('a' + n % 26));
        return name.toString();
    }

    /** Calls the backend stand-in as a client would; the token is the session's or null. Returns the body. */
    static JSONObject call(String token, String name, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) form.add(pairs[i], pairs[i + 1]);
        Request.Builder request = new Request.Builder().url(Host.backend().getBaseUrl() + name).post(form.build());
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Registers an account and returns its session token; a complete one has gender, birth date and place. */
    static String account(String username, String password, boolean complete) throws Exception {
        String token = call(null, "register", "username", username, "email", username + "@mail.example",
                "password", password, "device_token", "", "device_model", "x").getJSONObject("result").getString("token");
        if (complete) call(token, "update_profile", "gender", "m", "d_o_b", "01-01-1990", "nationality", "Oman",
                "country", "Oman", "city", "Muscat", "password", "");
        return token;
    }

    /** The next screen the activity started, or null. */
    static Class<?> nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : classOf(next);
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        return Host.texts(ShadowDialog.getLatestDialog());
    }

}
