package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The game played from its levels (level0.luac to level2.luac) as the engine loads them, on
 * MicroEmulator's device.
 */
public class GamePlayTest
{
    private GameDevice game;

    private Level level;

    private PlayerSprite player;

    @Before
    public void start() throws Exception
    {
        game = new GameDevice();
    }

    /** Level n as goToLevel makes it, begun a minute ago (the results divide by its seconds). */
    private void enter(int n) throws Exception
    {
        synchronized (game.engine)
        {
            game.engine.goToLevel(n);
        }
        level = game.engine.getLevel();
        player = game.engine.getPlayer();
        Field started = Level.class.getDeclaredField("elapsedTime");
        started.setAccessible(true);
        started.setLong(level, System.currentTimeMillis() - 60000);
        // the level's tip: its left soft key starts
        closeDialog();
    }

    /** The level's open dialog, if there is one, closed with the left soft key. */
    private void closeDialog()
    {
        if (level.dialog instanceof DialogScreen)
        {
            game.press(GameDevice.LEFT_SOFT);
        }
    }

    /** The first unit of that class on the field (not in its pool), or null. */
    private <T extends Unit> T find(Class<T> type)
    {
        return find(type, -2);
    }

    /** The same of that subtype (-2 for any). */
    private <T extends Unit> T find(Class<T> type, int subtype)
    {
        Vector actors = level.getActors();
        for (int i = 0; i < actors.size(); i++)
        {
            Unit unit = (Unit) actors.elementAt(i);
            if (type.isInstance(unit) && unit.getMode() != 0 && unit != player
                    && (subtype == -2 || unit.getTargetType() == subtype))
            {
                return type.cast(unit);
            }
        }
        return null;
    }

    /** A tap on the middle of the unit's body. */
    private void shootAt(Unit unit)
    {
        int[] body = unit.getBodyBox();
        game.tap((body[0] + body[2]) / 2 - game.canvas.getScrollX(), (body[1] + body[3]) / 2 - game.canvas.getScrollY());
    }

    /** Aims at the first enemy up each frame until the level is over; false when it never is. */
    private boolean playToTheEnd() throws Exception
    {
        for (int f = 0; f < 3000 && game.engine.hasScreen(level); f++)
        {
            Unit enemy = find(Monster.class);
            enemy = enemy != null ? enemy : find(Creature.class);
            enemy = enemy != null ? enemy : find(Vehicle.class);
            if (enemy != null && WeaponSlot.isTargetable(enemy) && enemy.getBodyBox() != null)
            {
                shootAt(enemy);
            }
            game.frame();
        }
        return !game.engine.hasScreen(level);
    }

    /** Whether one of the next two frames (one may be a blink's dark one) draws the text. */
    private boolean shows(String text)
    {
        for (int f = 0; f < 2; f++)
        {
            game.frame();
            if (game.painted.text.toString().contains(text))
            {
                return true;
            }
        }
        return false;
    }

    /** Frames until the unit is in that mode (or 200 have run). */
    private void until(Unit unit, int mode)
    {
        for (int f = 0; f < 200 && unit.getMode() != mode; f++)
        {
            game.frame();
        }
        assertEquals(mode, unit.getMode());
    }

    @Test
    public void mapShowsOwnedLevelsPickedByKeysAndTaps() throws Exception
    {
        enter(0);
        assertNotNull(level.getMap());
        // level 2 is not owned: picked, it cannot be entered
        game.press(GameDevice.RIGHT);
        game.press(GameDevice.FIRE);
        assertSame(level, game.engine.getLevel());
        assertTrue(shows("第2关：尚未开放"));
        // once its map is owned, a tap picks it and a second tap enters it
        player.addMap(21);
        game.press(GameDevice.LEFT);
        game.tap(170, 110);
        assertTrue(shows("第2关：按确定键进入"));
        game.tap(170, 110);
        assertEquals(2, game.engine.getLevel().getLevelNumber());
    }

    @Test
    public void levelsTogetherCallEveryCommand() throws Exception
    {
        game.engine.getScriptEngine().call(ScriptEngine.loadScript("count_commands.lua",
                game.engine.getScriptEngine().getGlobals()), null, null, null);
        enter(0);
        game.press(GameDevice.FIRE);
        enter(2);
        Unit.updateStatus(player, 1000);
        assertTrue(playToTheEnd());
        for (int n = 1; n <= 2; n++)
        {
            enter(n);
            assertTrue(playToTheEnd());
        }
        // the last level won, the map shows the title once more
        enter(0);
        assertTrue(game.top() instanceof TitleScreen);
        LuaTable called = (LuaTable) game.engine.getScriptEngine().getGlobals().get("called");
        Field names = GameCommand.class.getDeclaredField("COMMAND_NAMES");
        names.setAccessible(true);
        for (String name : (String[]) names.get(null))
        {
            assertNotNull(name, called.get(name));
        }
    }

