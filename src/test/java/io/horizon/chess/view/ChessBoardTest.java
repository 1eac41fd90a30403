/*
 * Tests the move rules of ChessBoard and the pieces directly on the board array, with no view.
 * Positions are built either by editing the array from getBoard or by filling a fresh 8x8 array of
 * piece symbols. Moves are compared as sorted "row,col" strings, so results do not depend on the
 * order they were generated. The castling tests share openBackRanks to clear the back ranks and
 * moveThereAndBack to move a piece away and back again.
 */
package io.horizon.chess.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.horizon.chess.view.pieces.Knight;
import io.horizon.chess.view.pieces.Pawn;
import io.horizon.chess.view.pieces.Rook;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules in ChessBoard and the pieces. Row 0 is black's back rank, row 7 white's.
 */
@RunWith(RobolectricTestRunner.class)
public class ChessBoardTest {
    private static List<String> squares(List<int[]> moves) {
        // Sorting turns moves such as {5,2},{5,0} into ["5,0", "5,2"], so equality with List.of
        // does not depend on generation order.
        return moves.stream().map(m -> m[0] + "," + m[1]).sorted().collect(Collectors.toList());
    }

    /** The start position with the squares between each king and its rooks emptied. */
    private static ChessBoard openBackRanks() {
        ChessBoard chessBoard = new ChessBoard();
        // Only the kings on column 4 and the rooks on columns 0 and 7 stay on both back ranks.
        for (int col : new int[]{1, 2, 3, 5, 6}) {
            chessBoard.getBoard()[0][col] = null;
            chessBoard.getBoard()[7][col] = null;
        }
        return chessBoard;
    }

    @Test
    public void movesStopAtAFriendlyPieceAndTakeTheFirstEnemy() {
        String[][] board = new String[8][8];
        board[4][4] = "♖";
        board[4][6] = "♙";
        board[2][4] = "♟";
        board[1][4] = "♟";
        // From (4, 4), the rook reaches (4, 5) but not the white pawn on (4, 6), and it captures
        // the black pawn on (2, 4) but goes no further to (1, 4).
        List<String> rook = squares(new Rook(false).getPossibleMoves(4, 4, false, board));
        assertTrue(rook.contains("4,5") && rook.contains("2,4"));
        assertFalse(rook.contains("4,6") || rook.contains("1,4"));

        // From (7, 1) in the start position, the knight's third target (6, 3) holds its own pawn,
        // leaving only (5, 0) and (5, 2).
        assertEquals(List.of("5,0", "5,2"), squares(new Knight(false).getPossibleMoves(7, 1, false, new ChessBoard().getBoard())));

        String[][] pawnBoard = new String[8][8];
        pawnBoard[3][4] = "♟";
        pawnBoard[3][3] = "♟";
        pawnBoard[3][5] = "♙";
        // The white pawn on (4, 4) is blocked ahead by (3, 4), captures the black pawn on (3, 3)
        // and cannot take the white one on (3, 5).
        assertEquals(List.of("3,3"), squares(new Pawn(false).getPossibleMoves(4, 4, false, pawnBoard)));
    }

    @Test
    public void moveThatLeavesTheOwnKingInCheckIsRefused() {
        ChessBoard chessBoard = new ChessBoard();
        String[][] board = chessBoard.getBoard();
        board[6][4] = null;
        // With the e-pawn gone, the black rook on (3, 4) pins the knight on (5, 4) to the king on
        // (7, 4).
        board[3][4] = "♜";
        board[5][4] = "♘";
        // Moving the pinned knight exposes the king, so it is refused and the board and turn stay
        // as they were.
        assertFalse(chessBoard.movePiece(5, 4, 3, 5));
        assertEquals("♘", board[5][4]);
        assertNull(board[3][5]);
        assertFalse(chessBoard.isBlackTurn());
    }

