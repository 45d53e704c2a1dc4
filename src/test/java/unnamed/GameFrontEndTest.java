/*
 * Tests the game's start-up, menus, sound screen, dialogs and exit path. Each test drives a fresh
 * GameDevice with key presses, taps and frames it runs itself, then checks the screen stack,
 * engine flags and what the Recorder captured. Every test starts from the state the constructor
 * leaves, with the sound question on top of one other screen. Menu tests leave that question with
 * the right soft key, open menu 0 through the engine and move with choose. Tap coordinates assume
 * rows that start at y 90 and are 28 pixels apart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The game's front end as the user meets it, started by GameMIDlet on MicroEmulator's device.
 */
public class GameFrontEndTest
{
    private GameDevice game;

    /**
     * A new GameDevice per test: the emulator is shared, but initMIDlet starts a new MIDlet and
     * engine each time.
     */
    @Before
    public void start() throws Exception
    {
        game = new GameDevice();
    }

    /** From the main menu: down to the row and select it. */
    private void choose(int row) throws Exception
    {
        // row counts DOWN presses from the selected row, which is row 0 right after mainMenu;
        // choose(5) presses DOWN five times, then FIRE.
        for (int i = 0; i < row; i++)
        {
            game.press(GameDevice.DOWN);
        }
        game.press(GameDevice.FIRE);
    }

    private MenuScreen mainMenu() throws Exception
    {
        // The right soft key answers the sound question and leaves the title on top. openMenu(0)
        // then puts the main menu on top without waiting through the title's timed frames.
        game.press(GameDevice.RIGHT_SOFT);
        game.engine.openMenu(0);
        return (MenuScreen) game.top();
    }

    @Test
    public void startAsksForSoundThenPlaysTitleThenOpensMainMenu() throws Exception
    {
        VolumeBar question = (VolumeBar) game.top();
        assertEquals(2, game.stackSize());
        // The left soft key turns sound on and removes the question from the stack.
        game.press(GameDevice.LEFT_SOFT);
        assertTrue(game.engine.isSoundOn());
        TitleScreen title = (TitleScreen) game.top();
        assertFalse(game.engine.hasScreen(question));
        // the frames play for 3000 ms, then the title shows its menu prompt
        long started = System.currentTimeMillis();
        // Frames run with real sleeps because the title times itself by the clock; if the prompt
        // never appears, the 6000 ms cap ends the loop and the assertions below fail.
        while (title.getItems().isEmpty() && System.currentTimeMillis() < started + 6000)
        {
            game.frame();
            Thread.sleep(50);
        }
        assertTrue(title.getItems().elementAt(0) instanceof Menu);
        assertTrue(System.currentTimeMillis() - started >= 2900);
        game.press(GameDevice.FIRE);
        assertTrue(game.top() instanceof MenuScreen);
        // FIRE on the prompt leaves the main menu as the only screen.
        assertEquals(1, game.stackSize());
    }

    @Test
    public void soundScreenMovesVolumeBy20AndStopsMusicAtZero() throws Exception
    {
        MenuScreen menu = mainMenu();
        game.engine.setSoundEnabled(true);
        SoundPlayer sound = game.engine.getSoundPlayer();
        sound.play("menu.mid");
        // choose(5) picks the sixth row, the volume screen.
        choose(5);
        assertTrue(game.top() instanceof VolumeBar);
        game.press(GameDevice.LEFT);
        game.press(GameDevice.LEFT);
        game.press(GameDevice.LEFT);
        // Each LEFT takes 20 off the volume, as the later step from 0 to 20 with RIGHT confirms.
        assertEquals(40, sound.getVolume());
        game.frame();
        List<Integer> bars = new ArrayList<Integer>();
        // The volume steps are the fillRects 19 pixels wide, and their colours list lit steps
        // before unlit ones: volume 40 lights 40 / 20 = 2 of the five.
        for (int[] r : game.painted.rects)
        {
            if (r[2] == 19)
            {
                bars.add(r[4]);
            }
        }
        assertEquals(List.of(0x00CC00, 0x00CC00, 0x404040, 0x404040, 0x404040), bars);
        assertTrue(sound.getCurrentIndex() != -1);
        // Two more LEFT presses reach 0, which stops the music and turns sound off; one RIGHT then
        // restarts both.
        game.press(GameDevice.LEFT);
        game.press(GameDevice.LEFT);
        assertEquals(0, sound.getVolume());
        assertEquals(-1, sound.getCurrentIndex());
        assertFalse(game.engine.isSoundOn());
        game.press(GameDevice.RIGHT);
        assertEquals(20, sound.getVolume());
        assertTrue(sound.getCurrentIndex() != -1);
        assertTrue(game.engine.isSoundOn());
        // The right soft key closes the volume screen and returns to the same menu object.
        game.press(GameDevice.RIGHT_SOFT);
        assertSame(menu, game.top());
    }

