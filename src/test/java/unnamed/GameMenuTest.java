/*
 * Tests the in-game menu, cheat codes, the player screen's tabs and purchases, weapon switching
 * and the title's final frames through a GameDevice. Most tests first call level, which enters
 * level 1 and closes its start tip; shop then opens the player screen from the in-game menu. tip
 * runs enough frames for a tip to slide in and closes it with FIRE, returning the text of the last
 * frame painted before the key. Assertions match the '|'-separated text the Recorder captured, in
 * drawing order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The in-game menu, its cheat codes and the player screen in a running level, and the title's
 * last frame, as the user meets them.
 */
public class GameMenuTest
{
    private GameDevice game;

    @Before
    public void start() throws Exception
    {
        game = new GameDevice();
    }

    /**
     * Keys are pressed in the order given, each as a full press and release.
     */
    private void press(int... keys)
    {
        for (int key : keys)
        {
            game.press(key);
        }
    }

    /** Level 1 running with its start tip closed; it has made the player. */
    private PlayerSprite level()
    {
        game.engine.goToLevel(1);
        game.frames(2);
        press(GameDevice.LEFT_SOFT);
        return game.engine.getPlayer();
    }

    /** The player screen from the in-game menu's third row. */
    private ShopCanvas shop() throws Exception
    {
        // The left soft key opens the in-game menu, and two DOWN presses reach its third row.
        press(GameDevice.LEFT_SOFT, GameDevice.DOWN, GameDevice.DOWN, GameDevice.FIRE);
        return (ShopCanvas) game.top();
    }

    /** What the screen shows once a tip has slid in; a key then closes the tip. */
    private String tip()
    {
        // Eight frames let the tip slide in while it is still open, since a tip closes only after
        // about 30 frames.
        game.frames(8);
        press(GameDevice.FIRE);
        return game.painted.text.toString();
    }

    private void type(String keys)
    {
        // Each character goes to the canvas as its char value, so '*' and '#' act as key codes in
        // the cheat sequences.
        for (char c : keys.toCharArray())
        {
            game.press(c);
        }
    }

    private Task task(int id, int status, boolean held)
    {
        // held is stored with setShown; the tasks tab lists only tasks where it is true.
        Task task = new Task();
        task.setId(id);
        task.setStatus(status);
        task.setShown(held);
        return task;
    }

    @Test
    public void inGameMenuRowsResumeSetSoundOpenShopReturnToMapAndExit() throws Exception
    {
        level();
        Level level = game.engine.getLevel();
        press(GameDevice.LEFT_SOFT);
        MenuScreen menu = (MenuScreen) game.top();
        game.frame();
        // With '|' after each row, the five rows of the in-game menu give exactly this string.
        assertEquals("继续游戏|声音设置|道具商店|返回地图|退出游戏|", game.painted.text.toString());
        // FIRE on the first row resumes the level.
        press(GameDevice.FIRE);
        assertSame(level, game.top());
        // pausing the MIDlet, then the right soft key in the level, open the menu again
        MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
        assertTrue(game.top() instanceof MenuScreen);
        press(GameDevice.RIGHT_SOFT, GameDevice.RIGHT_SOFT);
        menu = (MenuScreen) game.top();
        SoundPlayer sound = game.engine.getSoundPlayer();
        int volume = sound.getVolume();
        press(GameDevice.DOWN, GameDevice.FIRE);
        assertTrue(game.top() instanceof VolumeBar);
        press(GameDevice.LEFT);
        // One LEFT lowers the volume by 20.
        assertEquals(volume - 20, sound.getVolume());
        // Each right soft key returns to the menu with its selection kept, so one more DOWN
        // reaches the next row.
        press(GameDevice.RIGHT_SOFT, GameDevice.DOWN, GameDevice.FIRE);
        assertTrue(game.top() instanceof ShopCanvas);
        press(GameDevice.RIGHT_SOFT, GameDevice.DOWN, GameDevice.DOWN, GameDevice.FIRE);
        assertTrue(game.top() instanceof GameExitScreen);
        // UP from exit reaches return-to-map, which asks before leaving.
        press(GameDevice.RIGHT_SOFT, GameDevice.UP, GameDevice.FIRE);
        assertTrue(tip().contains("是否放弃本关，返回地图？"));
        // no keeps the level
        press(GameDevice.RIGHT_SOFT);
        assertSame(menu, game.top());
        assertNull(menu.dialog);
        // FIRE opens the question again, and the left soft key confirms, which leaves for level 0.
        press(GameDevice.FIRE, GameDevice.LEFT_SOFT);
        assertEquals(0, game.engine.getLevel().getLevelNumber());
        assertSame(game.engine.getLevel(), game.top());
    }

    @Test
    public void cheatCodesSetHpAndExperienceAndShowTheFigures() throws Exception
    {
        PlayerSprite player = level();
        press(GameDevice.LEFT_SOFT);
        type("*#07#");
        assertEquals(10000, player.getHp());
        type("*#08#");
        assertEquals(10000, player.getExperience());
        type("*#09#");
        // Max hp stays at 40 while hp is 10000, so the cheat sets hp past the maximum.
        assertTrue(tip().contains("生命：10000|生命上限：40|经验：10000|"));
    }

