package game;

import com.sun.net.httpserver.HttpServer;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import server.CommunityServer;
import unnamed.Globals;
import unnamed.MainMenu;

/**
 * Runs the community client once per test JVM the way a user runs it: the server stand-in on a
 * free loopback port, then MainMidlet in MicroEmulator (without a window) on the 240 x 320
 * device. Keys and taps go in through the canvas, one frame at a time.
 */
public final class TestClient {

    public static final int SOFT_LEFT = 99;
    public static final int SOFT_RIGHT = 98;
    public static final String TEST_NUMBER = "13800138000";
    private static HttpServer server;

    /**
     * Starts everything the first time and waits for the main menu.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = CommunityServer.start(0, "stubs/server/community.txt");
        System.setProperty("community.server", "http://localhost:" + server.getAddress().getPort());
        System.setProperty("community.testNumber", TEST_NUMBER);
        Headless.main(new String[] {"--appclassloader", "system", "--device", "device/device.xml", "unnamed.MainMidlet"});
        waitFor(MainMenu.class);
    }

    public static GameCanvas canvas() {
        return MyMidlet.instance.canvas;
    }

    /**
     * Presses a game action (or SOFT_LEFT, SOFT_RIGHT) for one frame and waits for what it loads.
     */
    public static void press(int action) throws InterruptedException {
        int code = action == SOFT_LEFT ? GameCanvas.SOFT_LEFT_KEY
                : action == SOFT_RIGHT ? GameCanvas.SOFT_RIGHT_KEY : canvas().getKeyCode(action);
        canvas().keyPressed(code);
        settle();
    }

    public static void press(int action, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            press(action);
        }
    }

    public static void fire() throws InterruptedException {
        press(Canvas.FIRE);
    }

    /**
     * Taps the screen at x, y and waits for what it loads.
     */
    public static void tap(int x, int y) throws InterruptedException {
        canvas().pointerPressed(x, y);
        canvas().pointerReleased(x, y);
        settle();
    }

    /**
     * Waits until the loop has run a whole frame after this call and no load is running.
     */
    public static void settle() throws InterruptedException {
        int frame = GameCanvas.frameCount;
        long end = System.currentTimeMillis() + 10000;
        while ((GameCanvas.frameCount < frame + 2 || Globals.loading > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /**
     * Waits for a screen of the given class to be on show, and returns it.
     */
    public static Object waitFor(Class screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!screen.isInstance(Globals.current) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        settle();
        if (!screen.isInstance(Globals.current)) {
            throw new AssertionError("expected " + screen.getName() + ", on show: " + Globals.current);
        }
        return Globals.current;
    }

    /**
     * Back to the main menu with the right soft key, from any screen.
     */
    public static MainMenu home() throws InterruptedException {
        for (int i = 0; i < 4 && !(Globals.current instanceof MainMenu); i++) {
            press(SOFT_RIGHT);
        }
        return (MainMenu) waitFor(MainMenu.class);
    }
}