    @Test
    public void playerAimsFiresSwitchesAndMovesEnemiesFireBackDropsGiveTheirItem() throws Exception
    {
        enter(1);
        // the map drifts until the first key
        MapScroller map = level.getMap();
        Object drift = GameDevice.field(map, "offsetX");
        game.frames(2);
        assertTrue(!drift.equals(GameDevice.field(map, "offsetX")));
        int x = player.getX();
        // keys 1 and 3 move the player sideways while held
        game.canvas.keyPressed('3');
        game.frames(3);
        game.canvas.keyReleased('3');
        assertTrue(player.getX() > x);
        drift = GameDevice.field(map, "offsetX");
        game.frames(2);
        assertEquals(drift, GameDevice.field(map, "offsetX"));
        // the arrow keys move the aim
        Cursor cursor = Cursor.getInstance();
        int aim = cursor.getX();
        game.canvas.keyPressed(GameDevice.LEFT);
        game.frames(3);
        game.canvas.keyReleased(GameDevice.LEFT);
        assertTrue(cursor.getX() < aim);
        // low hp shows the warning; the gunner shot down leaves its first-aid kit, which heals
        // when shot
        player.setHp(10);
        assertTrue(shows(GameEngine.getString(20)));
        Creature gunner = find(Creature.class, 14);
        int kills = player.sumScore(0, -1);
        for (int f = 0; f < 200 && gunner.getHp() > 0; f++)
        {
            shootAt(gunner);
            game.frame();
        }
        assertEquals(kills + 1, player.sumScore(0, -1));
        for (int f = 0; f < 30 && player.getHp() <= 10; f++)
        {
            Collectible kit = find(Collectible.class, 0);
            if (kit != null)
            {
                // on the player's row a tap would move the player: the aim is dragged on it
                int[] body = kit.getBodyBox();
                game.canvas.pointerDragged((body[0] + body[2]) / 2, (body[1] + body[3]) / 2);
            }
            game.frame();
        }
        // 50 more, up to the maximum (a shell of the gunner's may land after it)
        assertTrue(player.getHp() > 30);
        game.frames(40);
        // an enemy shell lands by the player and hurts it
        Unit shell = level.takeMatchingActor(2, 6);
        shell.initialize(player.getX(), 100, 8, (byte) 32);
        shell.throwTo(player.getX(), player.getY() - 16);
        int hp = player.getHp();
        game.frames(40);
        assertEquals(hp - 2, player.getHp());
        // 9 and 7 cycle the weapons the player holds
        Item.create(11).apply(player, true);
        game.press('9');
        assertEquals(11, player.getCurrentSlot().getId());
        game.press('7');
        assertEquals(10, player.getCurrentSlot().getId());
    }

    @Test
    public void planeShotDownFallsCrashesAndShakesTheCamera() throws Exception
    {
        enter(2);
        Monster plane = null;
        for (int f = 0; f < 100 && plane == null; f++)
        {
            game.frame();
            plane = find(Monster.class);
        }
        for (int f = 0; f < 100 && plane.getMode() == 3; f++)
        {
            shootAt(plane);
            game.frame();
        }
        assertEquals(4, plane.getMode());
        assertEquals(1, player.sumScore(4, -1));
        until(plane, 7);
        assertTrue(game.top() instanceof ShakeEffect);
        game.frame();
        assertTrue(game.canvas.getScrollY() != 0 || game.canvas.getScrollX() != 0);
        assertEquals(1, player.sumScore(4, -1));
    }

    @Test
    public void playersRocketBurstsOverTheTankAndHurtsItPistolShotsThrowTheGrenade() throws Exception
    {
        enter(2);
        Vehicle tank = find(Vehicle.class);
        for (int f = 0; f < 300 && tank.getX() < 60; f++)
        {
            game.frame();
        }
        // the tank's call-out closes by itself after 30 paints; if it is still up, a key closes it
        closeDialog();
        // level 2 gives the rocket launcher, two weapons on with 9
        game.press('9');
        game.press('9');
        assertEquals(16, player.getCurrentSlot().getId());
        int hp = tank.getHp();
        for (int f = 0; f < 60 && tank.getHp() == hp; f++)
        {
            shootAt(tank);
            game.frame();
        }
        assertTrue(tank.getHp() < hp);
        // and the grenade, thrown with a pistol shot
        game.press('7');
        game.press('7');
        WeaponSlot grenades = player.findSlot(14);
        int left = grenades.getEnergy();
        shootAt(tank);
        assertEquals(left - 1, grenades.getEnergy());
    }

    @Test
    public void wonLevelShowsItsResultsSavesAndOpensTheNextOneHighScoresOutliveARestart() throws Exception
    {
        enter(1);
        assertTrue(playToTheEnd());
        assertTrue(game.top() instanceof GameScreen);
        game.frame();
        String results = game.painted.text.toString();
        assertTrue(results.contains(GameEngine.getString(70)));
        assertTrue(results.contains(GameEngine.getString(58) + "4"));
        assertTrue(results.contains("地图二"));
        // won: the level hint, then the honour hint, then the save and the map
        for (int i = 0; i < 4; i++)
        {
            game.press(GameDevice.FIRE);
            assertTrue(game.top() instanceof GameScreen);
        }
        game.press(GameDevice.FIRE);
        assertEquals(0, game.engine.getLevel().getLevelNumber());
        assertTrue(player.hasMap(21));
        int best = game.engine.getHighScores()[0];
        assertTrue(best > 0);
        game = new GameDevice();
        assertEquals(best, game.engine.getHighScores()[0]);
        enter(1);
        assertTrue(playToTheEnd());
        assertTrue(level.getLevelId() >= best);
        assertTrue(shows("总分：" + level.getLevelId()));
    }

    @Test
    public void lostLevelShowsItsResultsAndGoesBackToTheMap() throws Exception
    {
        enter(1);
        Unit.updateStatus(player, 1000);
        assertTrue(playToTheEnd());
        assertTrue(shows(GameEngine.getString(71)));
        game.press(GameDevice.FIRE);
        assertEquals(0, game.engine.getLevel().getLevelNumber());
        assertEquals(20, player.getHp());
    }
}
