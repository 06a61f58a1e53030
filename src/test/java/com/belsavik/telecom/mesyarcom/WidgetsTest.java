/*
 * Exercises the deck, the age range bar from the search settings layout, the media chooser's
 * result handler, and a base-screen progress dialog inside Robolectric. No real input is used:
 * synthetic touches and explicit layout drive the widgets. touch sends one MotionEvent, lay gives
 * a view an exact size at the origin, and settle runs one second of the main looper so animations
 * and posted work finish. The deck is fed a five-card adapter and swiped both by hand and by
 * calls. The chooser reads a content URI backed by in-memory bytes.
 */
package com.belsavik.telecom.mesyarcom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.anas.mediachooser.Callbacks;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.TermsAndConditionsActivity;
import com.anas.mediachooser.Chooser;
import com.anas.mediachooser.MediaChooserOptions;
import com.belsavik.telecom.mesyarcom.view.SwipeDeck.SwipeDeck;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The swipe deck, the range bar and the media chooser as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * A plain AppCompatActivity host, built fresh for each test, since JUnit makes a new instance
     * per test method.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y is fixed at 10 and meta state at 0; only the action and x vary.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        // Obtained events come from a pool and are handed back after dispatch.
        event.recycle();
    }

    private static void lay(View view, int width, int height) {
        // EXACTLY specs force the given size, so the widgets work with known widths: 300 for the
        // deck and 400 for the bar.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void progressDialogTakenDownRightAfterItIsPutUpGoesAway() throws Exception {
        BaseFragmentActivity screen = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        screen.vShowProgressDialog("x", true);
        // Removing right after showing, before the looper runs, must still leave no dialog
        // fragment once the pending work has run.
        screen.vRemoveProgressDialog();
        settle();
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void swipeDeckReportsEachSwipeAndBringsBackTheLast() {
        final List<String> swipes = new ArrayList<>();
        SwipeDeck deck = new SwipeDeck(activity);
        activity.setContentView(deck);
        // The deck fades these child ids on the top card as it is dragged: icon1 going left, icon2
        // going right.
        deck.setLeftImage(android.R.id.icon1);
        deck.setRightImage(android.R.id.icon2);
        deck.setCallback(new SwipeDeck.SwipeDeckCallback() {
            public void cardSwipedLeft(long itemId) { swipes.add("left " + itemId); }
            public void cardSwipedRight(long itemId) { swipes.add("right " + itemId); }
            public boolean isDragEnabled(long itemId) { return true; }
        });
        deck.setAdapter(new BaseAdapter() {
            public int getCount() { return 5; }
            public Object getItem(int position) { return "card " + position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cards come back as they are; new ones get both overlay images so the
                // deck can find them by id.
                if (convertView != null) return convertView;
                FrameLayout card = new FrameLayout(parent.getContext());
                for (int id : new int[]{android.R.id.icon1, android.R.id.icon2}) {
                    ImageView image = new ImageView(parent.getContext());
                    image.setId(id);
                    card.addView(image);
                }
                return card;
            }
        });
        lay(deck, 300, 400);
        // The adapter has five items, yet only three cards are attached at once.
        assertEquals(3, deck.getChildCount());

        // The last child is drawn on top, so it is the card the user drags.
        View top = deck.getChildAt(deck.getChildCount() - 1);
        touch(top, MotionEvent.ACTION_DOWN, 100);
        touch(top, MotionEvent.ACTION_MOVE, 160);
        assertTrue(top.findViewById(android.R.id.icon2).getAlpha() > 0);
        assertEquals(0f, top.findViewById(android.R.id.icon1).getAlpha(), 0f);
        touch(top, MotionEvent.ACTION_UP, 160); // under a third of the width: springs back
        settle();
        assertTrue(swipes.isEmpty());
        assertEquals(0f, top.getTranslationX(), 0f);

        touch(top, MotionEvent.ACTION_DOWN, 100);
        // Dragging from 100 back to 10 shows the left overlay instead.
        touch(top, MotionEvent.ACTION_MOVE, 10);
        assertTrue(top.findViewById(android.R.id.icon1).getAlpha() > 0);
        // Released at -50, 150 pixels from the start, which is past a third of 300, so card 0 goes
        // left.
        touch(top, MotionEvent.ACTION_UP, -50);
        deck.swipeTopCardRight(100);
        settle();
        // unSwipeCard brings card 1 back on top, so the next left swipe reports id 1 again.
        deck.unSwipeCard();
        settle();
        deck.swipeTopCardLeft(100);
        assertEquals(List.of("left 0", "right 1", "left 1"), swipes);
    }

    @Test
    public void rangeBarReportsStartValuesThenTheDraggedRange() {
        final long[] range = new long[2];
        activity.setContentView(R.layout.activity_search_settings);
        CrystalRangeSeekbar bar = activity.findViewById(R.id.searchSettingsActivity_AgeRange_SeekBar);
        bar.setOnRangeSeekbarChangeListener((min, max) -> {
            range[0] = min.longValue();
            range[1] = max.longValue();
        });
        lay(bar, 400, 40);
        // apply pushes both start values through the listener.
        bar.setMinStartValue(25);
        bar.setMaxStartValue(40);
        bar.apply();
        assertArrayEquals(new long[]{25, 40}, range);

        touch(bar, MotionEvent.ACTION_DOWN, 400); // the nearer thumb, max, goes to the layout's max
        assertArrayEquals(new long[]{25, 100}, range);
        touch(bar, MotionEvent.ACTION_MOVE, 0); // and can't pass the min thumb
        touch(bar, MotionEvent.ACTION_UP, 0);
        assertArrayEquals(new long[]{25, 25}, range);
        touch(bar, MotionEvent.ACTION_DOWN, 0); // min goes to the layout's min
        assertArrayEquals(new long[]{18, 25}, range);
    }

    @Test
    public void chooserHandsBackThePickedImageAsAFileOrReportsCancel() throws Exception {
        final List<Object> got = new ArrayList<>();
        Callbacks callbacks = new Callbacks() {
            public void onImagesPicked(ArrayList<File> files, Chooser.ImageSource source) { got.add(files.get(0)); got.add(source); }
            public void onMediaPickerError(Exception e, Chooser.ImageSource source) { got.add(e); }
            public void onCanceled(Chooser.ImageSource source) { got.add("canceled " + source); }
        };
        // Picked images must land in this folder, which is set as the compressed image path.
        File dir = new File(activity.getCacheDir(), "picked");
        MediaChooserOptions options = new MediaChooserOptions();
        options.setCompressedImagePath(dir.getPath());
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5};
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The shadow content resolver serves these bytes for the URI, so the chooser reads them
        // without a real provider.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));

        Chooser.handleActivityResult(7458, Activity.RESULT_OK, new Intent().setData(uri), activity, options, callbacks);
        File file = (File) got.get(0);
        assertEquals(dir, file.getParentFile());
        // The file holds exactly the bytes served, unchanged.
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
        assertEquals(Chooser.ImageSource.GALLERY_PHOTO, got.get(1));

        Chooser.handleActivityResult(7460, Activity.RESULT_CANCELED, null, activity, options, callbacks);
        // Index 2, because the first call added the file and the source.
        assertEquals("canceled CAMERA_PHOTO", got.get(2));
    }
}
