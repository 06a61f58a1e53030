package com.belsavik.telecom.mesyarcom.common.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets the user pinch it between the minimum
 * and maximum zoom and pan it with one finger while zoomed. Its touch listener, if any, still
 * sees every touch first.
 */
public class TouchImageView extends ImageView {
    private Matrix mMatrix;
    private ScaleGestureDetector mScaleDetector;
    private float mMinZoom = 1f, mMaxZoom = 3f, mZoom = 1f;
    private float mLastX, mLastY;
    private int mLastPointerCount;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = Math.max(mMinZoom, Math.min(mMaxZoom, mZoom * detector.getScaleFactor()));
                float factor = zoom / mZoom;
                mZoom = zoom;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepImageInView();
                return true;
            }
        });
        setScaleType(ScaleType.MATRIX);
        fitImage();
    }

    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        mMinZoom = minZoom;
    }

    public boolean isZoomed() {
        return mZoom != 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Shows the whole image centred in the view, at zoom 1.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (mMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;
        float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        mZoom = 1f;
        setImageMatrix(mMatrix);
    }

    /**
     * Centres the image along a side where it is smaller than the view, and otherwise leaves no
     * gap between its edge and the view's.
     */
    private void keepImageInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        mMatrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private static float correction(float start, float end, float size) {
        if (end - start <= size) return (size - (end - start)) / 2f - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        int pointers = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans with one finger only, and not on the move right after a second finger lifts.
                if (pointers == 1 && mLastPointerCount == 1 && isZoomed()) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepImageInView();
                }
                mLastX = x;
                mLastY = y;
                break;
        }
        mLastPointerCount = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? pointers - 1 : pointers;
        // A zoomed image keeps its touches from a surrounding pager.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(isZoomed());
        return true;
    }
}
