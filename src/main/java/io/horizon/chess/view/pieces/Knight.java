/*
 * Knight piece that returns a fixed symbol per colour and L-shaped jumps. Jumps ignore pieces in
 * between, and colour tests use the piece's own field, not the isBlack argument.
 */
package io.horizon.chess.view.pieces;

import io.horizon.chess.view.ChessBoardView;

import java.util.ArrayList;
import java.util.List;

public class Knight implements Piece {
    private final boolean isBlack;

    public Knight(boolean isBlack) {
        this.isBlack = isBlack;
    }

    @Override
    public String getSymbol() {
        return isBlack ? "♞" : "♘";
    }
    @Override
    public boolean isBlack(){return this.isBlack;}

    @Override
    public List<int[]> getPossibleMoves(int row, int col, boolean isBlack, String[][] board) {
        List<int[]> moves = new ArrayList<>();
        int[][] knightMoves = {
                {-2, -1}, {-2, 1}, {2, -1}, {2, 1},  // 2 up/down, 1 left/right
                {-1, -2}, {-1, 2}, {1, -2}, {1, 2}   // 1 up/down, 2 left/right
        };

        for (int[] move : knightMoves) {
            int targetRow = row + move[0];
            int targetCol = col + move[1];
            // The bounds check comes first so the board is indexed only on valid squares. From
            // (0,1) on an empty board this keeps (2,0), (2,2) and (1,3).
            if (ChessBoardView.isWithinBounds(targetRow, targetCol) && (board[targetRow][targetCol] == null || ChessBoardView.isEnemyPiece(board[targetRow][targetCol], this.isBlack))) {
                moves.add(new int[]{targetRow, targetCol});
            }
        }
        return moves;
    }
}
