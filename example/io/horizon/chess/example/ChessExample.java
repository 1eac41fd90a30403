/*
 * Drives the Chess extension end to end under Robolectric, the way a hosting screen would. It
 * builds a Form activity whose content is a FrameLayout and creates Chess on it. It sets every
 * designer-annotated property by reflection from system properties, then attaches the board
 * through InitializeView. Events come back through the overridden dispatchEvent, which prints them
 * and, after a move, the turn and check state. The -Dtaps steps are then replayed as touches on
 * square centres with a redraw after each, and the last drawing is saved as a PNG; a refused key
 * ends the run before any tap.
 */
package io.horizon.chess.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Form;

import io.horizon.chess.Chess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays App Inventor's part for the Chess extension. A screen whose content is an
 * arrangement creates Chess, applies its designer properties (-DName=&HAARRGGBB, else the
 * default), calls InitializeView with -Dkey, prints the events as an app's blocks would, plays
 * the taps of -Dtaps ("row,col", "reset", "promote=N") and writes the board to target/screen.png.
 * <p>
 * mvn -q test -Dtest=ChessExample -Dtaps="6,5 5,5 1,4 3,4 6,6 4,6 0,3 4,7"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChessExample {
    /**
     * Events raised through EventDispatcher reach the Form held by the component, so overriding
     * dispatchEvent here is where the extension's events surface.
     */
    public static class Screen extends Form {
        @Override
        public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object[] args) {
            System.out.println(eventName + " " + Arrays.toString(args));
            // Only OnPieceMoved gets the extra line; the cast holds because the component passed
            // in is the Chess instance created below.
            if (eventName.equals("OnPieceMoved")) {
                Chess chess = (Chess) component;
                System.out.println("  to move: " + (chess.IsBlackTurn() ? "black" : "white")
                        + ", king in check: " + chess.IsKingUnderCheck());
            }
            // Returning true reports the event as handled, as a screen with a block for every
            // event would.
            return true;
        }
    }

    @Test
    public void play() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        FrameLayout arrangement = new FrameLayout(screen);
        screen.setContentView(arrangement);
        Chess chess = new Chess(screen);

        // getMethods also lists inherited public methods; each one annotated with DesignerProperty
        // is treated as a setter taking one int colour.
        for (Method method : Chess.class.getMethods()) {
            DesignerProperty property = method.getAnnotation(DesignerProperty.class);
            if (property != null) {
                // A system property named after the setter wins, for example
                // -DBackgroundColor=&HFF00FF00; otherwise the annotation's default is used.
                String value = System.getProperty(method.getName(), property.defaultValue());
                // substring(2) drops the two-character prefix, and the hex is parsed as a long
                // because values such as FFFF0000 exceed int; the narrowing cast then yields the
                // ARGB int 0xFFFF0000.
                method.invoke(chess, (int) Long.parseLong(value.substring(2), 16));
            }
        }

        // Any exception from InitializeView is printed and ends the run, so the steps below only
        // ever see an attached board.
        try {
            chess.InitializeView(new AndroidViewComponent() {
                @Override
                public View getView() {
                    return arrangement;
                }
            }, System.getProperty("key", ""));
        } catch (Exception e) {
            System.out.println("Licence refused: " + e);
            return;
        }
        // Running the main looper's pending work lets layout finish, so getWidth below returns the
        // board's real size rather than 0.
        shadowOf(Looper.getMainLooper()).idle();

        View board = chess.chessBoardView;
        // One bitmap is reused; each step draws over it, so the saved image shows the state after
        // the last step.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        // The board is square, so one eighth of the width is the tile size on both axes.
        float tile = board.getWidth() / 8f;
        // Steps are split on runs of whitespace; with no -Dtaps the single empty string matches no
        // branch and only causes one draw.
        for (String step : System.getProperty("taps", "").trim().split("\\s+")) {
            if (step.equals("reset")) {
                chess.ResetGame();
            } else if (step.startsWith("promote=")) {
                // The prefix is eight characters long, so substring(8) is the piece number passed
                // to PromotePawnTo.
                chess.PromotePawnTo(Integer.parseInt(step.substring(8)));
            } else if (!step.isEmpty()) {
                String[] square = step.split(",");
                System.out.println("tap " + step);
                // A tap is a single ACTION_DOWN at the square's centre, with x from the column and
                // y from the row; with a 100-pixel tile, "6,5" lands at (550, 650).
                board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                        (Integer.parseInt(square[1]) + 0.5f) * tile, (Integer.parseInt(square[0]) + 0.5f) * tile, 0));
            }
            board.draw(new Canvas(bitmap));
        }

        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory is not there.
        File png = new File("target/screen.png");
        // try-with-resources closes the stream even when compress throws.
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("board written to " + png.getPath());
    }
}
