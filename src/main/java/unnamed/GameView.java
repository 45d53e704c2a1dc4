package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

/**
 * The game's canvas and camera. Making it makes the engine; each paint (GameMIDlet's repaint
 * thread asks for one every 100 ms) runs one frame of the engine. Keys go through keyBuffer, which
 * records them and gives the code the screens test (left soft 0, right soft 1, fire 2, left 3,
 * right 4, up 5, down 6, digits as their characters), with type 0 for a press and 1 for a
 * release; a pointer event goes as x &lt;&lt; 16 | y with type 2 press, 3 release, 4 drag. Input
 * and frames take turns on the engine.
 */
public final class GameView extends Canvas
{
    /** The keys typed, newest last; MenuScreen reads cheat codes from it. */
    public KeyBuffer keyBuffer = new KeyBuffer();

    private GameMIDlet midlet;

    private GameEngine engine;

    private ScreenPainter painter;

    private int scrollX;

    private int scrollY;

    /** The shake offset added to the scroll. */
    private int shiftX;

    private int shiftY;

    private Unit target;

    private boolean frozen;

    /** The map of the level; the camera follows its target only over a map. */
    private MapScroller map;

    public GameView(GameMIDlet midlet)
    {
        this.midlet = midlet;
        // the screens draw their own soft key labels over the whole 240 x 320 screen
        setFullScreenMode(true);
        painter = new ScreenPainter(getWidth(), getHeight());
        engine = new GameEngine(this);
    }

    protected void paint(Graphics g)
    {
        synchronized (engine)
        {
            painter.setGraphics(g);
            engine.runFrame(painter);
        }
    }

    protected void keyPressed(int keyCode)
    {
        synchronized (engine)
        {
            keyBuffer.pressKey(keyCode);
            sendKey();
        }
    }

    protected void keyReleased(int keyCode)
    {
        synchronized (engine)
        {
            keyBuffer.releaseKey(keyCode);
            sendKey();
        }
    }

    protected void pointerPressed(int x, int y)
    {
        sendPointer(x, y, 2);
    }

    protected void pointerReleased(int x, int y)
    {
        sendPointer(x, y, 3);
    }

    protected void pointerDragged(int x, int y)
    {
        sendPointer(x, y, 4);
    }

    public GameMIDlet getPlatform()
    {
        return midlet;
    }

    public int getScrollX()
    {
        return scrollX + shiftX;
    }

    public int getScrollY()
    {
        return scrollY + shiftY;
    }

    public Unit getTarget()
    {
        return target;
    }

    /** The unit the camera follows (null for none); a frozen camera follows again. */
    public void setTarget(Unit target)
    {
        this.target = target;
        frozen = false;
    }

    /** A frozen camera keeps its scroll until a target is set. */
    public void setFrozen(boolean frozen)
    {
        this.frozen = frozen;
    }

    /** Offsets the view from the scroll, for a shake; shift(0, 0) ends it. */
    public void shift(int dx, int dy)
    {
        shiftX = dx;
        shiftY = dy;
    }

    /** The map the camera scrolls over; the camera starts at its top left. */
    public void add(MapScroller map)
    {
        resetCamera();
        this.map = map;
    }

    /**
     * Each frame: over a map, the scroll keeps the target half a view from the left edge and
     * where Unit.getScreenY puts it, never left of or above the map's corner.
     */
    final void follow()
    {
        if (frozen || target == null || map == null)
        {
            return;
        }
        scrollX = target.getX() - map.getViewWidth() / 2;
        if (scrollX < 0)
        {
            scrollX = 0;
        }
        scrollY = target.getScreenY();
    }

    /** No map, no target, no scroll: a new level starts so. */
    final void resetCamera()
    {
        map = null;
        target = null;
        frozen = false;
        scrollX = 0;
        scrollY = 0;
        shiftX = 0;
        shiftY = 0;
    }

    /** Sends the event keyBuffer has just recorded, unless the key is one the game has no code for. */
    private void sendKey()
    {
        char code = keyBuffer.readKey();
        if (code != 65535)
        {
            engine.dispatch(code, keyBuffer.getEventType());
        }
    }

    private void sendPointer(int x, int y, int type)
    {
        synchronized (engine)
        {
            engine.dispatch(x << 16 | y, type);
        }
    }
}
