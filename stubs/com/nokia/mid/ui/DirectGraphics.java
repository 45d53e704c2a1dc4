// SKELETON: signatures only; the owner replaces every body with the real code.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics
{
    public void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
