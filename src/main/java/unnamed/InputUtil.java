package unnamed;

import game.GameCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * The client's fonts and frame sizes, and the arrow keys of the current frame.
 */
public final class InputUtil {

    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /** Space between a panel's frame and its inner area, top and bottom. */
    public static final int border = 4;

    public static boolean leftPressed() {
        return GameCanvas.pressAction == Canvas.LEFT;
    }

    public static boolean rightPressed() {
        return GameCanvas.pressAction == Canvas.RIGHT;
    }
}
