/*
 * Drawing operations with no state of their own, called on whatever painter a frame is given;
 * ImageListPainter.draw, for one, works out the anchor itself and then draws through
 * drawTransformedImage with TOP | LEFT.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The drawing calls the screens make; ScreenPainter carries them out on a MIDP Graphics.
 */
public interface Graphics2
{
    public int getWidth();
    public int getHeight();
    public void setColor(int c);
    public void setFont(Font font);
    public void drawImageAnchored(Image image, int x, int y, int anchor);
    /**
     * ImageListPainter passes a part's rectangle in the PNG as x, y, w and h, flip 0, and the
     * corrected top left corner as dstX and dstY.
     */
    public void drawTransformedImage(Image image, int x, int y, int w, int h, int flip, int dstX, int dstY, int anchor);
    public void drawRectOutline(int x, int y, int w, int h);
    public void fillRect(int x, int y, int w, int h);
    public void drawText(String text, int px, int py, int anchor);
    public void drawLine(int x1, int y1, int x2, int y2);
    public void setClip(int x, int y, int w, int h);
    public void fillAlphaRect(int x, int y, int w, int h, int rgb, int alpha);
    public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle);
    public void resetClip();
}
