package com.belsavik.telecom.mesyarcom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belsavik.telecom.mesyarcom.managers.OkHttpRequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.OkHttpClient;

/** The Android host's part for runs and tests: the backend stand-in, the server-address setting, starting screens. */
public final class Host {
    private static Backend backend;
    private static Application application;

    private Host() {
    }

    /** Starts the backend stand-in once on a free port and points the app's server address at it. */
    public static synchronized Backend backend() throws Exception {
        freshProcess();
        if (backend == null) {
            backend = Backend.start(0);
        }
        System.setProperty("mesyarcom.base_url", backend.getBaseUrl());
        return backend;
    }

    /**
     * Each test runs as in a new process: LocalBroadcastManager and the image loader are process-wide singletons, so
     * the receivers that screens of an earlier test (an earlier Application) left, and the image loader set up with
     * that Application's (now deleted) cache folders, are dropped.
     */
    public static void freshProcess() throws Exception {
        if (RuntimeEnvironment.getApplication() == application) return;
        application = RuntimeEnvironment.getApplication();
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    /** Runs the main looper, its clock following real time so that delayed work and network answers come, until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        for (long waited = 0; waited <= millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets the given time pass, then goes on until the server has answered every call the app has made. */
    public static void idle(long millis) throws InterruptedException {
        idleUntil(() -> false, millis);
        OkHttpClient client = (OkHttpClient) DeckSteps.field(OkHttpRequestManager.getInstance(RuntimeEnvironment.getApplication()), "mClient");
        boolean[] quiet = {false}; // no call running at the end of the last step, whose answer the next step then handles
        idleUntil(() -> {
            boolean was = quiet[0];
            quiet[0] = client.dispatcher().runningCallsCount() == 0;
            return was && quiet[0];
        }, 10000);
    }

    /** Creates, starts and resumes the activity an Intent names. */
    public static Activity start(Intent intent) throws Exception {
        freshProcess();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Follows the app as it routes itself: grants the permissions a screen asks for, as a user would, lets time pass,
     * and starts each screen a screen starts, until one settles for the given time. Returns the screen reached.
     */
    public static Activity follow(Activity activity, long settleMillis) throws Exception {
        for (int hops = 0; hops < 10; hops++) {
            ShadowActivity shadow = shadowOf(activity);
            Intent next = null;
            ShadowActivity.PermissionsRequest answered = null;
            for (long waited = 0; next == null && waited < settleMillis; waited += 50) {
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                if (request != null && request != answered) {
                    answered = request;
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                    int[] results = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                }
                idle(50);
                next = shadow.getNextStartedActivity();
                if (next != null && next.getComponent() == null) next = null; // the system's own screens, e.g. permissions
            }
            if (next == null) return activity;
            activity = start(next);
        }
        return activity;
    }

    /** The texts a screen shows on the display: labels, and the hints of empty inputs. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts a dialog shows while it is up. */
    public static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            if ((shown == null || shown.length() == 0) && view instanceof EditText) shown = text.getHint();
            if (shown != null && shown.toString().trim().length() > 0) texts.add(shown.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Draws the screen into a PNG file (needs Robolectric's native graphics). */
    public static void shot(Activity activity, String path) throws Exception {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
