package com.belsavik.telecom.mesyarcom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import com.belsavik.telecom.mesyarcom.ads.AdCard;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.services.MatchesService;
import com.belsavik.telecom.mesyarcom.view.SwipeDeck.SwipeDeck;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.main.SwipeDeckAdapter;
import com.myapp.base.utils.MySharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Steps the deck, profile and who-liked-me tests share: users made at the backend stand-in, a login, the host's part for MatchesService. */
final class DeckSteps {
    private static int next;

    private DeckSteps() {
    }

    /** One user of the backend stand-in: id, session token, name. */
    static final class Account {
        String id, token, name;
    }

    /** A city no other test uses, so a deck shows only the users a test made. */
    static synchronized String city() {
        return "deck-city-" + System.nanoTime() % 1000000 + (next++);
    }

    /** Calls the backend stand-in as a client would; the token is the session's or null. Returns the body. */
    static JSONObject call(String token, String name, String... pairs) throws Exception {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < pairs.length; i += 2) form.addFormDataPart(pairs[i], pairs[i + 1]);
        if (name.equals("update_profile")) // one photo, a plain one-colour square the backend serves
            form.addFormDataPart("name0", "p.png", RequestBody.create(MediaType.parse("image/png"), bytes("/art/e57373.png")));
        Request.Builder request = new Request.Builder().url(Host.backend().getBaseUrl() + name).post(form.build());
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private static byte[] bytes(String path) throws Exception {
        String url = "http://127.0.0.1:" + Host.backend().getPort() + path;
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** Registers a complete profile of the given gender ("m"/"f") in the given city, born 1 January 1990, with one photo. */
    static Account user(String gender, String city) throws Exception {
        Account a = new Account();
        synchronized (DeckSteps.class) {
            a.name = "u" + gender + System.nanoTime() % 100000000 + (next++);
        }
        JSONObject result = call(null, "register", "username", a.name, "email", a.name + "@mail.example", "password", "secret1")
                .getJSONObject("result");
        a.token = result.getString("token");
        a.id = result.getString("user_id");
        call(a.token, "update_profile", "gender", gender, "d_o_b", "01-01-1990", "nationality", "Oman",
                "country", "Oman", "city", city);
        return a;
    }

    /** a likes each of the given users, as the deck's batch does. */
    static void likes(Account a, Account... others) throws Exception {
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < others.length; i++) {
            pairs.add("likes[" + i + "]");
            pairs.add(others[i].id);
        }
        call(a.token, "interest_all", pairs.toArray(new String[0]));
    }

    /** Whether who comes in a page of me's deck. */
    static boolean inPage(Account me, Account who) {
        try {
            return call(me.token, "get_random_matches_v3", "page_number", "1").getJSONArray("response").toString().contains(who.name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The names in a user's matches list. */
    static List<String> matches(Account a) throws Exception {
        JSONArray list = call(a.token, "get_matches_list_new", "page_number", "1").getJSONArray("response");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) names.add(list.getJSONObject(i).getString("username"));
        return names;
    }

    /** Logs a in through the backend's login and keeps what LoginActivity keeps after it. */
    static void login(Account a) throws Exception {
        JSONObject result = call(null, "login", "login", a.name, "password", "secret1", "regestration_type", "1")
                .getJSONObject("result");
        JSONObject user = result.getJSONObject("user_data");
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        prefs.SetStringPreferences("token", result.getString("token"));
        prefs.SetStringPreferences("user_id", user.getString("id"));
        prefs.SetStringPreferences("login_username", user.getString("username"));
        prefs.SetStringPreferences("email", user.getString("email"));
        prefs.SetStringPreferences("password", "secret1");
        prefs.SetStringPreferences("user_subscription", user.getString("packages_type"));
        a.token = result.getString("token");
    }

    /**
     * The host's part for the app's MatchesService, which Robolectric does not run: creates it, so that the
     * screens that start and bind it reach it.
     */
    static MatchesService service() {
        Application app = RuntimeEnvironment.getApplication();
        MatchesService service = Robolectric.buildService(MatchesService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MatchesService.class), service.onBind(null));
        return service;
    }

    /** The last Main started, to pause and resume it as leaving it for another screen does. */
    static ActivityController<MainActivity> controller;

    /** Main, logged in as a, with its deck loaded (count cards, or the no-users link when none). */
    static MainActivity main(Account a, int count) throws Exception {
        Host.backend();
        login(a);
        service();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        Host.idleUntil(() -> users(main) == count && (count > 0 || Host.texts(main).contains(main.getString(R.string.no_users))), 8000);
        Host.idle(300);
        return main;
    }

    /** The user cards in Main's deck (free users' decks also hold ad cards). */
    static int users(Activity main) {
        return ((SwipeDeckAdapter) field(main, "mAdapter")).getMisyarObjectsCount();
    }

    /** The card on top of Main's deck, or null. */
    static Object top(Activity main) {
        List<Object> cards = ((SwipeDeckAdapter) field(main, "mAdapter")).getObjectList();
        int position = (Integer) field(main, "currentCardPosition");
        return position < cards.size() ? cards.get(position) : null;
    }

    static String topName(Activity main) {
        return top(main) instanceof MisyarObject ? ((MisyarObject) top(main)).getUsername() : null;
    }

    /** Flings the ad cards on top away, as a user does. */
    static void skipAds(Activity main) throws InterruptedException {
        while (top(main) instanceof AdCard) ((SwipeDeck) main.findViewById(R.id.mainActivity_swipeDeck)).swipeTopCardLeft(180);
        Host.idle(100);
    }

    static Object field(Object owner, String name) {
        try {
            for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(owner);
                } catch (NoSuchFieldException ignored) {
                }
            }
            throw new AssertionError("no field " + name);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the match dialog while it shows. */
    static List<String> matchDialog(Activity screen) {
        return dialogTexts((Dialog) field(screen, "dialog_Matching"));
    }

    /** The texts of a dialog while it shows. */
    static List<String> dialogTexts(Dialog dialog) {
        return Host.texts(dialog);
    }

}
