/*
 * Exposes a chess board to App Inventor apps as a non-visible component. InitializeView builds a
 * ChessBoard model and a ChessBoardView, copies the stored colour fields into the view and adds
 * the view, filling its parent, to the given component's view. Listeners on the model turn moves,
 * checkmates and pawn promotions into the OnPieceMoved, OnCheckMate and OnPawnPromoted events.
 * ResetGame, IsKingUnderCheck and IsBlackTurn delegate to the view, so InitializeView must run
 * first; until then chessBoardView is null and those calls throw NullPointerException.
 */
package io.horizon.chess;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;

import io.horizon.chess.view.ChessBoard;
import io.horizon.chess.view.ChessBoardView;
import io.horizon.chess.view.listeners.ChessListener;
import io.horizon.chess.view.listeners.PawnPromotionListener;

public class Chess extends AndroidNonvisibleComponent {

    public ChessBoard chessBoard;
    public ChessBoardView chessBoardView;
    private int backgroundColor = Color.rgb(139, 69, 19);
    private int possibleMoveDotColor = Color.BLUE;
    private int onCheckColor = Color.rgb(255, 165, 0);
    private int onCheckMateColor = Color.RED;
    private int capturePieceColor = Color.RED;
    private int castlingDotColor = Color.RED;
    public Context context;
    public Activity activity;
    /**
     * Promotion choice, read each time a pawn promotes: 0 queen, 1 rook, 2 bishop, 3 knight,
     * anything else queen. It stays in force for every later promotion until PromotePawnTo changes
     * it.
     */
    public int promotedPiece = 0;
    private UserNameDecryption userNameDecryption;
    public boolean isLicensed = false;
    /**
     * While true, InitializeView builds the board whatever the license comparison gives.
     */
    private boolean developmentMode = true;

    public Chess(ComponentContainer container) {
        super(container.$form());
        this.context = container.$context();
        this.activity= (Activity) container.$context();
    }

    /**
     * Derives a lowercase name from the screen activity's class name. By default it is the third
     * dot-separated segment, e.g. a.b.Demo.Screen1 gives "demo". If the class name contains "ai_",
     * the second segment with "ai_" removed is used instead, e.g. x.ai_demo.y.Screen1 gives
     * "demo". A class name with fewer than three segments throws ArrayIndexOutOfBoundsException at
     * the first split, before the "ai_" test.
     */
    public String getUserName(){
        String pack = activity.getClass().getName();
        String packageName = pack.split("\\.")[2].toLowerCase();
        if (activity.getClass().getName().contains("ai_")){
            packageName = activity.getClass().getName().split("\\.")[1].toLowerCase().replaceAll("ai_","");
        }
        return packageName;
    }