    @Test
    public void musicPlaysOnlyOnGameScreenWithSoundAndNoOverlay() throws Exception
    {
        mainMenu();
        SoundPlayer sound = game.engine.getSoundPlayer();
        sound.play("menu.mid");
        // Sound is still off here, so showing the canvas must not start any music.
        game.midlet.setCurrent(game.canvas);
        assertEquals(-1, sound.getCurrentIndex());
        game.engine.setSoundEnabled(true);
        game.midlet.setCurrent(game.canvas);
        assertTrue(sound.getCurrentIndex() != -1);
        game.midlet.setCurrent(new Form(""));
        assertEquals(-1, sound.getCurrentIndex());
        game.midlet.setCurrent(game.canvas);
        // Pausing through MicroEmulator's MIDlet access stops the music even while the canvas is
        // current.
        MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
        assertEquals(-1, sound.getCurrentIndex());
        // the exit question is an overlay
        game.engine.openExitScreen(0);
        game.midlet.setCurrent(game.canvas);
        assertEquals(-1, sound.getCurrentIndex());
        game.midlet.setCurrent(new Form(""));
    }

    @Test
    public void mainMenuRowsRunTheirActions() throws Exception
    {
        MenuScreen menu = mainMenu();
        choose(2);
        // choose(2) opens the help screen, whose page field is 0; the about row uses page 1.
        assertEquals(0, GameDevice.field(game.top(), "page"));
        game.press(GameDevice.RIGHT_SOFT);
        // a tap on row 4 picks it: more games opens the browser
        GameDevice.opened.clear();
        // Row 4's middle is at y = 90 + 4 * 28 + 2 = 204, tapped at the screen's horizontal
        // centre.
        game.tap(120, 90 + 4 * 28 + 2);
        assertEquals(1, GameDevice.opened.size());
        assertSame(menu, game.top());
        // continue is for the full version only
        game.tap(120, 90 + 28 + 2);
        // Without the full version, continue only opens a dialog on the menu and the stack does
        // not change.
        assertTrue(menu.dialog instanceof DialogScreen);
        assertSame(menu, game.top());
        // The first FIRE closes that dialog; the second one, with fullVersion set, starts level 0.
        game.press(GameDevice.FIRE);
        GameEngine.fullVersion = true;
        try
        {
            game.press(GameDevice.FIRE);
        }
        finally
        {
            // fullVersion is static, so it is reset in finally to keep it from reaching later
            // tests.
            GameEngine.fullVersion = false;
        }
        assertSame(game.engine.getLevel(), game.top());
        assertEquals(0, game.engine.getLevel().getLevelNumber());
    }

    @Test
    public void menuWrapsAndScrolls() throws Exception
    {
        MenuScreen menu = mainMenu();
        // visibleRows is a Byte. Fewer than the nine rows fit, so the menu must scroll.
        int rows = ((Byte) GameDevice.field(menu, "visibleRows")).intValue();
        assertTrue(rows < 9);
        // UP from row 0 wraps to row 8 and scrolls it to the last visible place: with 6 visible
        // rows, firstVisible becomes 9 - 6 = 3.
        game.press(GameDevice.UP);
        assertEquals((byte) 8, GameDevice.field(menu, "selected"));
        assertEquals((byte) (9 - rows), GameDevice.field(menu, "firstVisible"));
        game.press(GameDevice.DOWN);
        assertEquals((byte) 0, GameDevice.field(menu, "selected"));
        assertEquals((byte) 0, GameDevice.field(menu, "firstVisible"));
        // rows DOWN presses select one row past the last one visible, which scrolls the window
        // down by one.
        for (int i = 0; i < rows; i++)
        {
            game.press(GameDevice.DOWN);
        }
        assertEquals((byte) rows, GameDevice.field(menu, "selected"));
        assertEquals((byte) 1, GameDevice.field(menu, "firstVisible"));
        for (int i = 0; i < rows; i++)
        {
            game.press(GameDevice.UP);
        }
        assertEquals((byte) 0, GameDevice.field(menu, "selected"));
        assertEquals((byte) 0, GameDevice.field(menu, "firstVisible"));
    }

