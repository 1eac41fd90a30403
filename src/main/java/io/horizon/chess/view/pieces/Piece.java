/*
 * Contract every piece provides: symbol, colour and candidate moves.
 */
package io.horizon.chess.view.pieces;

import java.util.List;

public interface Piece {
    String getSymbol();
    boolean isBlack();
    List<int[]> getPossibleMoves(int row, int col, boolean isBlack, String[][] board);
}
