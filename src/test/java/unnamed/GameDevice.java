/*
 * Starts the game's MIDlet inside one MicroEmulator instance shared across the JVM, with a display
 * component that opens no window, and gives tests direct control of input and frames. The
 * constructor builds the emulator only once, registers it with MIDletBridge again, starts the
 * MIDlet, then polls until a new GameEngine and a GameMIDlet are current before it reads the
 * engine, canvas and MIDlet. press and tap call the canvas handlers directly. frame paints into a
 * fresh Recorder under the engine's lock, so painted holds only the latest frame. top and
 * stackSize read the engine's private screens Vector by reflection.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import main.GameMIDlet;

/**
 * main.GameMIDlet started as MicroEmulator starts it, on the 240 x 320 device without a window
 * (as org.microemu.app.Headless does). The game's repaint thread is then idled by showing another
 * screen, so that a test runs the frames itself.
 */
final class GameDevice
{
    /**
     * Negative key codes the canvas receives for the soft, fire and arrow keys; tests pass
     * printable keys such as '9' as their char value instead.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /** The addresses the game asked the device to open. */
    static final List<String> opened = new ArrayList<String>();

    /**
     * Built by the first GameDevice and reused by every later one, so the parameters below are
     * parsed only once per JVM.
     */
    private static Common emulator;

    final GameMIDlet midlet;

    final GameView canvas;

    final GameEngine engine;

    /** The last frame's drawing. */
    Recorder painted;

    /**
     * Throws whatever the emulator or the sleeps throw. After at most 100 polls of 20 ms, about 2
     * s, it reads the engine even if the MIDlet has not appeared.
     */
    GameDevice() throws Exception
    {
        if (emulator == null)
        {
            emulator = new Common(new Context());
            // These arguments select an in-memory record store, the system class loader and the
            // device file named here; the last argument is the MIDlet class to start.
            List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system",
                    "--device", "device/device.xml", "main.GameMIDlet"));
            emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml",
                    true, false), J2SEDevice.class);
        }
        // The engine left by an earlier GameDevice, kept so the wait below can tell when
        // initMIDlet has made a new one.
        GameEngine before = GameEngine.getInstance();
        // the community client's tests start an emulator of their own in the same JVM
        MIDletBridge.setMicroEmulator(emulator);
        emulator.initMIDlet(true);
        for (int i = 0; i < 100 && (GameEngine.getInstance() == before || !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet)); i++)
        {
            Thread.sleep(20);
        }
        engine = GameEngine.getInstance();
        canvas = engine.getGameScreen();
        midlet = canvas.getPlatform();
        // The canvas stays off screen until a test calls setCurrent with it again.
        midlet.setCurrent(new Form(""));
    }

    /** A key pressed and released. */
    void press(int keyCode)
    {
        // Press and release go out back to back with no frame between them, so any effect must
        // come from the key handlers themselves.
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    void tap(int x, int y)
    {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    void frame()
    {
        // The engine's monitor is held for the whole frame, so other code that synchronizes on the
        // engine cannot run partway through it.
        synchronized (engine)
        {
            painted = new Recorder();
            engine.runFrame(painted);
        }
    }

    void frames(int n)
    {
        for (int i = 0; i < n; i++)
        {
            frame();
        }
    }

    Screen top() throws Exception
    {
        // The last element of the private screens Vector is the top of the stack; lastElement
        // throws if the stack is empty.
        Vector screens = (Vector) field(engine, "screens");
        return (Screen) screens.lastElement();
    }

    int stackSize() throws Exception
    {
        return ((Vector) field(engine, "screens")).size();
    }

    static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField finds only fields declared by the owner's own class, not inherited
        // ones, so owner must be of the class that declares name.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Draws on an offscreen image and notes the text, rectangles and shades drawn. */
    static final class Recorder extends ScreenPainter
    {
        final StringBuilder text = new StringBuilder();

        /** Each fillRect as {x, y, w, h, colour}. */
        final List<int[]> rects = new ArrayList<int[]>();

        /** The x of each fillAlphaRect. */
        final List<Integer> shades = new ArrayList<Integer>();

        private int color;

        Recorder()
        {
            super(240, 320);
            // The superclass draws on a real 240 x 320 image as on the device, while the overrides
            // below record what was drawn.
            setGraphics(Image.createImage(240, 320).getGraphics());
            setFont(Font.getDefaultFont());
        }

        /**
         * The colour is kept because fillRect records the last one set: setColor(0x00CC00) then
         * fillRect(0, 0, 19, 5) records {0, 0, 19, 5, 0x00CC00}.
         */
        public void setColor(int c)
        {
            color = c;
            super.setColor(c);
        }

        public void fillRect(int x, int y, int w, int h)
        {
            rects.add(new int[] { x, y, w, h, color });
            super.fillRect(x, y, w, h);
        }

        public void fillAlphaRect(int x, int y, int w, int h, int rgb, int alpha)
        {
            shades.add(x);
            super.fillAlphaRect(x, y, w, h, rgb, alpha);
        }

        public void drawText(String s, int x, int y, int anchor)
        {
            // Each string is followed by '|', so tests can match runs such as "A|B|" in the order
            // they were drawn.
            text.append(s).append('|');
            super.drawText(s, x, y, anchor);
        }
    }

    private static final class Context implements EmulatorContext
    {
        private final DisplayComponent display = new NoUiDisplayComponent();

        private final InputMethod input = new J2SEInputMethod();

        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);

        private final FontManager fonts = new J2SEFontManager();

        public DisplayComponent getDisplayComponent()
        {
            return display;
        }

        public InputMethod getDeviceInputMethod()
        {
            return input;
        }

        public DeviceDisplay getDeviceDisplay()
        {
            return deviceDisplay;
        }

        public FontManager getDeviceFontManager()
        {
            return fonts;
        }

        public java.io.InputStream getResourceAsStream(String name)
        {
            return GameDevice.class.getResourceAsStream(name);
        }

        /**
         * Every requested URL is recorded; returning false means, in MIDP, that the MIDlet need
         * not exit before the request is handled.
         */
        public boolean platformRequest(String url)
        {
            opened.add(url);
            return false;
        }
    }
}
