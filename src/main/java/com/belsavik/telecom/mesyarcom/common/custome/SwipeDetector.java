/*
 * Stores the raw screen position at ACTION_DOWN, voids the gesture once a second finger lands, and
 * at ACTION_UP weighs the total displacement against a density-scaled threshold before calling
 * exactly one listener method or none.
 */
package com.belsavik.telecom.mesyarcom.common.custome;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells its listener which way a one-finger touch went, when it went far enough from where it
 * started: up, down, left or right, whichever way it moved more.
 */
public class SwipeDetector implements View.OnTouchListener {
    /**
     * In dp; the constructor converts it to pixels, e.g. 80 dp at density 2.0 gives 160 px.
     */
    private static final int MIN_DISTANCE_DP = 80;

    private final float mMinDistance;
    private OnSwipeListener mListener;
    private float mDownX, mDownY;
    private boolean mMultiTouch;

    public SwipeDetector(Context context) {
        mMinDistance = MIN_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mMultiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMultiTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Only the larger axis has to reach the threshold: at 160 px, dx = -170 and dy =
                // 40 passes and, since |dx| >= |dy|, ends in onSwipeLeft.
                if (mListener == null || mMultiTouch || Math.max(Math.abs(dx), Math.abs(dy)) < mMinDistance)
                    return false;
                // A tie goes to the horizontal branch; screen y grows downward, so a negative dy
                // means up.
                if (Math.abs(dy) > Math.abs(dx)) {
                    if (dy < 0) mListener.onSwipeUp();
                    else mListener.onSwipeDown();
                } else {
                    if (dx < 0) mListener.onSwipeLeft();
                    else mListener.onSwipeRight();
                }
                return true;
        }
        // Returning false hands down and move events on to the view's own onTouchEvent; the
        // ACTION_UP reaches this listener only if the view consumed the down.
        return false;
    }

    public interface OnSwipeListener {
        void onSwipeUp();

        void onSwipeDown();

        void onSwipeLeft();

        void onSwipeRight();
    }
}
