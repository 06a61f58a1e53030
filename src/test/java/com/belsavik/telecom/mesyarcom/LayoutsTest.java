/*
 * Inflates each file found under src/main/res/layout, looked up by file name as a layout resource,
 * inside a resumed AppCompatActivity using AppTheme, and fails naming the first layout that cannot
 * be inflated.
 */
package com.belsavik.telecom.mesyarcom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Every layout of src/main/res/layout inflates in a screen with the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup creates the activity, so inflation resolves the app's
        // theme attributes.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The relative path is resolved against the test's working directory; a missing or empty
        // folder fails the assertion instead of passing with nothing checked.
        File[] files = new File("src/main/res/layout").listFiles();
        assertTrue(files != null && files.length > 0);
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // A name with no layout resource gives 0, and inflating 0 throws, which the catch
            // below reports under that name.
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            try {
                // Passing a parent with attachToRoot false lets the root's layout params be read
                // without attaching the view.
                assertNotNull(name, inflater.inflate(id, new FrameLayout(activity), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