    @SimpleFunction(description = "Initialize the ChessBoardView to an AndroidViewComponent")
    public void InitializeView(AndroidViewComponent androidViewComponent, String licenseKey) throws Exception {
        userNameDecryption = new UserNameDecryption();
        // The key is decrypted to a name and compared, ignoring case, with getUserName(). The
        // decrypt call is evaluated before developmentMode is read. So a key that is not valid
        // Base64, or that fails to decrypt, throws out of this method even in development mode,
        // and nothing is built.
        if (getUserName().equalsIgnoreCase(userNameDecryption.decrypt(licenseKey)) || developmentMode){
            // A new model and view are made on every call; a second call adds another view to the
            // container and points both fields at the new pair. The target component's view must
            // be a ViewGroup, or the final cast throws ClassCastException.
            chessBoardView = new ChessBoardView(context, null);
            chessBoard = new ChessBoard();
            chessBoardView.setChessBoard(chessBoard);
            // Colours are copied into the view only here; the property setters below change just
            // the fields, so later changes do not reach an existing view.
            chessBoardView.setBackgroundColor(backgroundColor);
            chessBoardView.setHighlightColor(possibleMoveDotColor);
            chessBoardView.setCheckColor(onCheckColor);
            chessBoardView.setCheckmateColor(onCheckMateColor);
            chessBoardView.setCaptureColor(capturePieceColor);
            chessBoardView.setCastlingDotColor(castlingDotColor);
            chessBoardView.initPaints();

            // ChessBoard.movePiece calls this after a pawn lands on row 0 or 7, before it flips
            // the turn and reports the move, so OnPawnPromoted fires before OnPieceMoved for the
            // same move.
            chessBoard.setPawnPromotionListener(new PawnPromotionListener() {
                @Override
                public void onPawnPromotion(int row, int col, boolean isBlack) {
                    String promotedPieceSymbol;
                    switch (promotedPiece){
                        case 0: promotedPieceSymbol = isBlack ? "♛" : "♕"; break;
                        case 1: promotedPieceSymbol = isBlack ? "♜" : "♖"; break;
                        case 2: promotedPieceSymbol = isBlack ? "♝" : "♗"; break;
                        case 3: promotedPieceSymbol = isBlack ? "♞" : "♘"; break;
                        default: promotedPieceSymbol = isBlack ? "♛" : "♕"; break;
                    }
                    // getBoard returns the model's own array, so this write replaces the pawn
                    // symbol in the live board; invalidate then redraws it.
                    chessBoard.getBoard()[row][col] = promotedPieceSymbol;
                    chessBoardView.invalidate();
                    OnPawnPromoted(isBlack);
                }
            });

            // CheckMate is raised only from ChessBoard.isCheckmate when it returns true, not from
            // movePiece.
            chessBoard.setChessListener(new ChessListener() {
                @Override
                public void PieceMoved(int oldRow, int oldCol, int newRow, int newCol) {
                    OnPieceMoved(oldRow, oldCol, newRow, newCol);
                }

                @Override
                public void CheckMate(boolean isBlackTurn) {
                    OnCheckMate(isBlackTurn);
                }
            });

            ((ViewGroup) androidViewComponent.getView()).addView(chessBoardView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @SimpleFunction(description = "Reset the game")
    public void ResetGame(){
        chessBoardView.resetChessBoard();
    }

    @SimpleFunction()
    public boolean IsKingUnderCheck(){
        return chessBoardView.IsKingUnderCheck();
    }

    /**
     * Rows and columns are 0 to 7 as in ChessBoard's array, with row 0 holding black's back rank
     * and row 7 white's.
     */
    @SimpleEvent(description = "")
    public void OnPieceMoved(int oldRow,int oldCol,int newRow,int newCol){
        EventDispatcher.dispatchEvent(this,"OnPieceMoved",oldRow,oldCol,newRow,newCol);
    }

    /**
     * isBlackTurn is the colour that was found mated, as passed to isCheckmate.
     */
    @SimpleEvent(description = "")
    public void OnCheckMate(boolean isBlackTurn){
        EventDispatcher.dispatchEvent(this,"OnCheckMate",isBlackTurn);
    }
    @SimpleFunction(description = "")
    public boolean IsBlackTurn(){
        return  chessBoardView.isBlackTurn();
    }
    @SimpleFunction(description = "Promotes the pawn when it reaches the last rank.\n" + "Use Case:\n"
            + "1. piece = 0 for queen\n" + "2. piece = 1 for rook\n" + "3. piece = 2 for bishop\n"
            + "4. piece = 3 for knight\n" + "else queen will be chosen as default")
    public void PromotePawnTo(int piece){
        promotedPiece = piece;
    }
    @SimpleEvent(description = "")
    public void OnPawnPromoted(boolean isBlack){
        EventDispatcher.dispatchEvent(this,"OnPawnPromoted",isBlack);
    }


    /**
     * The designer default &HFF8B4513 equals the field's initial Color.rgb(139, 69, 19). Setters
     * marked userVisible = false are not offered as blocks, and InitializeView is their only
     * reader.
     */
    @DesignerProperty(defaultValue = "&HFF8B4513", editorType = "color")
    @SimpleProperty(userVisible = false, description = "")
    public void BackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @SimpleProperty(description = "")
    public int BackgroundColor() {
        return backgroundColor;
    }

    @DesignerProperty(defaultValue = "&HFF0000FF", editorType = "color")
    @SimpleProperty(userVisible = false, description = "")
    public void PossibleMoveDotColor(int possibleMoveDotColor) {
        this.possibleMoveDotColor = possibleMoveDotColor;
    }

    @SimpleProperty(description = "")
    public int PossibleMoveDotColor() {
        return possibleMoveDotColor;
    }

    @DesignerProperty(defaultValue = "&HFFFFA500", editorType = "color")
    @SimpleProperty(userVisible = false, description = "")
    public void OnCheckColor(int onCheckColor) {
        this.onCheckColor = onCheckColor;
    }

    @SimpleProperty(description = "")
    public  int OnCheckColor() {
        return onCheckColor;
    }
    @DesignerProperty(defaultValue = "&HFFFF0000", editorType = "color")
    @SimpleProperty(userVisible = false, description = "")
    public void OnCheckMateColor(int onCheckMateColor) {
        this.onCheckMateColor = onCheckMateColor;
    }

    @SimpleProperty(description = "")
    public int OnCheckMateColor() {
        return onCheckMateColor;
    }
    @DesignerProperty(defaultValue = "&HFFFF0000", editorType = "color")
    @SimpleProperty(userVisible = false, description = "")
    public void CastlingDotColor(int castlingDotColor) {
        this.castlingDotColor = castlingDotColor;
    }

    @SimpleProperty(description = "")
    public int CastlingDotColor() {
        return castlingDotColor;
    }

    @DesignerProperty(defaultValue = "&HFFFF0000", editorType = "color")
    @SimpleProperty(userVisible = false, description = "")
    public void CapturePieceColor(int capturePieceColor) {
        this.capturePieceColor = capturePieceColor;
    }

    @SimpleProperty(description = "")
    public int CapturePieceColor() {
        return capturePieceColor;
    }



}
