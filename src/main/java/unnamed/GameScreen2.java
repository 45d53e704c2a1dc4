// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public final class GameScreen2 extends Canvas
{
    public KeyBuffer keyBuffer;
    public GameScreen2(GameMIDlet midlet) {}
    protected void paint(Graphics g) {}
    public GameMIDlet getPlatform() { return null; }
    public int getScrollX() { return 0; }
    public int getScrollY() { return 0; }
    public Unit getTarget() { return null; }
    public void setTarget(Unit target) {}
    public void setFrozen(boolean frozen) {}
    public void shift(int dx, int dy) {}
    public void add(MapScroller map) {}
}
