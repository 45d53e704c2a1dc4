package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game, one instance, made by its canvas GameView. It loads the strings, starts the script
 * engine with the commands of GameCommand and runs the start script, whose game.loadTitle shows
 * the title; over the title VolumeBar(0) asks whether to play sound. It then runs a stack of
 * screens on the canvas: each frame the top of the stack, down to the first active screen, is
 * stepped and painted, and keys and pointer go to the top screen.
 */
public final class GameEngine
{
    /** The script the engine runs first. */
    private static final String START_SCRIPT = "start.luac";

    /** One string a line, UTF-8; line n is string n. */
    private static final String STRINGS = "strings.txt";

    /** The record store of the high scores. */
    private static final String SAVE = "game";

    /** The playable levels; a high score is kept for each. */
    private static final int LEVELS = 16;

    private static GameEngine instance;

    private static String[] strings;

    private static int tick;

    /** The purchase check: nothing in the program sets it; only test code may. */
    static boolean fullVersion;

    private GameView canvas;

    private ScriptEngine scriptEngine;

    private SoundPlayer soundPlayer;

    /** The screens, bottom first. */
    private Vector screens = new Vector(4, 2);

    private Level level;

    private PlayerSprite player;

    private boolean soundOn;

    private int[] highScores;

    /** False once the MIDlet has been told to end. */
    private boolean running = true;

    GameEngine(GameView canvas)
    {
        instance = this;
        this.canvas = canvas;
        soundPlayer = new SoundPlayer();
        highScores = loadScores();
        scriptEngine = new ScriptEngine();
        GameCommand.register(scriptEngine);
        scriptEngine.call(ScriptEngine.loadScript(START_SCRIPT, scriptEngine.getGlobals()), null, null, null);
        openSoundScreen(0);
    }

    public static GameEngine getInstance()
    {
        return instance;
    }

    /**
     * String id from the strings file, or null past its end. In the file a backslash followed by
     * n stands for a line break.
     */
    public static String getString(int id)
    {
        if (strings == null)
        {
            strings = loadStrings();
        }
        if (id < 0 || id >= strings.length)
        {
            return null;
        }
        return strings[id];
    }

    /** Frames run since the start. */
    public static int getTick()
    {
        return tick;
    }

    public static boolean isFullVersion()
    {
        return fullVersion;
    }

    public ScriptEngine getScriptEngine()
    {
        return scriptEngine;
    }

    public SoundPlayer getSoundPlayer()
    {
        return soundPlayer;
    }

    public GameView getGameScreen()
    {
        return canvas;
    }

    public Level getLevel()
    {
        return level;
    }

    public PlayerSprite getPlayer()
    {
        return player;
    }

    /** The player outlives the levels: a level script makes it only when there is none. */
    public void setPlayer(PlayerSprite player)
    {
        this.player = player;
    }

    /** The topmost modal screen of the stack, or null. */
    public Screen getOverlay()
    {
        for (int i = screens.size() - 1; i >= 0; i--)
        {
            BaseScreen s = (BaseScreen) screens.elementAt(i);
            if (s.modal)
            {
                return s;
            }
        }
        return null;
    }

    public boolean isSoundOn()
    {
        return soundOn;
    }

    public void setSoundEnabled(boolean on)
    {
        soundOn = on;
    }

    /**
     * The MIDlet is paused: the music stops, and a running level waits under the in-game menu.
     */
    public void pause()
    {
        soundPlayer.stop();
        if (level != null && !screens.isEmpty() && screens.lastElement() == level)
        {
            openMenu(1);
        }
    }

    /** The browser opens only once the MIDlet has ended. */
    public void onBrowserOpened()
    {
        quit();
    }

    public void showTitle(TitleScreen title)
    {
        pushScreen(title);
    }

    /**
     * Clears the stack and makes level levelNumber (script level&lt;n&gt;.luac) its base; level 0
     * is the map.
     */
    public void goToLevel(int levelNumber)
    {
        while (!screens.isEmpty())
        {
            removeScreen((Screen) screens.lastElement());
        }
        canvas.resetCamera();
        level = new Level();
        pushScreen(level);
        level.loadLevel(levelNumber);
    }

    /** The level has ended: its results come up, with the camera off its map. */
    public void finishLevel(boolean won)
    {
        canvas.resetCamera();
        GameScreen results = new GameScreen(won);
        results.init();
        pushScreen(results);
    }

    /** Menu 0 is the main menu, 1 the in-game menu; their rows come from the script's gameMenu. */
    public void openMenu(int menuType)
    {
        MenuScreen menu = new MenuScreen(menuType);
        menu.load();
        pushScreen(menu);
    }

    /**
     * 2 help, 3 about; 4 and 5 are the hints a level's results give before they close, after a
     * won level and after a new honour.
     */
    public void openScreen(int id)
    {
        switch (id)
        {
            case 2:
            case 3:
                HelpScreen help = new HelpScreen(id - 2);
                help.init();
                pushScreen(help);
                break;
            case 4:
                level.setSkipping(false);
                showTip(getString(48));
                break;
            case 5:
                level.setCompleted(false);
                showTip(getString(76));
                break;
        }
    }

    public void pushScreen(Screen screen)
    {
        screen.setSize(canvas.getWidth(), canvas.getHeight());
        screens.addElement(screen);
    }

    /**
     * Takes the game itself away, as GameExitScreen's answers do: the music stops and the MIDlet
     * ends.
     */
    public void quitGame()
    {
        quit();
    }

    public boolean hasScreen(Screen screen)
    {
        return screens.contains(screen);
    }

    /** The right soft key in a level: the main menu on the map, the in-game menu elsewhere. */
    public void onBackKey()
    {
        openMenu(level != null && level.getLevelNumber() == 0 ? 0 : 1);
    }

