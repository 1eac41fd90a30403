/*
 * King piece that returns a fixed symbol per colour and one-step moves in all eight directions.
 * Colour tests use the piece's own field, not the isBlack argument; castling targets come from
 * ChessBoard.
 */
package io.horizon.chess.view.pieces;

import io.horizon.chess.view.ChessBoardView;

import java.util.ArrayList;
import java.util.List;

public class King implements Piece {
    private final boolean isBlack;

    public King(boolean isBlack) {
        this.isBlack = isBlack;
    }

    @Override
    public String getSymbol() {
        return isBlack ? "♚" : "♔";
    }
    @Override
    public boolean isBlack(){return this.isBlack;}
    @Override
    public List<int[]> getPossibleMoves(int row, int col, boolean isBlack, String[][] board) {
        List<int[]> moves = new ArrayList<>();

        // King can move one square in any direction (up, down, left, right, and diagonals)
        int[][] directions = {
                {-1, 0}, {1, 0}, {0, -1}, {0, 1}, // Vertical and horizontal moves
                {-1, -1}, {-1, 1}, {1, -1}, {1, 1} // Diagonal moves
        };

        // Each of the eight offsets is kept if it stays on the board and lands on an empty or
        // enemy square. A king at (0,0) on an empty board gets (1,0), (0,1) and (1,1).
        for (int[] direction : directions) {
            int newRow = row + direction[0];
            int newCol = col + direction[1];

            if (ChessBoardView.isWithinBounds(newRow, newCol)) {
                if (board[newRow][newCol] == null || ChessBoardView.isEnemyPiece(board[newRow][newCol], this.isBlack)) {
                    moves.add(new int[]{newRow, newCol});
                }
            }
        }

        return moves;
    }
}
