package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the levels rest on, in level 1 as the engine loads it: its three soldiers, its gunner
 * and its crate.
 */
public class GameRulesTest
{
    private GameDevice game;

    private Level level;

    private PlayerSprite player;

    private Creature soldier;

    private Obstacle crate;

    @Before
    public void start() throws Exception
    {
        game = new GameDevice();
        synchronized (game.engine)
        {
            game.engine.goToLevel(1);
        }
        level = game.engine.getLevel();
        player = game.engine.getPlayer();
        // the level's tip: its left soft key starts; the pistol, which fires by itself from the
        // start, is stopped
        game.press(GameDevice.LEFT_SOFT);
        player.stopFiring();
        Vector actors = level.getActors();
        for (int i = 0; i < actors.size(); i++)
        {
            Unit unit = (Unit) actors.elementAt(i);
            if (unit instanceof Creature && unit.getTargetType() == 0)
                soldier = (Creature) unit;
            else if (unit instanceof Obstacle)
                crate = (Obstacle) unit;
        }
    }

    /** A plane as game.createActor makes one, on the field at (x, y). */
    private Monster plane(int x, int y)
    {
        return plane(0, x, y);
    }

    private Monster plane(int type, int x, int y)
    {
        Monster plane = new Monster();
        plane.setSprite(Animation.load("A_Plane.xani"));
        plane.setTargetType((byte) type);
        plane.setMaxHp(15);
        plane.setHp(15);
        level.addActor(plane);
        plane.initialize(x, y, 0, (byte) 8);
        return plane;
    }

    @Test
    public void damageTakesArmourFirstThenHpAndCountsEachKillOnce()
    {
        soldier.setMp(5);
        Unit.updateStatus(soldier, 12);
        assertEquals(0, soldier.getMp());
        assertEquals(13, soldier.getHp());
        soldier.setMp(10);
        Unit.updateStatus(soldier, 4);
        assertEquals(6, soldier.getMp());
        assertEquals(13, soldier.getHp());
        // brought to zero: it goes down and the player scores it
        Unit.updateStatus(soldier, 30);
        assertEquals(7, soldier.getMode());
        assertEquals(1, player.sumScore(0, 0));
        // going down it takes no more damage
        Unit.updateStatus(soldier, 5);
        assertEquals(1, player.sumScore(0, 0));
        // a plane at zero hp falls, and hits on it as it falls count no second kill
        Monster plane = plane(100, 60);
        Unit.updateStatus(plane, 20);
        assertEquals(4, plane.getMode());
        Unit.updateStatus(plane, 20);
        assertEquals(1, player.sumScore(4, 0));
    }

    @Test
    public void shotsHitWhatTheAimCoversUnlessAUnitInFrontCoversIt()
    {
        WeaponSlot pistol = player.findSlot(10);
        Cursor aim = Cursor.getInstance();
        // the soldier stands wholly behind the crate, which comes after it in the draw order
        soldier.initialize(crate.getX(), crate.getY(), 0, (byte) 8);
        aim.onInput(crate.getX() << 16 | (crate.getY() - 12), 2);
        assertFalse(WeaponSlot.isPathClear(soldier, aim.getBounds()));
        pistol.attack();
        assertEquals(20, soldier.getHp());
        assertEquals(14, crate.getHp());
        // half out from behind it, the soldier is hit on its uncovered half
        soldier.setState(crate.getX() + 16, crate.getY(), 0, (byte) 8);
        aim.onInput((crate.getX() + 16) << 16 | (crate.getY() - 12), 2);
        assertTrue(WeaponSlot.isPathClear(soldier, aim.getBounds()));
        pistol.attack();
        assertEquals(19, soldier.getHp());
        // the player's own shells are not targets
        Unit shell = level.takeMatchingActor(2, 11);
        shell.initialize(crate.getX() + 16, crate.getY() - 12, 8, (byte) 0);
        assertFalse(WeaponSlot.isTargetable(shell));
    }

    @Test
    public void poolsGiveEachActorOnceAndTheLevelDrawsByLayer()
    {
        Unit first = level.takeMatchingActor(2, 6);
        assertEquals(6, first.getTargetType());
        assertFalse(first.isAlive());
        assertNotSame(first, level.takeMatchingActor(2, 6));
        for (int i = 2; i < 10; i++)
            level.takeMatchingActor(2, 0);
        assertNull(level.takeMatchingActor(2, 1));
        // by layer, and in the order added within a layer; a new layer re-sorts
        Vector actors = level.getActors();
        Monster low = plane(0, 0);
        Monster high = plane(0, 0);
        high.setFrame((byte) 9);
        Monster last = plane(0, 0);
        assertTrue(actors.indexOf(low) < actors.indexOf(last));
        assertSame(high, actors.lastElement());
        for (int i = 1; i < actors.size(); i++)
            assertTrue(((Unit) actors.elementAt(i - 1)).getFrame() <= ((Unit) actors.elementAt(i)).getFrame());
    }

