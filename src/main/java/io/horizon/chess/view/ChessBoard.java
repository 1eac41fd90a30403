/*
 * A chess rules model over an 8x8 array of Unicode piece symbols, with row 0 as black's back rank,
 * row 7 as white's and null for empty squares. Each query turns symbols into fresh Piece objects
 * and asks them for candidate moves. movePiece validates a move, undoes it if it leaves the side
 * to move in check, moves the rook when castling and keeps the king and rook moved flags. It then
 * notifies the promotion listener, flips the turn and notifies the move listener. Checkmate is
 * found only when isCheckmate is called.
 */
package io.horizon.chess.view;

import io.horizon.chess.view.listeners.ChessListener;
import io.horizon.chess.view.listeners.PawnPromotionListener;
import io.horizon.chess.view.pieces.Bishop;
import io.horizon.chess.view.pieces.King;
import io.horizon.chess.view.pieces.Knight;
import io.horizon.chess.view.pieces.Pawn;
import io.horizon.chess.view.pieces.Piece;
import io.horizon.chess.view.pieces.Queen;
import io.horizon.chess.view.pieces.Rook;

import java.util.ArrayList;
import java.util.List;

public class ChessBoard {
    private static final int BOARD_SIZE = 8;
    /**
     * Indexed [row][column]; methods name these x and y.
     */
    private String[][] board;
    /**
     * Index 0 tracks the column-0 rook and index 1 the column-7 rook; once true, castling on that
     * side is refused until resetBoard.
     */
    private final boolean[] whiteRookMoved = {false, false};
    private final boolean[] blackRookMoved = {false, false};
    private boolean whiteKingMoved;
    private boolean blackKingMoved;
    /**
     * Side to move; flipped by every accepted movePiece.
     */
    private boolean isBlackTurn = false;
    private ChessListener chessListener;
    private PawnPromotionListener pawnPromotionListener;

    public ChessBoard() {
        initializeBoard();
    }

    /**
     * Allocates a new array, so arrays obtained earlier from getBoard no longer reflect the game
     * after a reset.
     */
    private void initializeBoard() {
        board = new String[BOARD_SIZE][BOARD_SIZE];
        // Initialize white pieces
        for (int i = 0; i < BOARD_SIZE; i++) {
            board[6][i] = "♙";
        }
        board[7][0] = board[7][7] = "♖";
        board[7][1] = board[7][6] = "♘";
        board[7][2] = board[7][5] = "♗";
        board[7][3] = "♕";
        board[7][4] = "♔";

        // Initialize black pieces
        for (int i = 0; i < BOARD_SIZE; i++) {
            board[1][i] = "♟";
        }
        board[0][0] = board[0][7] = "♜";
        board[0][1] = board[0][6] = "♞";
        board[0][2] = board[0][5] = "♝";
        board[0][3] = "♛";
        board[0][4] = "♚";

    }

    public void setPawnPromotionListener(PawnPromotionListener listener) {
        this.pawnPromotionListener = listener;
    }
    public void setChessListener(ChessListener listener) {
        this.chessListener = listener;
    }

    public String[][] getBoard() {
        return board;
    }

    /**
     * Builds a new Piece on each call from the symbol at [x][y], or returns null for an empty
     * square or any other string. Indices outside 0 to 7 throw ArrayIndexOutOfBoundsException.
     */
    public Piece getPieceAt(int x, int y) {
        String piece = board[x][y];
        if (piece == null) return null;

        switch (piece) {
            case "♙":  return new Pawn(false);
            case "♖":  return new Rook(false);
            case "♘": return new Knight(false);
            case "♗": return new Bishop(false);
            case "♕":  return new Queen(false);
            case "♔":  return new King(false);
            case "♟":  return new Pawn(true);
            case "♜": return new Rook(true);
            case "♞":
                return new Knight(true);
            case "♝": return new Bishop(true);
            case "♛":  return new Queen(true);
            case "♚":  return new King(true);
            default:    return null;
        }
    }

