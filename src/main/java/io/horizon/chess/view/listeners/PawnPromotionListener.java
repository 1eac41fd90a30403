/*
 * Callback given the square and side of a pawn promotion.
 */
package io.horizon.chess.view.listeners;

public interface PawnPromotionListener {
    void onPawnPromotion(int row, int col, boolean isBlack);
}
