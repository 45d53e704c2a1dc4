/*
 * Runs the game loop on its own thread at up to one frame per 100 ms. Each frame it turns the last
 * pressed key into action codes, lets the current Scene update, clears the one-frame pointer
 * flags, then repaints and waits out the rest of the interval. Key and pointer callbacks only
 * store values in static fields, which run reads and clears; scenes read input through these
 * fields during update. paint hands the static Graphics to the scene, and hideNotify and
 * showNotify stop and resume painting and drop key state.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Bounds;
import unnamed.Globals;

public final class GameCanvas extends Canvas
implements Runnable
{
    /**
     * Key codes of the soft keys; keyToAction maps them to action codes 99 (left) and 98 (right)
     * instead of a game action.
     */
    public static int SOFT_LEFT_KEY = -6;
    public static int SOFT_RIGHT_KEY = -7;
    /**
     * Target frame length in milliseconds; run sleeps for whatever part of it update and paint did
     * not use.
     */
    private static int frameInterval = 100;
    private static Scene scene = null;
    public static short screenWidth;
    public static short screenHeight;
    /**
     * prevKey is reset to 0 at the end of every frame, so a stored currentKey always differs from
     * it on the next frame and registers as a new press.
     */
    private static int prevKey;
    private static int currentKey;
    public static short initialHeight;
    public static boolean paused = false;
    public static boolean stopped = false;
    public static Graphics graphics;
    public static long frameStartTime = 0L;
    public static long frameTime;
    public static int frameCount;
    public static int pressAction;
    public static int keyChangeAction;
    public static int heldAction;
    public static int keyAction;
    public static boolean pointerDown;
    public static boolean pointerHeld;
    public static boolean pointerReleasedFlag;
    public static int pointerX;
    public static int pointerY;
    public static int pressX;
    public static int pressY;
    public static int lastDragIndex = -1;
    public static boolean dragging;
    
    private static int dragX;
    private static int dragY;
    public static int dragStartX;
    public static int dragStartY;
    
    public static int prevDragX;
    public static int prevDragY;
    
    public static short repeatCount;

    public GameCanvas()
    {
        // Height is read before switching to full screen so sizeChanged can tell whether the
        // switch has already taken effect.
        initialHeight = (short)getHeight();
        setFullScreenMode(true);
        screenWidth = (short)getWidth();
        screenHeight = (short)getHeight();
    }

    public final void run()
    {
        while (!stopped) {
            frameCount++;
            try {
                frameStartTime = System.currentTimeMillis();
                keyChangeAction = pressAction = heldAction = keyAction = 0;
                if (prevKey != currentKey) {
                    prevKey = currentKey;
                    keyChangeAction = keyToActionAlt(currentKey);
                    repeatCount = 0;
                } else if (currentKey != 0) {
                    repeatCount += 1;
                } else {
                    repeatCount = 0;
                }
                keyAction = keyToActionAlt(currentKey);
                heldAction = keyToAction(currentKey);
                // pressAction is set only on the frame a key is first seen.
                if (keyChangeAction != 0)
                    pressAction = keyToAction(currentKey);
                else {
                    pressAction = 0;
                }
                // Both keys are cleared each frame, so one keyPressed produces actions for a
                // single frame; keyRepeated does nothing. A key pressed during this frame is kept
                // for the next.
                if (currentKey == prevKey)
                    currentKey = 0;
                prevKey = 0;
                // The scene updates after the key actions are set and before the pointer flags are
                // cleared, so pointerDown and pointerReleasedFlag are visible to exactly one
                // update.
                if (scene != null) {
                    scene.update();
                }
                if (pointerDown) {
                    pointerDown = false;
                }
                if (pointerReleasedFlag) {
                    pointerReleasedFlag = false;
                }

                if (!paused) {
                    repaint();
                    serviceRepaints();
                }
                // Example: if update and paint took 30 ms, the loop sleeps 70 ms; frameTime is
                // then measured again so it includes the sleep.
                if ((frameTime = System.currentTimeMillis() - frameStartTime) < frameInterval)//螢幕畫完的時間 < 每幀間隔
                {
                    Bounds.sleep(frameInterval - frameTime);
                }
                frameTime = System.currentTimeMillis() - frameStartTime;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setScene(Scene scene)
    {
        GameCanvas.scene = scene;
    }

    protected final void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        // Adopts the new size only while the height still equals the one read before full-screen
        // mode. For example, with 300 both before and after, sizeChanged(240, 320) sets 240x320,
        // and later changes are ignored because 320 no longer matches 300.
        if (initialHeight == screenHeight) {
            screenHeight = (short)h;
            screenWidth = (short)w;
        }
    }

    public final void paint(Graphics g)
    {
        if (paused)
            return;
        if (scene == null) 
            return;
        graphics = g;
        scene.render(graphics);
        
        // A notice is drawn over the scene whenever a non-empty test number is set.
        if (Globals.testNumber != null && !Globals.testNumber.equals(""))
        {
            graphics.setColor(0);
            graphics.drawString("去掉测试号码设置接口后" , 0, 20, 0);
            graphics.drawString("此提示自动消失" , 0, 40, 0);
        }

    }

    public final void hideNotify()
    {
        paused = true;
        // Key state is dropped so a key held while hidden does not fire when the canvas returns.
        prevKey = keyAction = currentKey = 0;
    }

    public final void showNotify() {
        paused = false;
        prevKey = keyAction = currentKey = 0;
    }

    public final void keyPressed(int keyCode)
    {
        currentKey = keyCode;
    }

    private int keyToAction(int keyCode) {
        // 0 means no key and is kept away from getGameAction.
        if (keyCode == 0)
            return 0;
        if (keyCode == SOFT_RIGHT_KEY)
            return 98;
        if (keyCode == SOFT_LEFT_KEY)
            return 99;
        return getGameAction(keyCode);
    }

    public final void keyReleased(int key)
    {
        // Only the key currently stored is cleared, so releasing an older key after a newer press
        // keeps the newer one.
        if (key == currentKey)
            prevKey = currentKey = 0;
    }

    private int keyToActionAlt(int keyCode)
    {
        if (keyCode == 0)
            return 0;
        if (keyCode == SOFT_RIGHT_KEY)
            return 98;
        if (keyCode == SOFT_LEFT_KEY)
            return 99;
        return getGameAction(keyCode);
    }

    public final void keyRepeated(int keyCode) {
    }

    protected final void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pressX = pointerX;
        pressY = pointerY;
        // pointerDown lasts one frame because run clears it; pointerHeld stays set until release.
        pointerDown = true;
        pointerHeld = true;
        System.out.println(")))pressed... x:"+pointerX+" y:"+pointerY);
    }

    protected final void pointerReleased(int x, int y) {
        pointerReleasedFlag = true;
        pointerHeld = false;
        // Releasing at the end of a drag clears the release flag so the scene sees no tap.
        if (dragging) {
            dragging = false;
            pointerReleasedFlag = false;
        }
        System.out.println("released... x:"+x+" y:"+y);
        pointerX = x;
        pointerY = y;
        pressX = pointerX;
        pressY = pointerY;
    }

    protected final void pointerDragged(int x, int y)
    {
        if( !dragging )
        {
        	// On the first drag event the start and previous positions come from the press point;
        	// later events use the last drag point as the previous one.
        	prevDragX = dragStartX = pressX;
        	prevDragY = dragStartY = pressY;
        	System.out.println(")))dragStartX... x:"+dragStartX+" dragStartY:"+dragStartY+" pointX:"+pointerX+"  pointY:" + pointerY);
        }
        else
        {    	
        	prevDragX = dragX;
        	prevDragY = dragY;
        }
        
        dragX = x;
        dragY = y;

        // a drag starts once the pointer leaves the area around the press point
        if ((!dragging)) {
          // Until dragging is set, each move is checked against the press point.
          if (!Bounds.isNear(x, y, pressX, pressY)) {
            dragging = true;
          }
        }
    }
}