    /**
     * Returns true and advances the turn only when the move passes isMoveValid and does not leave
     * the king of the side given by isBlackTurn under attack. On false, the board, turn and flags
     * are as they were before the call.
     */
    public boolean movePiece(int startX, int startY, int endX, int endY) {
        Piece piece = getPieceAt(startX, startY);
        if (piece == null) return false;

        if (isMoveValid(piece, startX, startY, endX, endY)) {
            String tempPiece = board[endX][endY]; // Capture the destination piece if any
            board[endX][endY] = board[startX][startY];
            board[startX][startY] = null;

            // Check for check after the move
            if (isKingInCheck(isBlackTurn)) {
                // Undo the move if the king is put in check
                board[startX][startY] = board[endX][endY];
                // Restores the captured symbol, or null, so a refused move leaves the board as it
                // was.
                board[endX][endY] = tempPiece;
                return false;
            }

            // Update castling flags
            if (piece instanceof King) {
                // Flags are set only after the self-check test passes, so a refused king move
                // keeps castling rights.
                if (isBlackTurn) {
                    blackKingMoved = true;
                } else {
                    whiteKingMoved = true;
                }
                // Castling move
                if (Math.abs(endY - startY) == 2) {
                    // The king is already on its target; this brings the rook beside it, e.g.
                    // white king 7,4 to 7,6 carries the rook from 7,7 to 7,5. The rook moves after
                    // the self-check test, so that test saw only the king on its new square.
                    if (endY == 6) { // Kingside castling
                        board[endX][5] = board[endX][7];
                        board[endX][7] = null;
                    } else if (endY == 2) { // Queenside castling
                        board[endX][3] = board[endX][0];
                        board[endX][0] = null;
                    }
                }
            } else if (piece instanceof Rook) {
                // Only a rook leaving its own starting corner sets a flag; rook moves from other
                // squares change nothing here.
                if (startX == 7 && startY == 0) whiteRookMoved[0] = true;
                else if (startX == 7 && startY == 7) whiteRookMoved[1] = true;
                else if (startX == 0 && startY == 0) blackRookMoved[0] = true;
                else if (startX == 0 && startY == 7) blackRookMoved[1] = true;
            }
            // A rook taken on its corner can no longer castle either
            if (endX == 7 && endY == 0) whiteRookMoved[0] = true;
            else if (endX == 7 && endY == 7) whiteRookMoved[1] = true;
            else if (endX == 0 && endY == 0) blackRookMoved[0] = true;
            else if (endX == 0 && endY == 7) blackRookMoved[1] = true;

            // Pawn promotion check
            if (piece instanceof Pawn && (endX == 0 || endX == 7)) {
                // Chess's listener overwrites the pawn symbol; with no listener the pawn stays a
                // pawn on row 0 or 7.
                if (pawnPromotionListener != null) {
                    pawnPromotionListener.onPawnPromotion(endX, endY, piece.isBlack());
                }
            }

            // Flipped before PieceMoved fires, so a listener reading isBlackTurn sees the next
            // side to move.
            isBlackTurn = !isBlackTurn;
            if (chessListener != null) {
                chessListener.PieceMoved(startX,startY,endX,endY);
            }
            return true;
        }
        return false;
    }

    /**
     * A king move of two columns within its row is judged by canCastle alone. Any other move is
     * valid when the target square appears in the piece's getPossibleMoves list; check is handled
     * afterwards by movePiece.
     */
    private boolean isMoveValid(Piece piece, int startX, int startY, int endX, int endY) {
        if (piece instanceof King && endX == startX && Math.abs(endY - startY) == 2) {
            return canCastle(piece.isBlack(), startX, startY, endX, endY);
        }

        List<int[]> possibleMoves = piece.getPossibleMoves(startX, startY, piece.isBlack(), board);
        for (int[] move : possibleMoves) {
            if (move[0] == endX && move[1] == endY) {
                return true;
            }
        }
        return false;
    }

    /**
     * False when no king of that colour is on the board.
     */
    public boolean isKingInCheck(boolean isBlack) {
        int[] kingPosition = findKing(isBlack);
        if (kingPosition == null) return false;
        return isUnderAttack(kingPosition[0], kingPosition[1], isBlack);
    }

