/*
 * Pawn piece that returns a fixed symbol per colour and forward and diagonal capture moves. Unlike
 * the other pieces, it uses the isBlack argument, not its own field, for both direction and enemy
 * tests.
 */
package io.horizon.chess.view.pieces;

import io.horizon.chess.view.ChessBoardView;

import java.util.ArrayList;
import java.util.List;

public class Pawn implements Piece {
    private final boolean isBlack;

    public Pawn(boolean isBlack) {
        this.isBlack = isBlack;
    }

    @Override
    public String getSymbol() {
        return isBlack ? "♟" : "♙";
    }

    @Override
    public boolean isBlack(){return this.isBlack;}

    @Override
    public List<int[]> getPossibleMoves(int row, int col, boolean isBlack, String[][] board) {
        List<int[]> moves = new ArrayList<>();
        // Row 0 is at the top, so black moves down the rows and white moves up.
        int direction = isBlack ? 1 : -1; // Black moves down, White moves up

        // Move forward
        if (ChessBoardView.isWithinBounds(row + direction, col) && board[row + direction][col] == null) {
            moves.add(new int[]{row + direction, col});

            // Double move from starting position
            if ((isBlack && row == 1) || (!isBlack && row == 6)) {
                if (ChessBoardView.isWithinBounds(row + 2 * direction, col) && board[row + 2 * direction][col] == null) {
                    moves.add(new int[]{row + 2 * direction, col});
                }
            }
        }

        // Capture diagonally Left
        if (ChessBoardView.isWithinBounds(row + direction, col - 1) && ChessBoardView.isEnemyPiece(board[row + direction][col - 1], isBlack)) {
            moves.add(new int[]{row + direction, col - 1});
        }

        // Capture diagonally Right
        if (ChessBoardView.isWithinBounds(row + direction, col + 1) && ChessBoardView.isEnemyPiece(board[row + direction][col + 1], isBlack)) {
            moves.add(new int[]{row + direction, col + 1});
        }

        return moves;
    }
}
