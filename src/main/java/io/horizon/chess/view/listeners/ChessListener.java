/*
 * Callbacks for checkmate, flagged by side, and for piece moves.
 */
package io.horizon.chess.view.listeners;

public interface ChessListener {
    void CheckMate(boolean currentIsBlack);
    void PieceMoved(int row, int col, int newRow, int newCol);
}