    @Test
    public void experienceRaisesTheRankAndKillsAreKeptByKindAndType()
    {
        player.setLevelIndex((byte) 2);
        player.setExperience(1200);
        player.updateLevel();
        assertEquals(5, player.getLevelIndex());
        assertEquals(90, player.getMaxHp());
        assertEquals(110, player.getMaxMp());
        assertEquals(90, player.getHp());
        player.setExperience(100);
        player.updateLevel();
        assertEquals(5, player.getLevelIndex());
        Unit gunner = null;
        Vector actors = level.getActors();
        for (int i = 0; i < actors.size(); i++)
            if (((Unit) actors.elementAt(i)).getTargetType() == 14)
                gunner = (Unit) actors.elementAt(i);
        player.recordScore(soldier);
        player.recordScore(soldier);
        player.recordScore(gunner);
        player.recordScore(plane(0, 0));
        assertEquals(3, player.sumScore(0, -1));
        assertEquals(2, player.sumScore(0, 0));
        assertEquals(1, player.sumScore(0, 14));
        assertEquals(1, player.sumScore(4, -1));
        assertEquals(0, player.sumScore(3, -1));
    }

    @Test
    public void weaponKeysCycleTheHeldSlotsSkippingTheVehicleGunAndGrenades()
    {
        for (int id = 11; id <= 14; id++)
            player.findSlot(id).markOwned();
        game.press('9');
        assertEquals(11, player.getCurrentSlot().getId());
        game.press('9');
        assertEquals(13, player.getCurrentSlot().getId());
        game.press('9');
        assertEquals(10, player.getCurrentSlot().getId());
        game.press('7');
        assertEquals(13, player.getCurrentSlot().getId());
    }

    @Test
    public void unitsEnterEveryModeTheirScriptsCanName() throws Exception
    {
        // a bullet told to burst out plays its end and goes back to its pool
        Unit bullet = level.takeMatchingActor(2, 0);
        bullet.initialize(100, 100, 0, (byte) 8);
        bullet.setAction(3);
        bullet.setAction(9);
        bullet.setAction(8);
        assertEquals(8, bullet.getMode());
        for (int i = 0; i < 20; i++)
            game.frame();
        assertEquals(0, bullet.getMode());
        Vehicle tank = new Vehicle();
        tank.setSprite(Animation.load("A_Tank.xani"));
        tank.setTargetType((byte) 0);
        tank.setAction(5);
        tank.setAction(11);
        tank.setAction(12);
        assertEquals(12, tank.getMode());
        // a bomber brought down dives
        Monster bomber = plane(3, 100, 60);
        bomber.startAttack();
        assertEquals(4, bomber.getMode());
    }

    @Test
    public void wanderersPickANewPointOnArrival()
    {
        Monster bomber = plane(3, 100, 60);
        bomber.setAction(2);
        Vehicle tank = new Vehicle();
        tank.setSprite(Animation.load("A_Tank.xani"));
        tank.setTargetType((byte) 7);
        level.addActor(tank);
        tank.initialize(100, 200, 0, (byte) 8);
        tank.setAction(0);
        tank.setAction(2);
        for (int i = 0; i < 6; i++)
        {
            bomber.onStep();
            tank.onStep();
        }
        assertTrue(bomber.getX() != 100 || bomber.getY() != 60);
        assertTrue(tank.getX() != 100);
    }

    @Test
    public void aSecondJumpRisesFromItsOwnStart()
    {
        soldier.initialize(100, 200, 0, (byte) 8);
        soldier.throwTo(140, 200);
        for (int i = 0; i < 25 && soldier.getMode() == 11; i++)
            soldier.onStep();
        assertEquals(201, soldier.getY());
        // up onto a ledge 50 higher: the first step rises 19, it does not snap to the ledge
        soldier.throwTo(100, 151);
        soldier.onStep();
        assertEquals(182, soldier.getY());
    }

    @Test
    public void theCameraFollowsItsTargetAgainAfterShakesAndTheLockIsReleased() throws Exception
    {
        GameView camera = game.engine.getGameScreen();
        camera.setTarget(player);
        ShakeEffect.startEffect(false);
        game.frames(3);
        ShakeEffect.startEffect(false);
        game.frames(20);
        assertSame(player, camera.getTarget());
        player.setControlLock(true);
        player.setControlLock(false);
        player.setAction(2);
        assertEquals(2, player.getMode());
        // the rank's gauge at rank 10 plays its last animation
        player.setLevelIndex((byte) 10);
        StatusHud hud = new StatusHud();
        hud.paint(new GameDevice.Recorder());
        assertTrue(((Number) GameDevice.field(hud, "animFrame")).intValue() != 0);
    }
}