    /**
     * Returns false when not in check, so a side that is not in check is never reported mated.
     * Otherwise it tries every candidate move of each piece of that colour, and any move that
     * leaves the king safe gives false. Castling is not tried. A true result notifies the
     * CheckMate listener on every call.
     */
    public boolean isCheckmate(boolean isBlack) {
        if (!isKingInCheck(isBlack)) return false;

        for (int i = 0; i < BOARD_SIZE; i++) {
            for (int j = 0; j < BOARD_SIZE; j++) {
                Piece piece = getPieceAt(i, j);
                if (piece != null && piece.isBlack() == isBlack) {
                    List<int[]> possibleMoves = piece.getPossibleMoves(i, j, isBlack, board);
                    for (int[] move : possibleMoves) {
                        // The move is applied in place for isKingInCheck and reverted before the
                        // result is used, so the board is unchanged when the method returns.
                        String tempPiece = board[move[0]][move[1]];
                        board[move[0]][move[1]] = board[i][j];
                        board[i][j] = null;
                        boolean stillInCheck = isKingInCheck(isBlack);
                        board[i][j] = board[move[0]][move[1]];
                        board[move[0]][move[1]] = tempPiece;

                        if (!stillInCheck) {
                            return false;
                        }
                    }
                }
            }
        }
        if (chessListener != null) {
            chessListener.CheckMate(isBlack);
        }
        return true;
    }

    /**
     * Scans row by row and returns the first king of that colour as {row, column}, or null if none
     * is found.
     */
    public int[] findKing(boolean isBlack) {
        for (int i = 0; i < BOARD_SIZE; i++) {
            for (int j = 0; j < BOARD_SIZE; j++) {
                Piece piece = getPieceAt(i, j);
                if (piece instanceof King && piece.isBlack() == isBlack) {
                    return new int[]{i, j};
                }
            }
        }
        return null;
    }

