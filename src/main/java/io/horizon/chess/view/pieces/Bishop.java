/*
 * Bishop piece that returns a fixed symbol per colour and diagonal sliding moves. getPossibleMoves
 * ignores its isBlack argument and uses the colour fixed at construction, so friend-or-enemy tests
 * follow the piece itself.
 */
package io.horizon.chess.view.pieces;

import io.horizon.chess.view.ChessBoardView;

import java.util.ArrayList;
import java.util.List;

public class Bishop implements Piece {
    private final boolean isBlack;

    public Bishop(boolean isBlack) {
        this.isBlack = isBlack;
    }

    @Override
    public String getSymbol() {
        return isBlack ? "♝" : "♗";
    }
    @Override
    public boolean isBlack() { return isBlack; }
    @Override
    public List<int[]> getPossibleMoves(int row, int col, boolean isBlack, String[][] board) {
        // Each of the four rays ends at the board edge or an own piece, or takes the first enemy
        // and stops; results are appended in the order listed.
        List<int[]> moves = new ArrayList<>();

        // Directions for diagonal moves: Up-left, Up-right, Down-left, Down-right
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, -1, -1, this.isBlack, board)); // Up-left
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, -1, 1, this.isBlack, board)); // Up-right
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, 1, -1, this.isBlack, board)); // Down-left
        moves.addAll(ChessBoardView.getMovesInDirection(row, col, 1, 1, this.isBlack, board)); // Down-right

        return moves;
    }
}