    @Test
    public void helpScrollsAndClosesOnRightSoftKeyAboutShowsAboutText() throws Exception
    {
        MenuScreen menu = mainMenu();
        choose(2);
        HelpScreen help = (HelpScreen) game.top();
        // The help text sits in an InfoBox, the screen's last item.
        assertTrue(help.getItems().lastElement() instanceof InfoBox);
        game.frame();
        assertTrue(game.painted.text.indexOf("【操作】") >= 0);
        assertTrue(game.painted.text.indexOf("【荣誉】") < 0);
        // Forty DOWN presses, each followed by a frame, scroll the first heading off the screen
        // and bring the last one on.
        for (int i = 0; i < 40; i++)
        {
            game.press(GameDevice.DOWN);
            game.frame();
        }
        assertTrue(game.painted.text.indexOf("【操作】") < 0);
        assertTrue(game.painted.text.indexOf("【荣誉】") >= 0);
        game.press(GameDevice.RIGHT_SOFT);
        assertSame(menu, game.top());
        // About is the row after help.
        game.press(GameDevice.DOWN);
        game.press(GameDevice.FIRE);
        assertEquals(1, GameDevice.field(game.top(), "page"));
        game.frame();
        assertTrue(game.painted.text.indexOf("版本：1.0") >= 0);
    }

    @Test
    public void exitCancelReturnsToMenuConfirmEndsMidlet() throws Exception
    {
        MenuScreen menu = mainMenu();
        game.press(GameDevice.UP);
        // UP from row 0 wraps to the last row, exit.
        game.press(GameDevice.FIRE);
        GameExitScreen exit = (GameExitScreen) game.top();
        assertTrue(exit.dialog instanceof Dialog);
        // The right soft key cancels: the menu is back on top and the exit screen's dialog field
        // is cleared.
        game.press(GameDevice.RIGHT_SOFT);
        assertSame(menu, game.top());
        assertNull(exit.dialog);
        // The menu keeps its selection on exit, so FIRE opens the exit screen again.
        game.press(GameDevice.FIRE);
        assertTrue(game.top() instanceof GameExitScreen);
        assertNotNull(MIDletBridge.getMIDletContext(game.midlet));
        // The left soft key confirms, and MIDletBridge no longer has a context for the destroyed
        // MIDlet.
        game.press(GameDevice.LEFT_SOFT);
        assertNull(MIDletBridge.getMIDletContext(game.midlet));
    }

    @Test
    public void tipSlidesInAndClosesAfterItsTime() throws Exception
    {
        MenuScreen menu = mainMenu();
        // the shop needs a player, which only a level makes
        choose(6);
        assertTrue(menu.dialog instanceof DialogScreen);
        game.frame();
        // shades holds the x of the tip's translucent box: 108 on its first frame and 20 after
        // five more frames, once it has slid in.
        assertEquals(List.of(108), game.painted.shades);
        game.frames(5);
        assertEquals(List.of(20), game.painted.shades);
        // The tip stays open for 23 more frames and closes on the next one, the 30th since it
        // opened.
        game.frames(23);
        assertNotNull(menu.dialog);
        game.frame();
        assertNull(menu.dialog);
    }

    @Test
    public void twoButtonTipAnswersScreenBelow() throws Exception
    {
        final List<Object> answers = new ArrayList<Object>();
        // An anonymous screen that logs each onEvent call as type, source and data.
        BaseScreen below = new BaseScreen()
        {
            public void onEvent(int type, Object source, Object data)
            {
                answers.add(type);
                answers.add(source);
                answers.add(data);
            }
        };
        game.engine.pushScreen(below);
        // FIRE reports type 1 with data 1 and the right soft key type 0 with data 0, both with the
        // tip as source; afterwards the tip is cleared from the screen below.
        DialogScreen tip = new DialogScreen(20, 106, "?", "是", "否", 0xFFFFFF);
        below.showDialog(tip);
        game.press(GameDevice.FIRE);
        game.press(GameDevice.RIGHT_SOFT);
        assertEquals(List.of(1, tip, 1, 0, tip, 0), answers);
        assertNull(below.dialog);
    }
}
