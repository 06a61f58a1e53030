/*
 * Sends form POSTs through OkHttpRequestManager to the local backend and inspects the
 * ServerResponse objects its listener receives. The helper splits these into a success slot and a
 * failure slot. setUp collects every response broadcast under "serverErrorIntent", so the tests
 * can check that a failure is broadcast only when ShowErrorDialog.TRUE is passed, and that nothing
 * is broadcast on success. The session token is read from MySharedPreferences, so a test stores it
 * before a call that needs it, or blanks it to get a 403.
 */
package com.belsavik.telecom.mesyarcom.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belsavik.telecom.mesyarcom.Host;
import com.belsavik.telecom.mesyarcom.managers.OkHttpRequestManager.ShowErrorDialog;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/** The HTTP layer under every ServerManager call, against the backend stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final OkHttpRequestManager http = OkHttpRequestManager.getInstance(context);
    /**
     * Filled by the receiver from setUp; each entry is the very object the failing listener got.
     */
    private final List<ServerResponse> broadcast = new ArrayList<>();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = Host.backend().getBaseUrl();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcast.add((ServerResponse) intent.getSerializableExtra("response"));
            }
        }, new IntentFilter("serverErrorIntent"));
    }

    /** Posts a form and waits for the answer on the main thread; [0] success, [1] failure. */
    private ServerResponse[] post(String url, ShowErrorDialog flag, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come as name, value pairs; an odd count makes fields[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        return ServerManagerBackendTest.call(listener -> http.POST_Request("mesyarcom-android", url, form.build(), flag, listener));
    }

    @Test
    public void successCarriesTheBodyAndTheSessionTokenIsSent() throws Exception {
        ServerResponse registered = post(base + "register", ShowErrorDialog.TRUE,
                "email", "http1@example.com", "username", "http1", "password", "Secret123")[0];
        JSONObject result = ((JSONObject) registered.getData()).getJSONObject("result");
        assertEquals(ServerResponse.ErrorTypes.Success, registered.getErrorCodeType());

        // Storing the register token here is what lets the next request pass, and the profile
        // answer proves it was sent.
        new MySharedPreferences(context).SetStringPreferences("token", result.getString("token"));
        ServerResponse profile = post(base + "get_profile_details", ShowErrorDialog.TRUE, "user_id", result.getString("user_id"))[0];
        assertEquals("http1", ((JSONObject) profile.getData()).getJSONObject("result").getJSONObject("user_data").getString("username"));
        assertEquals(0, broadcast.size());
    }

    @Test
    public void failuresCarryStatusMessageAndBodyAndAreBroadcastOnlyWhenFlagged() throws Exception {
        post(base + "register", ShowErrorDialog.TRUE, "email", "http2@example.com", "username", "http2", "password", "Secret123");
        // Registering http2 first makes its username taken, so the check fails with 409, and FALSE
        // keeps it off the broadcast.
        ServerResponse taken = post(base + "check_username_exist", ShowErrorDialog.FALSE, "username", "http2")[1];
        assertEquals("409", taken.getErrorCode());
        assertEquals("username already used", taken.getErrorMsg());
        assertEquals(409, ((JSONObject) taken.getData()).getInt("code"));
        assertEquals(ServerResponse.ErrorTypes.GeneralError, taken.getErrorCodeType());
        assertEquals(0, broadcast.size());

        // An empty token is refused with 403, mapped to AuthenticationError, and broadcast because
        // TRUE was passed.
        new MySharedPreferences(context).SetStringPreferences("token", "");
        ServerResponse denied = post(base + "get_profile_details", ShowErrorDialog.TRUE, "user_id", "1")[1];
        assertEquals("403", denied.getErrorCode());
        assertEquals(ServerResponse.ErrorTypes.AuthenticationError, denied.getErrorCodeType());
        assertSame(denied, broadcast.get(0));

        int closed;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ServerResponse offline = post("http://127.0.0.1:" + closed + "/x", ShowErrorDialog.TRUE)[1];
        assertEquals(ServerResponse.ErrorTypes.NetworkError, offline.getErrorCodeType());
        // A network failure carries no body.
        assertNull(offline.getData());
        assertSame(offline, broadcast.get(1));
    }
}