    @Test
    public void castlingOnBothSides() {
        ChessBoard chessBoard = openBackRanks();
        String[][] board = chessBoard.getBoard();
        board[6][6] = null;
        // A king move of two squares that is not along the back rank is no castling and is
        // refused.
        assertFalse(chessBoard.movePiece(7, 4, 6, 6));
        // Kingside castling moves the king to (7, 6) and the rook from (7, 7) to (7, 5); black
        // then castles queenside with the rook from (0, 0) going to (0, 3).
        assertTrue(chessBoard.movePiece(7, 4, 7, 6));
        assertEquals("♔", board[7][6]);
        assertEquals("♖", board[7][5]);
        assertNull(board[7][7]);
        assertTrue(chessBoard.movePiece(0, 4, 0, 2));
        assertEquals("♚", board[0][2]);
        assertEquals("♜", board[0][3]);
        assertNull(board[0][0]);
    }

    /** White moves its back-rank piece from fromCol to toCol and back, black a pawn between. */
    private static void moveThereAndBack(ChessBoard chessBoard, int fromCol, int toCol) {
        assertTrue(chessBoard.movePiece(7, fromCol, 7, toCol));
        // Black's a-pawn advances between white's two moves, so it is white's turn again each
        // time.
        assertTrue(chessBoard.movePiece(1, 0, 2, 0));
        assertTrue(chessBoard.movePiece(7, toCol, 7, fromCol));
        assertTrue(chessBoard.movePiece(2, 0, 3, 0));
    }

    @Test
    public void castlingIsRefusedAfterTheKingOrThatRookMoved() {
        ChessBoard kingMoved = openBackRanks();
        moveThereAndBack(kingMoved, 4, 5);
        // The king moved and came back, so no castling square remains on either side.
        assertTrue(kingMoved.getPossibleCastlingMoves(false).isEmpty());
        assertFalse(kingMoved.movePiece(7, 4, 7, 6));
        assertFalse(kingMoved.movePiece(7, 4, 7, 2));

        ChessBoard rookMoved = openBackRanks();
        // Only the h-rook moved, so the queenside square (7, 2) is still offered.
        moveThereAndBack(rookMoved, 7, 6);
        assertEquals(List.of("7,2"), squares(rookMoved.getPossibleCastlingMoves(false)));
        assertFalse(rookMoved.movePiece(7, 4, 7, 6));
        assertTrue(rookMoved.movePiece(7, 4, 7, 2));

        ChessBoard rookTaken = openBackRanks();
        rookTaken.getBoard()[5][6] = "♞";
        assertTrue(rookTaken.movePiece(6, 0, 5, 0));
        // After a white tempo move, the black knight from (5, 6) takes the rook on (7, 7), leaving
        // no kingside rook to castle with.
        assertTrue(rookTaken.movePiece(5, 6, 7, 7));
        assertEquals(List.of("7,2"), squares(rookTaken.getPossibleCastlingMoves(false)));
        assertFalse(rookTaken.movePiece(7, 4, 7, 6));
    }

    @Test
    public void castlingIsRefusedWithAPieceBetweenOrThroughAnAttackedSquare() {
        // In the start position the squares between king and rooks are occupied.
        assertFalse(new ChessBoard().movePiece(7, 4, 7, 6));

        ChessBoard chessBoard = openBackRanks();
        chessBoard.getBoard()[6][5] = null;
        // With (6, 5) emptied, the black rook on (3, 5) attacks (7, 5), a square the king would
        // cross castling kingside, so only queenside remains.
        chessBoard.getBoard()[3][5] = "♜";
        assertEquals(List.of("7,2"), squares(chessBoard.getPossibleCastlingMoves(false)));
        assertFalse(chessBoard.movePiece(7, 4, 7, 6));
        assertTrue(chessBoard.movePiece(7, 4, 7, 2));
    }

    @Test
    public void calculateCaptureMoveMarksOnlyEnemySquares() {
        ChessBoard chessBoard = new ChessBoard();
        chessBoard.getBoard()[4][4] = "♕";
        // The queen on (4, 4) first reaches black pawns at (1, 1), (1, 4) and (1, 7); the white
        // pawns on row 6 and the empty squares are not marked.
        boolean[][] captures = chessBoard.calculateCaptureMove(4, 4);
        boolean[][] expected = new boolean[8][8];
        expected[1][1] = expected[1][4] = expected[1][7] = true;
        assertArrayEquals(expected, captures);
    }
}
