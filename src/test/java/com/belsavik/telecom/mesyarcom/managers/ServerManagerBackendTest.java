/*
 * Runs ServerManager requests under Robolectric and checks both what reaches the ResponseListener
 * callbacks and what the app is left holding afterwards: saved preferences, the next started
 * activity and photo bytes fetched by URL. The static call helper is the single path for every
 * request: it passes in a listener that records the answer, then waits on Host.idleUntil until one
 * of the two callbacks has fired. register builds each test's accounts, giving every account its
 * own name so that accounts from different tests never share a username or email. The three tests
 * cover a full profile round trip, a rejected session ending in the login screen, and a daily
 * super-like limit.
 */
package com.belsavik.telecom.mesyarcom.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belsavik.telecom.mesyarcom.Host;
import com.belsavik.telecom.mesyarcom.object.MatchingObject;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.view.login.LoginActivity;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Consumer;

/** One request of each kind from ServerManager to the backend stand-in and back, read as the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class ServerManagerBackendTest {
    /**
     * prefs is built on the same Robolectric application that ServerManager.getInstance receives,
     * so the tests read the very preferences the assertions expect the app to have written, such
     * as "user_image" and "isLoggedIn".
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MySharedPreferences prefs = new MySharedPreferences(app);
    private ServerManager server;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        server = ServerManager.getInstance(app);
    }

    /** Runs one ServerManager call and waits for its answer; [0] success, [1] failure. */
    static ServerResponse[] call(Consumer<ResponseListener> request) throws Exception {
        // Two slots show which callback fired; the other stays null. A caller that reads the wrong
        // slot, such as [0].getData() after a failed request, throws NullPointerException, and
        // that fails the test.
        final ServerResponse[] got = new ServerResponse[2];
        request.accept(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                got[0] = response;
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                got[1] = response;
            }
        });
        // The wait ends as soon as either slot is filled, or when the limit of 10000 passed to
        // Host.idleUntil is reached.
        Host.idleUntil(() -> got[0] != null || got[1] != null, 10000);
        return got;
    }

    /** Registers a new account (multipart) and returns its id; its session token becomes the app's. */
    private String register(String name) throws Exception {
        User user = new User().setEmail(name + "@example.com").setUsername(name).setPassword("Secret123")
                .setDeviceToken("").setDevice_model("robolectric");
        // String.valueOf turns whatever getData() holds into the id string; a number 7 becomes
        // "7".
        return String.valueOf(call(l -> server.registerUserInfo(user, false, null, l))[0].getData());
    }

    @Test
    public void formAndMultipartRequestsAndThePhotoServedBack() throws Exception {
        String id = register("round1");
        User login = new User().setPassword("Secret123").setDeviceToken("");
        // The login takes the email and the password given at registration; the success data is
        // cast to User.
        User me = (User) call(l -> server.loginRequest("round1@example.com", login, l))[0].getData();
        assertEquals("round1", me.getUsername());

        // These are arbitrary bytes that the last assertion compares byte for byte against what
        // the link serves.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 9, 8, 7, 6, (byte) 0xFF, (byte) 0xD9};
        File file = new File(app.getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), photo);
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        // Reuses the User returned by login, filling in the id, credentials and flags, and
        // attaches the file through setGetImagesFiles.
        me.setId(id).setPassword("Secret123").setEmail("round1@example.com").setNotification_match("1")
                .setNotification_chat("1").setDeleted_images("0").setGetImagesFiles(files);
        // Only the success slot is checked here; the contents of the response are not examined.
        assertTrue(call(l -> server.updateProfile(me, 2, true, l))[0] != null);

        JSONObject result = (JSONObject) call(l -> server.getUserDetails(id, l))[0].getData();
        String link = result.getJSONArray("user_images").getJSONObject(0).getString("link");
        // Expects the app to have saved, under "user_image", the same link that the details
        // response lists first.
        assertEquals(link, prefs.GetStringPreferences("user_image", ""));
        try (InputStream in = new URL("http://" + link).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void aStaleSessionEndsInTheLoginScreen() throws Exception {
        // Fakes a logged-in app holding the token "stale", which no registration in these tests
        // returns.
        prefs.SetStringPreferences("token", "stale");
        prefs.SetBooleanPreferences("isLoggedIn", true);
        // The failure slot must carry error code "403".
        assertEquals("403", call(l -> server.getUserDetails("1", l))[1].getErrorCode());
        // Robolectric's shadow of the application reports the next Intent started. The test
        // expects that Intent to open LoginActivity and expects the login flag to have been
        // cleared.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs.GetBooleanPreferences("isLoggedIn", false));
    }

    @Test
    public void aSecondRingTheSameDayFailsWithTheTimeUntilMore() throws Exception {
        MisyarObject first = new MisyarObject(), second = new MisyarObject();
        first.setId(register("ringed1"));
        second.setId(register("ringed2"));
        String me = register("ringer");
        // The first super like from a brand-new account must succeed.
        assertTrue(call(l -> server.superLikeMisyar(me, first, 3, l))[0] != null);
        // A second super like on the same day, aimed at a different user, is expected to land in
        // the failure slot.
        ServerResponse failed = call(l -> server.superLikeMisyar(me, second, 3, l))[1];
        assertEquals("429", failed.getErrorCode());
        long time = ((MatchingObject) failed.getData()).getTime();
        // The remaining time must lie in (0, 86400000], because 24*60*60*1000 is 86,400,000, one
        // day in milliseconds.
        assertTrue(time > 0 && time <= 24 * 60 * 60 * 1000L);
    }
}
