// Stand-in for the Nokia UI API's DirectUtils, which is not served here: it gives a DirectGraphics
// that draws flipped and rotated images with MIDP 2.0's Graphics.drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils
{
    /**
     * The MIDP transform of each manipulation, found by the matrix it applies to a point (x, y):
     * entries {a, b, c, d} map it to (a x + b y, c x + d y), y pointing down.
     */
    private static final int[][] MATRICES = {
        { 1, 0, 0, 1 }, { -1, 0, 0, 1 }, { 1, 0, 0, -1 }, { -1, 0, 0, -1 },
        { 0, -1, 1, 0 }, { 0, 1, -1, 0 }, { 0, -1, -1, 0 }, { 0, 1, 1, 0 } };

    private static final int[] TRANSFORMS = {
        Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180,
        Sprite.TRANS_ROT90, Sprite.TRANS_ROT270, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT270 };

    public static DirectGraphics getDirectGraphics(final Graphics g)
    {
        return new DirectGraphics()
        {
            /** The manipulation turns the image about (x, y): a mirrored image lies left of it. */
            public void drawImage(Image image, int x, int y, int anchor, int manipulation)
            {
                int[] m = matrix(manipulation);
                int w = image.getWidth();
                int h = image.getHeight();
                x += Math.min(0, m[0] * w) + Math.min(0, m[1] * h);
                y += Math.min(0, m[2] * w) + Math.min(0, m[3] * h);
                g.drawRegion(image, 0, 0, w, h, transform(manipulation), x, y, anchor);
            }
        };
    }

    /** The Sprite transform that does what the manipulation does. */
    static int transform(int manipulation)
    {
        int[] m = matrix(manipulation);
        for (int i = 0; i < MATRICES.length; i++)
        {
            int[] t = MATRICES[i];
            if (t[0] == m[0] && t[1] == m[1] && t[2] == m[2] && t[3] == m[3])
            {
                return TRANSFORMS[i];
            }
        }
        return Sprite.TRANS_NONE;
    }

    /** The matrix of the manipulation. */
    private static int[] matrix(int manipulation)
    {
        int[] m = { 1, 0, 0, 1 };
        if ((manipulation & DirectGraphics.FLIP_HORIZONTAL) != 0)
        {
            m = multiply(MATRICES[1], m);
        }
        if ((manipulation & DirectGraphics.FLIP_VERTICAL) != 0)
        {
            m = multiply(MATRICES[2], m);
        }
        // a quarter turn counter-clockwise on the screen takes (x, y) to (y, -x)
        for (int turns = (manipulation & 0x1FFF) % 360 / 90; turns > 0; turns--)
        {
            m = multiply(MATRICES[5], m);
        }
        return m;
    }

    /** The matrix that applies b, then a. */
    private static int[] multiply(int[] a, int[] b)
    {
        return new int[] {
            a[0] * b[0] + a[1] * b[2], a[0] * b[1] + a[1] * b[3],
            a[2] * b[0] + a[3] * b[2], a[2] * b[1] + a[3] * b[3] };
    }
}