    /** The sound screen VolumeBar(mode): 0 asks whether to play sound, 1 sets the volume. */
    public void openSoundScreen(int mode)
    {
        VolumeBar volume = new VolumeBar(mode);
        volume.loadSettings();
        pushScreen(volume);
    }

    /**
     * The player's screen (shop, slots, tasks, honours, info) opened on tab page; it needs a
     * player, which the first level makes.
     */
    public void openPlayerScreen(int page)
    {
        if (player == null)
        {
            showTip(getString(1));
            return;
        }
        ShopCanvas shop = new ShopCanvas();
        for (int i = 0; i < page; i++)
        {
            // the next-tab key
            shop.handleInput(4, 0);
        }
        pushScreen(shop);
    }

    /** The exit screen GameExitScreen(code), built by the script's gameExit. */
    public void openExitScreen(int code)
    {
        GameExitScreen exit = new GameExitScreen(code);
        exit.exitGame();
        pushScreen(exit);
    }

    /**
     * Writes the high scores to the record store; the player's progress so far is what the next
     * results count from.
     */
    public void saveGame()
    {
        if (player != null)
        {
            player.reset();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        RecordStore store = null;
        try
        {
            for (int i = 0; i < highScores.length; i++)
            {
                out.writeInt(highScores[i]);
            }
            byte[] data = bytes.toByteArray();
            store = RecordStore.openRecordStore(SAVE, true);
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                store.setRecord(1, data, 0, data.length);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeStore(store);
        }
    }

    /** One high score a level, level n at n - 1. */
    public int[] getHighScores()
    {
        return highScores;
    }

    public void setHighScores(int[] scores)
    {
        highScores = scores;
    }

    /** Cheat *#09#: a tip with the player's figures and the free memory. */
    public void showCheatInfo()
    {
        StringBuffer text = new StringBuffer();
        text.append(getString(27)).append(player.getHp());
        text.append(getString(28)).append(player.getMaxHp());
        text.append(getString(33)).append(player.getExperience());
        text.append('\n').append(Runtime.getRuntime().freeMemory());
        showTip(text.toString());
    }

    /**
     * One frame, from the canvas's paint: the camera follows its unit, then the top of the stack
     * down to the first active screen is stepped and painted, bottom first.
     */
    final void runFrame(Graphics2 g)
    {
        tick++;
        canvas.follow();
        BaseScreen[] top = topScreens();
        for (int i = 0; i < top.length; i++)
        {
            top[i].stepFrame();
        }
        g.resetClip();
        g.setColor(0);
        g.fillRect(0, 0, g.getWidth(), g.getHeight());
        top = topScreens();
        for (int i = 0; i < top.length; i++)
        {
            top[i].paintFrame(g);
        }
        g.resetClip();
    }

    /** Key or pointer event for the top screen. */
    final void dispatch(int code, int type)
    {
        if (!screens.isEmpty())
        {
            ((BaseScreen) screens.lastElement()).dispatchInput(code, type);
        }
    }

    /** Takes a screen off the stack and disposes it; false when it is not on the stack. */
    final boolean removeScreen(Screen screen)
    {
        if (!screens.removeElement(screen))
        {
            return false;
        }
        screen.dispose();
        return true;
    }

    /** A short tip over the top screen. */
    private void showTip(String text)
    {
        if (!screens.isEmpty())
        {
            ((Screen) screens.lastElement()).showDialog(new DialogScreen(20, 106, text, 0, 12632256));
        }
    }

    private void quit()
    {
        if (!running)
        {
            return;
        }
        running = false;
        soundPlayer.stop();
        canvas.getPlatform().notifyDestroyed();
    }

    /** The screens from the topmost active one up to the top, bottom first. */
    private BaseScreen[] topScreens()
    {
        int base = screens.size() - 1;
        while (base > 0 && !((BaseScreen) screens.elementAt(base)).isActive())
        {
            base--;
        }
        if (base < 0)
        {
            return new BaseScreen[0];
        }
        BaseScreen[] top = new BaseScreen[screens.size() - base];
        for (int i = 0; i < top.length; i++)
        {
            top[i] = (BaseScreen) screens.elementAt(base + i);
        }
        return top;
    }

    private static String[] loadStrings()
    {
        Vector lines = new Vector(80, 20);
        try
        {
            DataInputStream in = ResourceCache.getInstance().openStream(STRINGS);
            if (in == null)
            {
                throw new IOException("missing " + STRINGS);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1)
            {
                bytes.write(b);
            }
            in.close();
            ResourceCache.remove(STRINGS);
            String text = new String(bytes.toByteArray(), "UTF-8");
            StringBuffer line = new StringBuffer();
            for (int i = 0; i < text.length(); i++)
            {
                char c = text.charAt(i);
                if (c == '\n')
                {
                    lines.addElement(line.toString());
                    line.setLength(0);
                }
                else if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n')
                {
                    line.append('\n');
                    i++;
                }
                else if (c != '\r')
                {
                    line.append(c);
                }
            }
            if (line.length() > 0)
            {
                lines.addElement(line.toString());
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        String[] all = new String[lines.size()];
        lines.copyInto(all);
        return all;
    }

    /** The high scores from the record store; zeros when there are none yet. */
    private static int[] loadScores()
    {
        int[] scores = new int[LEVELS];
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(SAVE, true);
            if (store.getNumRecords() > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < scores.length; i++)
                {
                    scores[i] = in.readInt();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeStore(store);
        }
        return scores;
    }

    private static void closeStore(RecordStore store)
    {
        if (store != null)
        {
            try
            {
                store.closeRecordStore();
            }
            catch (RecordStoreException e)
            {
                e.printStackTrace();
            }
        }
    }
}
