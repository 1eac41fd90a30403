/*
 * Queen piece that returns a fixed symbol per colour and sliding moves along all four straight
 * lines and all four diagonals. Each ray comes from getMovesInDirection and stops at the edge or
 * an own piece, or includes the first enemy. Colour tests use the piece's own field, not the
 * isBlack argument.
 */
package io.horizon.chess.view.pieces;

import io.horizon.chess.view.ChessBoardView;

import java.util.ArrayList;
import java.util.List;

public class Queen implements Piece {
    private final boolean isBlack;

    public Queen(boolean isBlack) {
        this.isBlack = isBlack;
    }

    @Override
    public String getSymbol() {
        return isBlack ? "♛" : "♕";
    }
    @Override
    public boolean isBlack(){return this.isBlack;}

    @Override
    public List<int[]> getPossibleMoves(int row, int col, boolean isBlack, String[][] board) {
        List<int[]> moves = new ArrayList<>();

        // Moves like Rook: Up, Down, Left, Right
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, -1, 0, this.isBlack, board)); // Up
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, 1, 0, this.isBlack, board));  // Down
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, 0, -1, this.isBlack, board)); // Left
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, 0, 1, this.isBlack, board));  // Right

        // Moves like Bishop: Diagonals
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, -1, -1, this.isBlack, board)); // Up-left
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, -1, 1, this.isBlack, board)); // Up-right
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, 1, -1, this.isBlack, board));  // Down-left
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, 1, 1, this.isBlack, board));   // Down-right

        return moves;
    }
}
