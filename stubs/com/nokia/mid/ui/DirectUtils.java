// SKELETON: signatures only; the owner replaces every body with the real code.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils
{
    public static DirectGraphics getDirectGraphics(Graphics g) { return null; }
}
