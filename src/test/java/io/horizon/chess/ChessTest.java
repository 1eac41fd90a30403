/*
 * Exercises Chess under Robolectric with native graphics, so drawn pixels can be read back. setUp
 * gives each test a fresh Form activity, a FrameLayout as its content and a new Chess. A test
 * calls initialize to attach the board, taps squares through touch events, then checks the board
 * array, turn, check flag, recorded events and drawn colours. Events are recorded as the name
 * followed by the argument list, so tests compare exact strings such as OnPieceMoved[6, 4, 4, 4].
 * The array from getBoard is treated as live: tests read it after taps and write setup positions
 * into it.
 */
package io.horizon.chess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Form;

import io.horizon.chess.view.ChessBoard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Chess as a screen joins it: a Form whose content is an arrangement, InitializeView, and taps on
 * the laid-out board view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChessTest {
    public static class Screen extends Form {
        /**
         * Every dispatched event is appended in arrival order, which lets tests check both which
         * events fired and whether one has fired yet.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object[] args) {
            events.add(eventName + Arrays.toString(args));
            return true;
        }
    }

    private Screen screen;
    private FrameLayout arrangement;
    private Chess chess;

    @Before
    public void setUp() {
        // A new activity per test keeps events and game state from carrying over between tests.
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        arrangement = new FrameLayout(screen);
        screen.setContentView(arrangement);
        chess = new Chess(screen);
    }

    private void initialize(String key) throws Exception {
        chess.InitializeView(new AndroidViewComponent() {
            @Override
            public View getView() {
                return arrangement;
            }
        }, key);
        // Idling after InitializeView lets layout finish, so tap and draw see the board's real
        // size.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the centres of the squares given as row, col pairs. */
    private void tap(int... squares) {
        // This reads the laid-out width, so initialize must run first; a width of 0 would put
        // every tap at (0, 0).
        float tile = chess.chessBoardView.getWidth() / 8f;
        for (int i = 0; i < squares.length; i += 2) {
            // Pairs are given as (row, col), but the event takes x then y, so the column drives x
            // and the row drives y, each at the square's centre.
            chess.chessBoardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                    (squares[i + 1] + 0.5f) * tile, (squares[i] + 0.5f) * tile, 0));
        }
    }

    private Bitmap draw() {
        View view = chess.chessBoardView;
        // ARGB_8888 keeps full 32-bit colours, so getPixel can be compared directly with Color
        // constants.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour just inside the left edge of a square, where its outline is drawn. */
    private int edgeOf(Bitmap bitmap, int row, int col) {
        int tile = bitmap.getWidth() / 8;
        // With a 100-pixel tile, square (7, 4) is sampled at (401, 750).
        return bitmap.getPixel(col * tile + 1, row * tile + tile / 2);
    }

    @Test
    public void initializeViewAddsSquareBoardWithDesignerColours() throws Exception {
        chess.BackgroundColor(Color.GREEN);
        chess.PossibleMoveDotColor(Color.MAGENTA);
        initialize("");
        // The board is the arrangement's only child, and the checks below show it was given a
        // positive, square size.
        assertEquals(1, arrangement.getChildCount());
        assertSame(chess.chessBoardView, arrangement.getChildAt(0));
        assertTrue(arrangement.getChildAt(0).getWidth() > 0);
        assertEquals(arrangement.getChildAt(0).getWidth(), arrangement.getChildAt(0).getHeight());

        tap(6, 4);
        Bitmap bitmap = draw();
        int tile = bitmap.getWidth() / 8;
        assertEquals(Color.GREEN, bitmap.getPixel(tile + 1, 2 * tile + 1));
        assertEquals(Color.WHITE, bitmap.getPixel(1, 2 * tile + 1));
        // The centre of (4, 4), two squares ahead of the tapped pawn, carries the possible-move
        // dot colour set above.
        assertEquals(Color.MAGENTA, bitmap.getPixel(4 * tile + tile / 2, 4 * tile + tile / 2));
    }

    @Test
    public void keyThatDoesNotDecryptIsRefusedAndAddsNoView() {
        // InitializeView throws for this key, and the child count shows no view was added before
        // the throw.
        assertThrows(Exception.class, () -> initialize("abc"));
        assertEquals(0, arrangement.getChildCount());
    }

    @Test
    public void tapsMoveOnlyTheSideToMoveAndOnlyToLegalSquares() throws Exception {
        initialize("");
        String[][] board = chess.chessBoard.getBoard();
        // White moves first, so this black pawn move is ignored: the pawn stays put and no event
        // fires.
        tap(1, 4, 3, 4);
        assertEquals("♟", board[1][4]);
        assertNull(board[3][4]);

        tap(6, 4, 4, 4);
        assertEquals("♙", board[4][4]);
        assertNull(board[6][4]);
        // Only the legal white move produced an event; its arguments are from row, from col, to
        // row, to col.
        assertEquals(Arrays.asList("OnPieceMoved[6, 4, 4, 4]"), screen.events);

        // The black pawn cannot reach the occupied square three rows away, so the board, the turn
        // and the single event are all unchanged.
        tap(1, 4, 4, 4);
        assertEquals("♟", board[1][4]);
        assertEquals("♙", board[4][4]);
        assertTrue(chess.IsBlackTurn());
        assertEquals(1, screen.events.size());
    }

    @Test
    public void turnAndCheckFollowTheGame() throws Exception {
        initialize("");
        assertFalse(chess.IsBlackTurn());
        tap(6, 4, 4, 4);
        assertTrue(chess.IsBlackTurn());
        // Black's f-pawn opens (1, 5), then the white queen goes from (7, 3) to (3, 7), whose
        // diagonal through (2, 6) and (1, 5) reaches the black king at (0, 4).
        tap(1, 5, 3, 5, 7, 3, 3, 7);
        assertTrue(chess.IsBlackTurn());
        assertTrue(chess.IsKingUnderCheck());

        // The checked king's square is outlined in orange when drawn, and no OnCheckMate event has
        // come with it.
        assertEquals(Color.rgb(255, 165, 0), edgeOf(draw(), 0, 4));
        assertFalse(screen.events.contains("OnCheckMate[true]"));
        // The g-pawn on (2, 6) blocks the diagonal, so the turn passes to white and the check
        // clears.
        tap(1, 6, 2, 6);
        assertFalse(chess.IsBlackTurn());
        assertFalse(chess.IsKingUnderCheck());
    }

    @Test
    public void foolsMateFiresOnCheckMateWhenDrawn() throws Exception {
        initialize("");
        // Fool's mate: f3, e5, g4, then the black queen from (0, 3) to (4, 7) mates white's king.
        tap(6, 5, 5, 5, 1, 4, 3, 4, 6, 6, 4, 6, 0, 3, 4, 7);
        // The move alone does not raise OnCheckMate; it appears only after the draw below, with
        // false because white is mated.
        assertFalse(screen.events.contains("OnCheckMate[false]"));
        assertEquals(Color.RED, edgeOf(draw(), 7, 4));
        assertTrue(screen.events.contains("OnCheckMate[false]"));
    }

    @Test
    public void promotedPawnBecomesTheChosenPiece() throws Exception {
        initialize("");
        String[][] board = chess.chessBoard.getBoard();
        // A white pawn is set one step from promotion and a black one likewise, with both target
        // squares emptied so each promotion is a plain advance.
        board[1][0] = "♙";
        board[0][0] = null;
        board[6][7] = "♟";
        board[7][7] = null;
        chess.PromotePawnTo(1);
        tap(1, 0, 0, 0);
        assertEquals("♖", board[0][0]);
        assertTrue(screen.events.contains("OnPawnPromoted[false]"));

        // Choice 1 gave a rook and 4 gives a queen; the event's argument turns true for the black
        // pawn.
        chess.PromotePawnTo(4);
        tap(6, 7, 7, 7);
        assertEquals("♛", board[7][7]);
        assertTrue(screen.events.contains("OnPawnPromoted[true]"));
    }

    @Test
    public void resetGameRestoresStartTurnAndCastling() throws Exception {
        initialize("");
        // e4, a black pawn move, then the white king steps to (6, 4), which would rule out
        // castling for white.
        tap(6, 4, 4, 4, 1, 0, 2, 0, 7, 4, 6, 4);
        chess.ResetGame();
        String[][] board = chess.chessBoard.getBoard();
        // After the reset, the board equals a fresh ChessBoard's start position.
        assertArrayEquals(new ChessBoard().getBoard(), board);
        assertFalse(chess.IsBlackTurn());

        // Emptying (7, 5) and (7, 6) lets the king castle kingside, so this checks that the
        // moved-king record was cleared by ResetGame.
        board[7][5] = board[7][6] = null;
        tap(7, 4, 7, 6);
        assertEquals("♔", board[7][6]);
        assertEquals("♖", board[7][5]);
    }
}