    @Test
    public void playerScreenOpensFromMainMenuAndSwitchesTabsByKeysAndTaps() throws Exception
    {
        PlayerSprite player = level();
        player.addAbility((byte) 71);
        game.engine.goToLevel(0);
        press(GameDevice.RIGHT_SOFT);
        MenuScreen menu = (MenuScreen) game.top();
        // Three UP presses from row 0 wrap through 8 and 7 to row 6, which now opens the player
        // screen because a player exists.
        press(GameDevice.UP, GameDevice.UP, GameDevice.UP, GameDevice.FIRE);
        game.frame();
        assertTrue(game.painted.text.indexOf("|当前经验：0|冲锋枪        300|") >= 0);
        press(GameDevice.RIGHT_SOFT);
        assertSame(menu, game.top());
        press(GameDevice.DOWN, GameDevice.FIRE);
        ShopCanvas shop = (ShopCanvas) game.top();
        // One text fragment per tab, in the order RIGHT steps through them; only tab 2 also shows
        // the unowned honour.
        String[] tabs = { "|手枪 ", "|任务|任务|", "|神枪手    （已获得）|", "|生命：" + player.getHp() + "|", "|当前经验：0|" };
        for (int i = 0; i < 5; i++)
        {
            game.frame();
            assertTrue(tabs[i], game.painted.text.indexOf(tabs[i]) >= 0);
            assertEquals(i == 2, game.painted.text.indexOf("初出茅庐    （未获得）") >= 0);
            if (i < 4)
            {
                press(GameDevice.RIGHT);
            }
        }
        // taps on the header's right and left thirds
        game.tap(200, 20);
        assertEquals(1, GameDevice.field(shop, "tabIndex"));
        game.tap(20, 20);
        game.tap(20, 20);
        assertEquals(4, GameDevice.field(shop, "tabIndex"));
        press(GameDevice.RIGHT_SOFT);
        assertSame(menu, game.top());
    }

    @Test
    public void purchaseMovesItsCostFromExperienceIntoTheItem() throws Exception
    {
        PlayerSprite player = level();
        // With 1000 experience and hp 5, the first row costs 1000 - 700 = 300 and the fourth row
        // 700 - 600 = 100.
        player.setExperience(1000);
        player.setHp(5);
        shop();
        press(GameDevice.FIRE);
        assertTrue(tip().contains("购买成功"));
        assertEquals(700, player.getExperience());
        assertEquals(300, player.getSpentExperience());
        assertTrue(player.findSlot(11).isOwned());
        assertEquals(60, player.findSlot(11).getEnergy());
        press(GameDevice.DOWN, GameDevice.DOWN, GameDevice.DOWN, GameDevice.FIRE);
        assertEquals(600, player.getExperience());
        assertEquals(400, player.getSpentExperience());
        // The fourth row adds hp up to the maximum: 5 + 50 = 55 unless max hp is lower.
        assertEquals(Math.min(55, player.getMaxHp()), player.getHp());
    }

    @Test
    public void purchaseIsRefusedForTooLittleExperienceOwnedWeaponFullHpAndFullEnergy() throws Exception
    {
        PlayerSprite player = level();
        shop();
        // A new player has too little experience for the first row.
        press(GameDevice.FIRE);
        assertTrue(tip().contains("经验不足，无法购买"));
        player.setExperience(1000);
        player.findSlot(11).markOwned();
        press(GameDevice.FIRE);
        assertTrue(tip().contains("已拥有该武器"));
        player.setHp(player.getMaxHp());
        press(GameDevice.DOWN, GameDevice.DOWN, GameDevice.DOWN, GameDevice.FIRE);
        assertTrue(tip().contains("生命已满，无需购买"));
        player.setMp(player.getMaxMp());
        press(GameDevice.DOWN, GameDevice.FIRE);
        assertTrue(tip().contains("能量已满，无需购买"));
        // None of the four refused purchases charged any experience.
        assertEquals(1000, player.getExperience());
        assertEquals(0, player.getSpentExperience());
    }

