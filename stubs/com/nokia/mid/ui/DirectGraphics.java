// Stand-in for the Nokia UI API's DirectGraphics, which is not served here: only the flipped and
// rotated image drawing that ScreenPainter uses, carried out by DirectUtils with MIDP 2.0's
// Graphics.drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Drawing with image manipulation: the flips are applied first, then the rotation.
 */
public interface DirectGraphics
{
    /** Mirrors the image left to right. */
    public static final int FLIP_HORIZONTAL = 0x2000;

    /** Mirrors the image top to bottom. */
    public static final int FLIP_VERTICAL = 0x4000;

    /** Rotations are counter-clockwise, in degrees. */
    public static final int ROTATE_90 = 90;

    public static final int ROTATE_180 = 180;

    public static final int ROTATE_270 = 270;

    /**
     * Draws the whole image manipulated (flip bits or'ed with a rotation), the manipulated image
     * placed at x, y by the anchor as Graphics.drawImage places an image.
     */
    public void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
