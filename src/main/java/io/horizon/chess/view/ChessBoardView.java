/*
 * Draws an 8x8 chessboard as a square Android view and turns taps into selecting and moving pieces
 * on a ChessBoard model. Each draw paints the tiles, then the piece symbols, then overlays: move
 * dots for the selected piece (plus castling dots for a king), an outline on the side-to-move's
 * king when in check or mate, and outlines from the canCapture grid. onTouchEvent owns the
 * selection state (selectedPieceRow/Col, possibleMoves, canCapture); a move that movePiece
 * accepts, or resetChessBoard, clears it. setChessBoard must run before the first draw or touch,
 * since both read chessBoard without a null check. The static helpers compute moves on a
 * String[][] grid of piece symbols for the piece classes.
 */
package io.horizon.chess.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.horizon.chess.view.pieces.King;
import io.horizon.chess.view.pieces.Piece;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChessBoardView extends View {
    /**
     * Raw ARGB ints that initPaints copies into Paint objects. The setters below change only these
     * fields, so a new value reaches a Paint only when initPaints runs again.
     */
    public int brownColor;
    public int captureColor;
    public int checkColor;
    public int highlightColor;
    public int checkmateColor;
    public int castlingDotColor;
    private List<int[]> possibleMoves;
    /**
     * 8x8 grid from calculateCaptureMove for the selected piece; every true cell gets an outline.
     * Null means no selection.
     */
    private boolean[][] canCapture;
    private static final int BOARD_SIZE = 8;
    /**
     * The value -1 in both selectedPieceRow and selectedPieceCol means no piece is selected; the
     * touch and draw paths test for it.
     */
    private int selectedPieceRow = -1;
    private Paint castlingMoveDotPaint;
    private int selectedPieceCol = -1;
    /**
     * Set in onMeasure, so it stays 0 until the first measure pass.
     */
    private float tileSize;
    private float pieceTextSize;
    private Paint capturePaint;
    private Paint whitePaint;
    private Paint brownPaint;
    private Paint piecePaint;
    private Paint possibleMoveDotPaint;
    private Paint checkmatePaint;
    private Paint checkPaint;
    private ChessBoard chessBoard;

    public ChessBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void initPaints() {
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        brownPaint = new Paint();
        // Fills the dark squares; the light squares use plain white.
        brownPaint.setColor(this.brownColor);
        piecePaint = new Paint();
        piecePaint.setColor(Color.BLACK);
        piecePaint.setTextAlign(Paint.Align.CENTER);

        possibleMoveDotPaint = new Paint();
        possibleMoveDotPaint.setColor(this.highlightColor);
        possibleMoveDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        castlingMoveDotPaint = new Paint();
        castlingMoveDotPaint.setColor(this.castlingDotColor);
        castlingMoveDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // The check, checkmate and capture paints are stroke-only, so they outline a tile without
        // hiding the piece drawn under it.
        checkPaint = new Paint();
        checkPaint.setColor(this.checkColor);
        checkPaint.setStrokeWidth(8.0f); // Set the check line width
        checkPaint.setStyle(Paint.Style.STROKE); // Draw only the outline

        checkmatePaint = new Paint();
        checkmatePaint.setColor(this.checkmateColor);
        checkmatePaint.setStrokeWidth(8.0f); // Set the check line width
        checkmatePaint.setStyle(Paint.Style.STROKE);

        capturePaint = new Paint();
        capturePaint.setColor(this.captureColor);
        capturePaint.setStrokeWidth(8.0f);
        capturePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is read and used for both sides, which keeps the board square. An 800 px
        // width gives 100 px tiles and 75 px piece text.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);

        // Tile size
        tileSize = size / (float) BOARD_SIZE;
        // Text size piece
        pieceTextSize = tileSize * 0.75f;
        piecePaint.setTextSize(pieceTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The overlays are drawn after the pieces so that dots and outlines sit on top of them.
        super.onDraw(canvas);

        // Draw chessboard and pieces
        drawBoard(canvas);
        drawPieces(canvas);

        // Draw possible moves if a piece is selected
        drawPossibleMoves(canvas);
        drawCheckStatus(canvas);
        drawCaptureMoves(canvas);
    }

    private void drawBoard(Canvas canvas) {
        // The colour flips after every tile. From (0,0) white, (0,1) is brown.
        boolean isWhite = true;
        for (int row = 0; row < BOARD_SIZE; row++) {
            for (int col = 0; col < BOARD_SIZE; col++) {
                Paint paint = isWhite ? whitePaint : brownPaint;
                canvas.drawRect(col * tileSize, row * tileSize, (col + 1) * tileSize, (row + 1) * tileSize, paint);
                isWhite = !isWhite;
            }
            // Eight columns is an even count, so without this extra flip every row would start on
            // the same colour. Row 1 therefore starts brown.
            isWhite = !isWhite;
        }
    }

    private void drawPieces(Canvas canvas) {
        for (int row = 0; row < BOARD_SIZE; row++) {
            for (int col = 0; col < BOARD_SIZE; col++) {
                Piece piece = chessBoard.getPieceAt(row, col);
                if (piece != null) {
                    String pieceSymbol = piece.getSymbol();
                    float x = col * tileSize + tileSize / 2; // Center horizontally
                    // y is the text baseline. With 100 px tiles and 75 px text, a piece in row 2
                    // has its baseline at 275, inside the tile that spans 200 to 300.
                    float y = row * tileSize + pieceTextSize; // Adjust Y position to center text
                    canvas.drawText(pieceSymbol, x, y, piecePaint);
                }
            }
        }
    }

    private void drawPossibleMoves(Canvas canvas) {
        if (selectedPieceRow != -1 && selectedPieceCol != -1) {
            Piece selectedPiece = chessBoard.getPieceAt(selectedPieceRow, selectedPieceCol);
            if (selectedPiece != null) {
                // Moves are recomputed from the current board on each draw instead of being read
                // from the possibleMoves field.
                List<int[]> possibleMoves = selectedPiece.getPossibleMoves(selectedPieceRow, selectedPieceCol, selectedPiece.isBlack(), chessBoard.getBoard());

                // Add castling move if king
                List<int[]> castlingMove = new ArrayList<>();
                // Castling targets are fetched only for a king and drawn in their own colour.
                if (selectedPiece instanceof King) {
                    castlingMove = chessBoard.getPossibleCastlingMoves(selectedPiece.isBlack());
                }

                for (int[] move : possibleMoves) {
                    float x = move[1] * tileSize + tileSize / 2;
                    float y = move[0] * tileSize + tileSize / 2;
                    // With 100 px tiles, a target at (3,4) gets a 12.5 px dot centred at (450,
                    // 350).
                    float radius = tileSize / 8;
                    canvas.drawCircle(x, y, radius, possibleMoveDotPaint);
                }

                for (int[] move : castlingMove) {
                    float x = move[1] * tileSize + tileSize / 2;
                    float y = move[0] * tileSize + tileSize / 2;
                    float radius = tileSize / 8;
                    canvas.drawCircle(x, y, radius, castlingMoveDotPaint);
                }
            }
        }
    }

    private void drawCheckStatus(Canvas canvas) {
        // Only the king of the side to move is checked.
        boolean isBlackTurn = chessBoard.isBlackTurn();
        boolean isKingInCheck = chessBoard.isKingInCheck(isBlackTurn);

        if (isKingInCheck) {
            int[] kingPosition = chessBoard.findKing(isBlackTurn);
            Paint choosenPaint = chessBoard.isCheckmate(isBlackTurn) ? checkmatePaint : checkPaint;
            // findKing may return null, in which case no outline is drawn.
            if (kingPosition != null) {
                int row = kingPosition[0];
                int col = kingPosition[1];
                canvas.drawRect(col * tileSize, row * tileSize, (col + 1) * tileSize, (row + 1) * tileSize, choosenPaint);
            }
        }
    }

    private void drawCaptureMoves(Canvas canvas) {
        if (canCapture == null) return;

        for (int row = 0; row < BOARD_SIZE; row++) {
            for (int col = 0; col < BOARD_SIZE; col++) {
                if (canCapture[row][col]) {
                    canvas.drawRect(col * tileSize, row * tileSize, (col + 1) * tileSize, (row + 1) * tileSize, capturePaint);
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is acted on. Returning true for every event keeps this view receiving
        // the rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX();
            float touchY = event.getY();

            // Calculate the row and column based on the touch coordinates
            int row = (int) (touchY / tileSize);
            int col = (int) (touchX / tileSize);

            // If no piece is selected, check if the user touched a piece to select it
            if (selectedPieceRow == -1 && selectedPieceCol == -1) {
                Piece piece = chessBoard.getPieceAt(row, col);
                if (piece != null && piece.isBlack() == chessBoard.isBlackTurn()) {
                    selectedPieceRow = row;
                    selectedPieceCol = col;
                    possibleMoves = piece.getPossibleMoves(row, col, piece.isBlack(), chessBoard.getBoard());
                    canCapture = chessBoard.calculateCaptureMove(row, col);
                    invalidate();
                }
            } else {
                // A piece is already selected, check if the user clicked on a possible move
                if (chessBoard.movePiece(selectedPieceRow, selectedPieceCol, row, col)) {
                    // Move valid, deselect piece and update view
                    selectedPieceRow = -1;
                    selectedPieceCol = -1;
                    possibleMoves = null;
                    canCapture = null;
                    invalidate();
                } else {
                    // Move invalid, select the touched piece if it belongs to the side to move
                    Piece piece = chessBoard.getPieceAt(row, col);
                    if (piece != null && piece.isBlack() == chessBoard.isBlackTurn()) {
                        selectedPieceRow = row;
                        selectedPieceCol = col;
                        possibleMoves = piece.getPossibleMoves(row, col, piece.isBlack(), chessBoard.getBoard());
                        canCapture = chessBoard.calculateCaptureMove(row, col);
                        invalidate();
                    } else {
                        possibleMoves = null;
                        selectedPieceRow = -1;
                        selectedPieceCol = -1;
                        canCapture = null;
                    }
                    invalidate();
                }
            }
        }
        return true;
    }


    /**
     * Redraws right away so the new board's state shows.
     */
    public void setChessBoard(ChessBoard board) {
        this.chessBoard = board;
        invalidate();
    }

    /**
     * Walks one step at a time from the square next to (row, col). It adds empty squares, adds the
     * first enemy square and then stops, and stops without adding at an own piece or the board
     * edge. A rook at (7,0) walking up with an own pawn at (6,0) gets an empty list.
     */
    public static List<int[]> getMovesInDirection(int row, int col, int rowStep, int colStep, boolean isBlack, String[][] board) {
        List<int[]> moves = new ArrayList<>();
        int r = row + rowStep;
        int c = col + colStep;

        while (isWithinBounds(r, c)) {
            if (board[r][c] == null) {
                moves.add(new int[]{r, c});
            } else if (isEnemyPiece(board[r][c], isBlack)) {
                moves.add(new int[]{r, c});
                break;
            } else {
                break;
            }
            r += rowStep;
            c += colStep;
        }
        return moves;
    }

    /**
     * Compares only the first character of the symbol with the six symbols of the opposing colour.
     * For isBlack true, a white symbol counts as an enemy. A null square returns false.
     */
    public static boolean isEnemyPiece(String piece, boolean isBlack) {
        Set<Character> blackPieces = new HashSet<>(Arrays.asList('♜', '♞', '♝', '♛', '♚', '♟'));
        Set<Character> whitePieces = new HashSet<>(Arrays.asList('♖', '♘', '♗', '♕', '♔', '♙'));
        if (piece == null) return false;
        char p = piece.charAt(0);
        return isBlack ? whitePieces.contains(p) : blackPieces.contains(p);
    }

    /**
     * Valid rows and columns are 0 to 7 inclusive.
     */
    public static boolean isWithinBounds(int row, int col) {
        return row >= 0 && row < BOARD_SIZE && col >= 0 && col < BOARD_SIZE;
    }

    /**
     * Delegates the board reset, gives white the move, then clears the selection so no stale
     * overlays remain.
     */
    public void resetChessBoard() {
        this.chessBoard.resetBoard();
        this.chessBoard.setWhiteTurn();
        selectedPieceRow = -1;
        selectedPieceCol = -1;
        possibleMoves = null;
        canCapture = null;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides the View method so that it only stores the dark-square colour; the View
        // background itself is not set here.
        this.brownColor = color;
        invalidate();
    }

    public void setCaptureColor(int captureColor) {
        this.captureColor = captureColor;
        invalidate();
    }

    public void setCheckColor(int checkColor) {
        this.checkColor = checkColor;
        invalidate();
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
        invalidate();
    }

    public void setCheckmateColor(int checkmateColor) {
        this.checkmateColor = checkmateColor;
        invalidate();
    }

    /**
     * Unlike the other colour setters, this one does not request a redraw.
     */
    public void setCastlingDotColor(int color) {
        this.castlingDotColor = color;
    }

    public boolean isBlackTurn() {
        return this.chessBoard.isBlackTurn();
    }

    /**
     * Reports check for the side to move only.
     */
    public boolean IsKingUnderCheck() {
        return this.chessBoard.isKingInCheck(this.isBlackTurn());
    }
}
