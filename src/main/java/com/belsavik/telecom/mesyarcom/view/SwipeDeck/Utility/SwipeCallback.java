package com.belsavik.telecom.mesyarcom.view.SwipeDeck.Utility;

import android.view.View;

/**
 * Implement this interface to receive various swipe commands and update the
 * user's state.
 */
public interface SwipeCallback {
    /**
     * Indicates a card is being moved off screen.
     * 
     * @param card
     *            The card going off screen.
     */
    void cardOffScreen(View card);

    /**
     * Indicates a user has swiped left on a card.
     * 
     * @param card
     *            The card being swiped left.
     */
    void cardSwipedLeft(View card);

    /**
     * Indicates a user has swiped right on a card.
     * 
     * @param card
     *            The card being swiped right.
     */
    void cardSwipedRight(View card);

    /**
     * Indicates whether the user is allowed to drag the cards.
     * 
     * @return {@code true} if cards can be dragged; {@code false} if they
     *         cannot.
     */
    boolean isDragEnabled();

    void cardActionDown();

    void cardActionUp();
}
