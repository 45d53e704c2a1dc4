// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

import javax.microedition.lcdui.Image;

public final class MapScroller
{
    public static MapScroller load(String imagePath) { return null; }
    public void init(boolean compressed, int tileVersion, boolean flag, byte[] mapData, int viewWidth, int viewHeight) {}
    public void update() {}
    public void draw(Graphics2 g) {}
    public void destroy() {}
    public void scroll(byte dir, byte speed) {}
    public void setLooping(boolean loop) {}
    public void setFrozen(boolean frozen) {}
    public int getCenter() { return 0; }
    public void scrollTo(int pos, int speed) {}
    public Image getImage() { return null; }
    public int getMargin() { return 0; }
    public Graphics2 getPainter() { return null; }
    public int getViewCols() { return 0; }
    public int getViewRows() { return 0; }
    public int getViewWidth() { return 0; }
    public int getViewHeight() { return 0; }
    public boolean isWrapping() { return false; }
}
