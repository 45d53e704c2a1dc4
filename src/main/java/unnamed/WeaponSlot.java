/*
 * Weapon whose attack spends energy. Types 14, 16 and 17 launch a pooled projectile at the cursor;
 * types 10, 11, 12, 13 and 15 damage every targetable actor whose unblocked body overlaps the
 * cursor. attack is rate-limited by cooldown against the engine tick, and it stops the player's
 * firing with a message when energy runs out. isTargetable and isPathClear are static helpers used
 * by the hit scan.
 */
package unnamed;

import java.util.Vector;

/**
 * A Item whose type (10 to 17) fixes its cooldown, energy, damage and power once, in the
 * constructor. Any other type keeps the zero defaults.
 */
public final class WeaponSlot extends Item {

    private int energy;
    private short damage;
    /**
     * Most energy spent per attack; the amount actually spent multiplies damage.
     */
    private byte power;
    /**
     * Cursor singleton fetched at construction; its position aims throws and its bounds pick hit
     * targets.
     */
    private Cursor aimPoint;
    private boolean autoFire;
    /**
     * Minimum ticks between attacks; 0 never blocks an attack.
     */
    private byte cooldown;
    private int lastTick;
    private boolean owned;

    public WeaponSlot(int id, String name, String label, int cost, int amount, int type) {
        super(id, name, label, cost, amount, type);
        aimPoint = Cursor.getInstance();
        WeaponSlot tower = this;

        switch (tower.type) {
            case 10:
                tower.autoFire = true;
                tower.cooldown = 0;
                tower.energy = Integer.MAX_VALUE;
                tower.damage = 1;
                tower.power = 1;
                return;

            case 11:
                tower.autoFire = true;
                tower.cooldown = 0;
                tower.energy = 0;
                tower.damage = 1;
                tower.power = 3;
                return;

            case 12:
                tower.autoFire = true;
                tower.cooldown = 0;
                tower.energy = Integer.MAX_VALUE;
                tower.damage = 1;
                tower.power = 1;
                return;

            case 13:
                tower.cooldown = 3;
                tower.energy = 0;
                tower.damage = 20;
                tower.power = 1;
                return;

            case 15:
                tower.cooldown = 10;
                tower.energy = 0;
                tower.damage = 20;
                tower.power = 1;
                return;

            case 14:
                tower.cooldown = 10;
                tower.energy = 0;
                tower.power = 1;
                return;

            case 16:
                tower.cooldown = 5;
                tower.energy = 0;
                tower.power = 1;
                return;

            case 17:
                tower.cooldown = 5;
                tower.energy = 0;
                tower.power = 1;
                return;

            default:
                return;
        }
    }

    public final void markOwned() {
        owned = true;
    }

    public final void addEnergy(int amount) {
        energy += amount;
    }

    public final boolean isAutoFire() {
        return autoFire;
    }

    public final Cursor getAimPoint() {
        return aimPoint;
    }

    public final boolean isOwned() {
        return owned;
    }

    public final void setOwned(boolean isFlag) {
        owned = isFlag;
    }

    public final int getEnergy() {
        return energy;
    }

    public final void setEnergy(int value) {
        // Types 10 and 12 ignore the value and stay at Integer.MAX_VALUE.
        if (getType() != 10 && getType() != 12) {
            energy = value;
        } else {
            energy = Integer.MAX_VALUE;
        }
    }

