package io.horizon.chess.view;

public interface PawnPromotionListener {
    /**
     * Reports a pawn promotion at row, col; isBlack gives the pawn's side.
     */
    void onPawnPromotion(int row, int col, boolean isBlack);
}