    @Test
    public void slotsFollowTheTierRulesAndTheLevelFiresTheChosenSlot() throws Exception
    {
        PlayerSprite player = level();
        WeaponSlot gun = player.findSlot(11);
        shop();
        // slots 10 to 14
        press(GameDevice.RIGHT, GameDevice.DOWN, GameDevice.FIRE);
        assertTrue(tip().contains("尚未获得该武器"));
        gun.markOwned();
        gun.setEnergy(60);
        player.findSlot(12).markOwned();
        player.findSlot(14).markOwned();
        // At tier 0, slot 12 is refused, and two rows further down slot 14 cannot be picked by
        // hand.
        press(GameDevice.DOWN, GameDevice.FIRE);
        assertTrue(tip().contains("当前状态下不能使用该武器"));
        press(GameDevice.DOWN, GameDevice.DOWN, GameDevice.FIRE);
        assertTrue(tip().contains("该武器不能手动选择"));
        // tiers 2 and 3 take slot 12 only
        player.setTargetType((byte) 2);
        // Two UP presses from slot 14 reach slot 12, allowed now that the tier is 2.
        press(GameDevice.UP, GameDevice.UP, GameDevice.FIRE);
        assertTrue(tip().contains("已换上该武器"));
        assertSame(player.findSlot(12), player.getCurrentSlot());
        // One UP reaches slot 11, which is refused while the tier is 2.
        press(GameDevice.UP, GameDevice.FIRE);
        assertTrue(tip().contains("当前状态下只能使用特殊武器"));
        player.setTargetType((byte) 0);
        press(GameDevice.FIRE);
        assertTrue(tip().contains("已换上该武器"));
        assertSame(gun, player.getCurrentSlot());
        // The right soft key returns to the in-game menu with its selection still on the shop row;
        // two UP presses reach resume.
        press(GameDevice.RIGHT_SOFT, GameDevice.UP, GameDevice.UP, GameDevice.FIRE);
        assertSame(game.engine.getLevel(), game.top());
        // FIRE held for ten frames shoots with the chosen slot and uses up some of its energy.
        game.canvas.keyPressed(GameDevice.FIRE);
        game.frames(10);
        game.canvas.keyReleased(GameDevice.FIRE);
        assertTrue(gun.getEnergy() < 60);
    }

    @Test
    public void tasksTabListsHeldTasksWithTheTextOfTheirStatus() throws Exception
    {
        PlayerSprite player = level();
        // Task 0 has status 1 and shows its completed text; task 3 is not held and must not be
        // listed.
        player.addTask(task(0, 1, true));
        player.addTask(task(1, 0, true));
        player.addTask(task(2, 0, true));
        player.addTask(task(3, 0, false));
        shop();
        // Two RIGHT presses from the first tab reach the tasks tab, where the selected task's text
        // follows the list.
        press(GameDevice.RIGHT, GameDevice.RIGHT);
        game.frame();
        assertTrue(game.painted.text.indexOf("|初战告捷|已完成。|神枪手|") >= 0);
        // DOWN selects the second held task, so its description replaces the first one's status
        // text.
        press(GameDevice.DOWN);
        game.frame();
        assertTrue(game.painted.text.indexOf("|初战告捷|神枪手|在一关中消灭二十个敌人。|返回|") >= 0);
    }

    @Test
    public void tapOnScrolledMainMenuPicksTheRowShownThere() throws Exception
    {
        // No level has run yet, so there is no player.
        press(GameDevice.RIGHT_SOFT);
        game.engine.openMenu(0);
        MenuScreen menu = (MenuScreen) game.top();
        // Six DOWN presses select row 6 and scroll; UP back to row 5 leaves firstVisible at 1.
        press(GameDevice.DOWN, GameDevice.DOWN, GameDevice.DOWN, GameDevice.DOWN, GameDevice.DOWN, GameDevice.DOWN);
        press(GameDevice.UP);
        assertEquals((byte) 1, GameDevice.field(menu, "firstVisible"));
        // the sixth row on the screen is the shop, which asks for a player first
        game.tap(120, 90 + 5 * 28 + 2);
        assertEquals((byte) 6, GameDevice.field(menu, "selected"));
        assertSame(menu, game.top());
        assertTrue(tip().contains("请先开始游戏"));
    }

    @Test
    public void titleKeepsItsLastFrameWithTheBlinkingPromptAfterTheTimedFrames() throws Exception
    {
        // The right soft key leaves the sound question for the title.
        press(GameDevice.RIGHT_SOFT);
        TitleScreen title = (TitleScreen) game.top();
        // This loop has no frame limit; it runs until the title adds its prompt item.
        while (title.getItems().isEmpty())
        {
            game.frame();
            Thread.sleep(50);
        }
        // The last image in the title's frame list, which each later frame must still draw.
        Object last = ((java.util.Vector) GameDevice.field(title, "frames")).lastElement();
        final List<Object> drawn = new ArrayList<Object>();
        // This painter records the images and strings passed to drawImageAnchored and drawText
        // instead of drawing them.
        ScreenPainter g = new ScreenPainter(240, 320)
        {
            public void drawImageAnchored(Image image, int x, int y, int anchor)
            {
                drawn.add(image);
            }

            public void drawText(String s, int x, int y, int anchor)
            {
                drawn.add(s);
            }
        };
        g.setGraphics(Image.createImage(240, 320).getGraphics());
        g.setFont(Font.getDefaultFont());
        int prompts = 0;
        // Five frames run without sleeping; the prompt blinks, so it is drawn in four of them.
        for (int i = 0; i < 5; i++)
        {
            drawn.clear();
            game.engine.runFrame(g);
            assertTrue(drawn.contains(last));
            prompts += drawn.contains("按任意键继续") ? 1 : 0;
        }
        assertEquals(4, prompts);
    }
}
