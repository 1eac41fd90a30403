/*
 * Rook piece that returns a fixed symbol per colour and sliding moves along its row and column.
 * Each ray stops at the board edge or an own piece, or takes the first enemy. Colour tests use the
 * piece's own field; the isBlack argument is ignored.
 */
package io.horizon.chess.view.pieces;

import io.horizon.chess.view.ChessBoardView;

import java.util.ArrayList;
import java.util.List;

public class Rook implements Piece {
    private final boolean isBlack;

    public Rook(boolean isBlack) {
        this.isBlack = isBlack;
    }

    @Override
    public String getSymbol() {
        return isBlack ? "♜" : "♖";
    }
    @Override
    public boolean isBlack(){return this.isBlack;}

    @Override
    public List<int[]> getPossibleMoves(int row, int col, boolean isBlack, String[][] board) {
        List<int[]> moves = new ArrayList<>();

        // Directions for straight moves: Up, Down, Left, Right
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, -1, 0, this.isBlack, board)); // Up
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, 1, 0, this.isBlack, board));  // Down
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, 0, -1, this.isBlack, board)); // Left
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, 0, 1, this.isBlack, board));  // Right

        return moves;
    }
}
