package com.belsavik.telecom.mesyarcom.view.SwipeDeck;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.belsavik.telecom.mesyarcom.view.SwipeDeck.Utility.SwipeCallback;

import java.util.ArrayList;

/**
 * A stack of cards over an Adapter. The top few adapter items are shown as cards, the top one
 * above the rest. Dragging the top card moves and tilts it and fades in the left or right image
 * of the card; released past a third of the deck's width it leaves that way, otherwise it springs
 * back. Every swipe, by hand or by swipeTopCardLeft/Right, reports the adapter's item id of the
 * card to the SwipeDeckCallback as soon as it starts; unSwipeCard brings the last card back.
 */
public class SwipeDeck extends FrameLayout {
    private static final int NUMBER_OF_CARDS = 3;
    private static final float ROTATION_DEGREES = 15f;
    private static final float CARD_SPACING_DP = 8f;
    private static final float CARD_SCALE_STEP = 0.04f;
    private static final int RETURN_DURATION = 200;

    private Adapter mAdapter;
    private SwipeDeckCallback mCallback;
    private int mLeftImageId, mRightImageId;
    /**
     * Adapter position of the card on top; every card before it has been swiped.
     */
    private int mPosition;
    /**
     * The direction of each swipe, in order (true = right); unSwipeCard takes the last one.
     */
    private final ArrayList<Boolean> mSwipedRight = new ArrayList<>();
    /**
     * The cards shown, top first, and the adapter items they show. Cards flying off are
     * children of the deck but not in this list.
     */
    private final ArrayList<View> mCards = new ArrayList<>();
    private final ArrayList<Object> mCardItems = new ArrayList<>();
    /**
     * Side (1 right, -1 left) the next new top card comes back from, set by unSwipeCard.
     */
    private int mUndoFrom;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            renderCards();
        }

        @Override
        public void onInvalidated() {
            renderCards();
        }
    };

    private final SwipeCallback mSwipeCallback = new SwipeCallback() {
        @Override
        public void cardOffScreen(View card) {
            removeView(card);
        }

        @Override
        public void cardSwipedLeft(View card) {
            if (card == topCard()) swipeTopCard(false, RETURN_DURATION);
        }

        @Override
        public void cardSwipedRight(View card) {
            if (card == topCard()) swipeTopCard(true, RETURN_DURATION);
        }

        @Override
        public boolean isDragEnabled() {
            return topCard() != null && (mCallback == null || mCallback.isDragEnabled(mAdapter.getItemId(mPosition)));
        }

        @Override
        public void cardActionDown() {
            ViewParent parent = getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void cardActionUp() {
            ViewParent parent = getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
        }
    };

    public SwipeDeck(Context context) {
        super(context);
    }

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeDeck(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        mPosition = 0;
        mSwipedRight.clear();
        mCards.clear();
        mCardItems.clear();
        removeAllViews();
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        renderCards();
    }

    public void setCallback(SwipeDeckCallback callback) {
        mCallback = callback;
    }

    /**
     * Id of the view inside each card that shows while the card is dragged left.
     */
    public void setLeftImage(int viewId) {
        mLeftImageId = viewId;
    }

    /**
     * Id of the view inside each card that shows while the card is dragged right.
     */
    public void setRightImage(int viewId) {
        mRightImageId = viewId;
    }

    public void swipeTopCardLeft(int duration) {
        swipeTopCard(false, duration);
    }

    public void swipeTopCardRight(int duration) {
        swipeTopCard(true, duration);
    }

    /**
     * Brings the last swiped card back on top, from the side it left by.
     */
    public void unSwipeCard() {
        if (mAdapter == null || mPosition == 0) return;
        mPosition--;
        boolean right = !mSwipedRight.isEmpty() && mSwipedRight.remove(mSwipedRight.size() - 1);
        mUndoFrom = right ? 1 : -1;
        renderCards();
    }

    private View topCard() {
        return mCards.isEmpty() ? null : mCards.get(0);
    }

    private void swipeTopCard(boolean right, int duration) {
        final View card = topCard();
        if (card == null) return;
        int position = mPosition++;
        mSwipedRight.add(right);
        mCards.remove(0);
        mCardItems.remove(0);

        int side = right ? 1 : -1;
        setOverlayAlpha(card, side);
        card.animate().translationX(side * (getWidth() + card.getWidth())).rotation(side * ROTATION_DEGREES)
                .setDuration(duration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mSwipeCallback.cardOffScreen(card);
                    }
                });
        renderCards();

        if (mCallback != null) {
            if (right) mCallback.cardSwipedRight(mAdapter.getItemId(position));
            else mCallback.cardSwipedLeft(mAdapter.getItemId(position));
        }
    }

    /**
     * Shows the adapter items from mPosition on, reusing the card of an item already shown so a
     * card being dragged stays under the finger when the data changes.
     */
    private void renderCards() {
        View oldTop = topCard();
        ArrayList<View> oldCards = new ArrayList<>(mCards);
        ArrayList<Object> oldItems = new ArrayList<>(mCardItems);
        mCards.clear();
        mCardItems.clear();

        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = mPosition; i < count && i < mPosition + NUMBER_OF_CARDS; i++) {
            Object item = mAdapter.getItem(i);
            View convertView = null;
            for (int j = 0; j < oldItems.size(); j++) {
                if (oldItems.get(j) == item) {
                    convertView = oldCards.remove(j);
                    oldItems.remove(j);
                    break;
                }
            }
            View card = mAdapter.getView(i, convertView, this);
            if (convertView != null && convertView != card) removeView(convertView);
            if (card.getParent() == null) {
                addView(card);
                card.setOnTouchListener(new SwipeListener(mSwipeCallback));
            }
            mCards.add(card);
            mCardItems.add(item);
        }
        for (View card : oldCards) removeView(card);

        // Bottom card first, so the top card ends above the rest, and cards flying off above all.
        for (int d = mCards.size() - 1; d >= 0; d--) mCards.get(d).bringToFront();
        ArrayList<View> leaving = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (!mCards.contains(getChildAt(i))) leaving.add(getChildAt(i));
        }
        for (View card : leaving) card.bringToFront();

        float spacing = CARD_SPACING_DP * getResources().getDisplayMetrics().density;
        for (int d = 0; d < mCards.size(); d++) {
            View card = mCards.get(d);
            if (d > 0) {
                card.animate().cancel();
                card.setTranslationX(0);
                card.setRotation(0);
                card.setTranslationY(d * spacing);
                card.setScaleX(1 - d * CARD_SCALE_STEP);
                card.setScaleY(1 - d * CARD_SCALE_STEP);
                setOverlayAlpha(card, 0);
            } else if (card != oldTop) {
                if (mUndoFrom != 0) {
                    card.setTranslationX(mUndoFrom * getWidth());
                    card.setRotation(mUndoFrom * ROTATION_DEGREES);
                }
                setOverlayAlpha(card, 0);
                card.animate().translationX(0).translationY(0).rotation(0).scaleX(1).scaleY(1)
                        .setDuration(RETURN_DURATION).setListener(null);
            }
        }
        mUndoFrom = 0;
    }

    /**
     * value below 0 shows the left image, above 0 the right one, by its size (up to 1).
     */
    private void setOverlayAlpha(View card, float value) {
        View left = mLeftImageId == 0 ? null : card.findViewById(mLeftImageId);
        View right = mRightImageId == 0 ? null : card.findViewById(mRightImageId);
        if (left != null) left.setAlpha(Math.min(1f, Math.max(0f, -value)));
        if (right != null) right.setAlpha(Math.min(1f, Math.max(0f, value)));
    }

    /**
     * Drags a card and reports the outcome to the deck through its SwipeCallback; a touch that
     * barely moves is a click on the card.
     */
    private class SwipeListener implements OnTouchListener {
        private final SwipeCallback callback;
        private float downX, downY;
        private boolean dragging;

        SwipeListener(SwipeCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onTouch(View card, MotionEvent event) {
            if (card != topCard()) return false;
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            float threshold = Math.max(getWidth(), 1) / 3f;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (!callback.isDragEnabled()) return false;
                    dragging = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    card.animate().cancel();
                    callback.cardActionDown();
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (!dragging) return false;
                    card.setTranslationX(dx);
                    card.setTranslationY(dy);
                    card.setRotation(ROTATION_DEGREES * dx / Math.max(getWidth(), 1));
                    setOverlayAlpha(card, dx / threshold);
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) return false;
                    dragging = false;
                    callback.cardActionUp();
                    boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                    if (up && dx > threshold) {
                        callback.cardSwipedRight(card);
                    } else if (up && dx < -threshold) {
                        callback.cardSwipedLeft(card);
                    } else {
                        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        if (up && Math.abs(dx) < slop && Math.abs(dy) < slop) card.performClick();
                        setOverlayAlpha(card, 0);
                        card.animate().translationX(0).translationY(0).rotation(0)
                                .setDuration(RETURN_DURATION).setListener(null);
                    }
                    return true;
            }
            return false;
        }
    }

    public interface SwipeDeckCallback {
        void cardSwipedLeft(long itemId);

        void cardSwipedRight(long itemId);

        boolean isDragEnabled(long itemId);
    }
}