    public final void attack() {
        int amount;

        // Blocks until cooldown ticks have passed, e.g. cooldown 5 with lastTick 100 refuses ticks
        // 101 to 104 and fires at 105.
        if (cooldown > GameEngine.getTick() - lastTick) {
            return;
        }
        lastTick = GameEngine.getTick();
        Level level = GameEngine.getInstance().getLevel();
        Vector actors = level.getActors();
        PlayerSprite player = GameEngine.getInstance().getPlayer();

        if (energy <= 0) {
            // The out-of-energy message shows only when this slot is the player's current one.
            if (player.getCurrentSlot() == this) {
                player.stopFiring();
                PlayerSprite.showMessage(GameEngine.getString(2), 0L);
            }
            return;
        }

        // Spends power when more than that is left, otherwise whatever remains, e.g. power 3 with
        // energy 2 spends 2 and leaves 0; energy of exactly 3 also spends 3, through the else
        // branch.
        if (energy > power) {
            amount = power;
            energy -= power;
        } else {
            amount = energy;
            energy = 0;
        }
        // Types outside 10 to 17 spend energy but do nothing else.
        switch (type) {
            default:
                return;

            case 14:
            {
                // Takes a pooled actor matching 2 and 11, places it at the player's position
                // offset by the player's range and speed, and throws it toward the cursor; with
                // none free, the energy is still spent.
                Unit projectile = level.takeMatchingActor(2, 11);
                if (projectile != null) {
                    projectile.initialize(player.getX() + player.getRange(), player.getY() + player.getSpeed(), 8, (byte) 0);
                    projectile.throwTo(aimPoint.getX(), aimPoint.getY());
                }
                return;
            }

            case 16:
            {
                // The same as type 14 with match value 10; type 17 uses 9.
                Unit projectile = level.takeMatchingActor(2, 10);
                if (projectile != null) {
                    projectile.initialize(player.getX() + player.getRange(), player.getY() + player.getSpeed(), 8, (byte) 0);
                    projectile.throwTo(aimPoint.getX(), aimPoint.getY());
                }
                return;
            }

            case 17:
            {
                Unit projectile = level.takeMatchingActor(2, 9);
                if (projectile != null) {
                    projectile.initialize(player.getX() + player.getRange(), player.getY() + player.getSpeed(), 8, (byte) 0);
                    projectile.throwTo(aimPoint.getX(), aimPoint.getY());
                }
                return;
            }

            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
                break;
        }
        if (actors == null) {
            return;
        }
        // Walks the actors from last to first; each target hit takes amount times damage, e.g.
        // type 11 with amount 3 and damage 1 deals 3.
        for (int i = actors.size() - 1; i >= 0; i--) {
            Unit target = (Unit) actors.elementAt(i);
            if (!isTargetable(target)) {
                continue;
            }
            int[] body = target.getBodyBox();
            if (!(Geometry.intersects(body, aimPoint.getBounds()))) {
                continue;
            }
            if ((isPathClear(target, aimPoint.getBounds()))) {
                PlayerSprite.updateStatus(target, amount * damage);
            }
        }

    }

    /**
     * Excludes the player, units in mode 0 or 8, and units in action 2 whose target type is 9, 10
     * or 11.
     */
    public static boolean isTargetable(Unit candidate) {

        if (candidate == GameEngine.getInstance().getPlayer()) {
            return false;
        }
        if ((candidate.getMode() == 8) || (candidate.getMode() == 0)) {
            return false;
        }
        if (candidate.getAction() == 2) {
            switch (candidate.getTargetType()) {
                default:
                    break;

                case 9: // '\t'
                case 10:
                case 11:
                    return false;

            }
        }
        return true;
    }

    // Cuts the parts covered by blockers in front of the source out of its body box
    // and tells whether any remaining part still overlaps the given box.
    public static boolean isPathClear(Unit source, int[] area) {
        Vector regions = new Vector(2, 2);
        Vector pieces = new Vector(2, 2);
        regions.addElement(source.getBodyBox());
        Level level = GameEngine.getInstance().getLevel();
        Vector actors = level.getActors();
        PlayerSprite player = GameEngine.getInstance().getPlayer();

        // Only actors after the source in the list are scanned, walking back from the end and
        // stopping at the source; a blocker must be in action 1 and overlap the source's body.
        for (int i = actors.size() - 1; i >= 0; i--) {
            Unit blocker = (Unit) actors.elementAt(i);
            if ((blocker == player) || (blocker.getMode() == 0)) {
                continue;
            }
            if (source == blocker) {
                break;
            }
            if ((blocker.getAction() != 1) || !(Geometry.intersects(source.getBodyBox(), blocker.getBodyBox()))) {
                continue;
            }

            pieces.removeAllElements();
            for (int j = 0; j < regions.size(); j++) {
                // Each remaining region is split by subtracting the blocker's box, and the
                // surviving pieces replace the regions for the next blocker.
                Vector parts = Geometry.subtract((int[]) regions.elementAt(j), blocker.getBodyBox());
                for (int k = 0; k < parts.size(); k++) {
                    pieces.addElement(parts.elementAt(k));
                }
            }
            regions.removeAllElements();
            for (int j = 0; j < pieces.size(); j++) {
                regions.addElement(pieces.elementAt(j));
            }
        }
        // If blockers cover the whole body, no region is left and the result is false.
        for (int i = 0; i < regions.size(); i++) {
            if (Geometry.intersects((int[]) regions.elementAt(i), area)) {
                return true;
            }
        }

        return false;
    }
}