    /**
     * True when any piece of the other colour lists [x][y] among its getPossibleMoves; what stands
     * on [x][y] itself is not examined.
     */
    private boolean isUnderAttack(int x, int y, boolean isBlack) {
        for (int i = 0; i < BOARD_SIZE; i++) {
            for (int j = 0; j < BOARD_SIZE; j++) {
                Piece piece = getPieceAt(i, j);
                if (piece != null && piece.isBlack() != isBlack) {
                    List<int[]> possibleMoves = piece.getPossibleMoves(i, j, piece.isBlack(), board);
                    for (int[] move : possibleMoves) {
                        if (move[0] == x && move[1] == y) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * startX, startY and endX are not read; the squares tested are fixed on row 0 for black and
     * row 7 for white. Queenside needs columns 1 to 3 empty and columns 2 to 4 unattacked.
     * Kingside needs columns 5 and 6 empty and columns 4 to 6 unattacked. Both also need an
     * unmoved king and rook and no current check. An endY other than 2 or 6 returns false.
     */
    private boolean canCastle(boolean isBlack, int startX, int startY, int endX, int endY) {
        if (isBlack) {
            if (blackKingMoved) return false;
            if (endY == 2) { // Queenside castling
                if (blackRookMoved[0]) return false;
                if (isKingInCheck(isBlack)) return false;
                if (board[0][1] == null && board[0][2] == null && board[0][3] == null &&
                        !isUnderAttack(0, 2, isBlack) && !isUnderAttack(0, 3, isBlack) && !isUnderAttack(0, 4, isBlack)) {
                    return true;
                }
            } else if (endY == 6) { // Kingside castling
                if (blackRookMoved[1]) return false;
                if (isKingInCheck(isBlack)) return false;
                if (board[0][5] == null && board[0][6] == null &&
                        !isUnderAttack(0, 5, isBlack) && !isUnderAttack(0, 6, isBlack) && !isUnderAttack(0, 4, isBlack)) {
                    return true;
                }
            }
        } else {
            if (whiteKingMoved) return false;
            if (endY == 2) { // Queenside castling
                if (whiteRookMoved[0]) return false;
                if (isKingInCheck(isBlack)) return false;
                if (board[7][1] == null && board[7][2] == null && board[7][3] == null &&
                        !isUnderAttack(7, 2, isBlack) && !isUnderAttack(7, 3, isBlack) && !isUnderAttack(7, 4, isBlack)) {
                    return true;
                }
            } else if (endY == 6) { // Kingside castling
                if (whiteRookMoved[1]) return false;
                if (isKingInCheck(isBlack)) return false;
                if (board[7][5] == null && board[7][6] == null &&
                        !isUnderAttack(7, 5, isBlack) && !isUnderAttack(7, 6, isBlack) && !isUnderAttack(7, 4, isBlack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks each square that is among the piece's candidate moves and holds a piece of the other
     * colour; the result is all false for an empty square. Moves are not tested for leaving their
     * own king in check.
     */
    public boolean[][] calculateCaptureMove(int x, int y) {
        boolean[][] captureMove = new boolean[BOARD_SIZE][BOARD_SIZE];
        Piece piece = getPieceAt(x, y);
        if (piece == null) return captureMove;

        List<int[]> possibleMoves = piece.getPossibleMoves(x, y, piece.isBlack(), board);
        for (int[] move : possibleMoves) {
            int destX = move[0];
            int destY = move[1];
            Piece capturedPiece = getPieceAt(destX, destY);
            if (capturedPiece != null && capturedPiece.isBlack() != piece.isBlack()) {
                captureMove[destX][destY] = true;
            }
        }

        return captureMove;
    }

    /**
     * Applies the same square tests as canCastle without its separate isKingInCheck call. Returns
     * the king's target squares as {row, column}, queenside first, e.g. {7, 6} for white kingside.
     */
    public List<int[]> getPossibleCastlingMoves(boolean isBlack) {
        List<int[]> possibleCastlingMoves = new ArrayList<>();
        if (isBlack) {
            if (!blackKingMoved && !blackRookMoved[0]) {
                if (board[0][1] == null && board[0][2] == null && board[0][3] == null &&
                        !isUnderAttack(0, 2, isBlack) && !isUnderAttack(0, 3, isBlack) && !isUnderAttack(0, 4, isBlack)) {
                    possibleCastlingMoves.add(new int[]{0, 2});
                }
            }
            if (!blackKingMoved && !blackRookMoved[1]) {
                if (board[0][5] == null && board[0][6] == null &&
                        !isUnderAttack(0, 5, isBlack) && !isUnderAttack(0, 6, isBlack) && !isUnderAttack(0, 4, isBlack)) {
                    possibleCastlingMoves.add(new int[]{0, 6});
                }
            }
        } else {
            if (!whiteKingMoved && !whiteRookMoved[0]) {
                if (board[7][1] == null && board[7][2] == null && board[7][3] == null &&
                        !isUnderAttack(7, 2, isBlack) && !isUnderAttack(7, 3, isBlack) && !isUnderAttack(7, 4, isBlack)) {
                    possibleCastlingMoves.add(new int[]{7, 2});
                }
            }
            if (!whiteKingMoved && !whiteRookMoved[1]) {
                if (board[7][5] == null && board[7][6] == null &&
                        !isUnderAttack(7, 5, isBlack) && !isUnderAttack(7, 6, isBlack) && !isUnderAttack(7, 4, isBlack)) {
                    possibleCastlingMoves.add(new int[]{7, 6});
                }
            }
        }
        return possibleCastlingMoves;
    }

    public boolean isBlackTurn() {
        return isBlackTurn;
    }

    /**
     * Listeners stay registered across a reset.
     */
    public void resetBoard() {
        initializeBoard();
        isBlackTurn = false;
        whiteKingMoved = false;
        blackKingMoved = false;
        whiteRookMoved[0] = whiteRookMoved[1] = false;
        blackRookMoved[0] = blackRookMoved[1] = false;
    }

    /**
     * Changes only the turn flag; the board and castling flags are untouched.
     */
    public void setWhiteTurn() {
        isBlackTurn = false;
    }
}
