/*
 * Base state shared by game actors: position, facing, frame, hp and mp, per-frame attack stats
 * read from a Lua config, and an optional ActionQueue that drives its actions. Subclasses supply
 * initialize, setAction, firing and onStep. update advances the queue, then the sprite frame, then
 * calls onStep. Damage goes through the static updateStatus, which picks a hurt, attack or shoot
 * reaction and credits kills to the player. Sprite-relative boxes are moved into world space by
 * adding x and y.
 */
package unnamed;

public abstract class Unit {

    protected int x;
    protected int y;
    protected int frame;
    /**
     * Facing as a bit flag: 4, 8, 16 and 32 are the four directions isPastLimit checks, and bit 4
     * also mirrors the sprite in draw.
     */
    protected byte direction = 8;
    protected Animation sprite;
    protected int animId;
    protected short animFrame;
    protected byte action;
    protected byte targetType = -1;
    /**
     * Mode 0 hides the unit in draw and skips updateStatus; modes 7 and 8 are immune to damage and
     * to startHurt.
     */
    protected byte mode;
    protected short hp;
    protected short maxHp;
    private short mp;
    private short maxMp;
    private boolean alive = true;
    protected boolean firing;
    protected ActionQueue animator;
    private boolean paused;
    /**
     * Per-frame stats filled by loadConfig, one entry per config row; the index is the frame, and
     * frames above 4 use entry 0.
     */
    protected byte[] ranges;
    protected byte[] speeds;
    protected short[] powers;
    protected byte bulletType;
    protected byte targetKind;
    private int dropId;
    private int chance;
    protected short rangeX;
    protected short rangeY;

    public final ActionQueue getAnimator() {
        return animator;
    }

    public final void setAnimator(ActionQueue queue) {
        // attach links the queue back to this unit, so queue must be non-null.
        animator = queue;
        animator.attach(this);
    }

    public final void setState(int x1, int y1, int frame1, byte dir) {
        x = x1;
        y = y1;
        frame = frame1;
        direction = dir;
    }

    public final boolean isAlive() {
        return alive;
    }

    public final void setAlive(boolean value) {
        alive = value;
    }

    public final boolean isFiring() {
        return firing;
    }

    public final short getHp() {
        return hp;
    }

    public void setHp(int value) {
        hp = (short) value;
    }

    public final short getMp() {
        return mp;
    }

    public final void setMp(int value) {
        mp = (short) value;
    }

    public final short getMaxHp() {
        return maxHp;
    }

    public final void setMaxHp(int value) {
        maxHp = (short) value;
    }

    public final short getMaxMp() {
        return maxMp;
    }

    public final void setMaxMp(int value) {
        maxMp = (short) value;
    }

    public final byte getAction() {
        return action;
    }

    public final byte getTargetType() {
        return targetType;
    }

    public void setTargetType(byte value) {
        targetType = value;
    }

    public final boolean isPastLimit() {
        // True once the unit reaches its range limit in its facing direction, e.g. facing 4 with x
        // 30 and rangeX 40 is past; any other direction value is never past.
        if (direction == 4 && x <= rangeX || direction == 8 && x >= rangeX || direction == 16 && y <= rangeY || direction == 32 && y >= rangeY) {
            return true;
        } else {
            return false;
        }
    }

    public final void loadConfig(LuaTable configNode) {
        // bullet_type and target are read by key, while entries 1 to size() are per-frame rows
        // whose items 2, 3 and 4 give power, range and speed.
        bulletType = (byte) (int) Numbers.toLong(configNode.get("bullet_type")).longValue();
        targetKind = (byte) (int) Numbers.toLong(configNode.get("target")).longValue();
        int count = configNode.size();
        powers = new short[count];
        ranges = new byte[count];
        speeds = new byte[count];
        // Rows are 1-based in the table and stored 0-based, so row 1 fills index 0.
        for (int i = 1; i <= count; i++) {

            LuaTable frameCfg = (LuaTable) configNode.getAt(i);
            powers[i - 1] = (short) (int) Numbers.toLong(frameCfg.getAt(2)).longValue();
            ranges[i - 1] = (byte) (int) Numbers.toLong(frameCfg.getAt(3)).longValue();
            speeds[i - 1] = (byte) (int) Numbers.toLong(frameCfg.getAt(4)).longValue();
        }

    }

    public final short getPower() {
        if (powers == null || powers.length == 0) {
            return 0;
        } else {
            // Frames above 4 fall back to the first row, e.g. frame 6 reads powers[0].
            return powers[frame > 4 ? 0 : frame];
        }
    }

    public final byte getRange() {
        if (ranges == null) {
            return 0;
        } else {
            return ranges[frame > 4 ? 0 : frame];
        }
    }

    public final byte getSpeed() {
        if (speeds == null) {
            return 0;
        } else {
            return speeds[frame > 4 ? 0 : frame];
        }
    }

    public final void setDrop(int itemId, int ch) {
        dropId = itemId;
        chance = ch;
    }

    public final byte getDirection() {
        return direction;
    }

    public final void setDirection(byte dir) {
        direction = dir;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getFrame() {
        return frame;
    }

    public final void setFrame(byte frame1) {
        // The level is told to re-sort this actor after each frame change.
        frame = frame1;
        Level level = GameEngine.getInstance().getLevel();
        level.resortActor(this);
    }

    public final int getAnimId() {
        return animId;
    }

    public final Animation getSprite() {
        return sprite;
    }

    public final void setSprite(Animation anim) {
        sprite = anim;
    }

    public final short getAnimFrame() {
        return animFrame;
    }

    public final int getMode() {
        return mode;
    }

    public final void setAnimId(int id) {
        animId = id;
        // Switching animation restarts at that animation's frame 0.
        animFrame = sprite.frameAt(id, 0);
    }

    public final int[] getHitBox() {
        int[] box = sprite.hitBoxAt(animId, animFrame);
        if (box == null) {
            return null;
        }
        // Boxes come as two corners relative to the unit, and both are shifted by its position,
        // e.g. [0,0,10,20] at (100,50) becomes [100,50,110,70].
        box[0] += x;
        box[1] += y;
        box[2] += x;
        box[3] += y;
        return box;
    }

    public final int[] getBodyBox() {
        int[] box = sprite.bodyBoxAt(animId, animFrame);
        if (box == null) {
            return null;
        }
        box[0] += x;
        box[1] += y;
        box[2] += x;
        box[3] += y;
        return box;
    }

    public final int getScreenX() {
        // x minus 120, never below 0, e.g. x 300 gives 180 and x 80 gives 0.
        if (x < 120) {
            return 0;
        } else {
            return x - 120;
        }
    }

    public final int getScreenY() {
        // The same with a 192 offset for y.
        if (y < 192) {
            return 0;
        } else {
            return y - 192;
        }
    }

    protected int getLocalX() {
        GameView screen = GameEngine.getInstance().getGameScreen();
        // Local coordinates are the world position minus the screen scroll.
        return x - screen.getScrollX();
    }

    private int getLocalY() {
        GameView screen = GameEngine.getInstance().getGameScreen();
        return y - screen.getScrollY();
    }

    public void draw(Graphics2 g) {

        int lx = getLocalX();
        int ly = getLocalY();

        // Only units whose local position lies within x -120 to 360 and y -120 to 440 are drawn,
        // and never those in mode 0.
        if (lx >= -120 && lx <= 360) {
            if (ly >= -120 && ly <= 440) {
                if (mode == 0) {
                    return;
                }

                sprite.draw(g, getLocalX(), getLocalY(), animId, animFrame, 0, (direction & 4) != 0);
            }
        }
    }

    public abstract void initialize(int i, int j, int k, byte byte0);

    public void update() {
        if (animator != null) {
            animator.update();
        }
        animFrame = sprite.nextFrame(animId, animFrame);
        onStep();
    }

    public abstract void startFiring();

    public void reset() {
        if (animator != null) {
            animator.reset();
        }
        // stopFiring runs before hp and mp are restored to maxHp and maxMp.
        stopFiring();
        x = y = 0;
        hp = maxHp;
        mp = maxMp;
        setAction(0);
        alive = true;
        paused = false;
    }

    public abstract void stopFiring();

    public void startIdle() {
        setAction(2);
    }

    public void startAttack() {
        setAction(4);
    }

    public void startDying(int i) {
        setAction(10);
    }

    public void startHurt() {
        // Units in mode 7 or 8 are never hurt. A unit already in mode 6 keeps its queued
        // actions.
        if (mode == 7 || mode == 8) {
            return;
        }

        if (animator != null && mode != 6) {
            animator.interrupt();
        }
        setAction(6);
    }

    public void startHit() {
        if (animator != null) {
            animator.clear();
        }
        setAction(8);
    }

    public void shoot(boolean absolute) {
        if (animator != null) {
            animator.clear();
        }
        setAction(7);

        // With absolute true, a roll of Geometry.random(100) below chance triggers the drop item
        // at this unit's position; with no player or no such item, nothing drops.
        if (absolute && Geometry.random(100) < chance) {
            Unit player = GameEngine.getInstance().getPlayer();
            if (player == null) {
                return;
            }

            Item drop = Item.find(dropId);
            if (drop == null) {
                return;
            }

            drop.trigger(x, y, 0, player.y);
        }

    }

    public abstract void onStep();

    public void headFor(int i, int j) {
    }

    public void throwTo(int i, int j) {
    }

    public void startSinking() {
        animator.clear();
        setAction(9);
    }

    public void onMoveBy(int i, int j) {
    }

    // Damage is taken from the mp first; what is left over comes off the hp.
    public static void updateStatus(Unit unit, int damage) {
        // Modes 0, 7 and 8 take no damage at all.
        if (unit.mode != 0) {
            if (unit.mode != 7) {
                if (unit.mode != 8) {
                    // For example, with mp 5 and damage 12, leftover is -7, so mp becomes 0
                    // and hp 20 becomes 13. With mp 10 and damage 4, mp becomes 6 and hp is
                    // untouched.
                    short leftover = (short) (unit.mp - damage);
                    if (leftover <= 0) {
                        unit.mp = 0;
                        short newHp = (short) (unit.hp + leftover);
                        if (newHp <= 0) {
                            // A unit already at zero hp (a plane going down) counts no second kill.
                            boolean kill = unit.hp > 0;
                            unit.setHp(0);
                            // A dying unit that was attacking with target type 0 keeps attacking,
                            // the player attacks when its target type is 2, and every other case
                            // shoots with drops enabled.
                            if (unit.action == 4 && unit.targetType == 0) {
                                unit.startAttack();
                            } else if (unit == GameEngine.getInstance().getPlayer()) {
                                if (unit.targetType == 2) {
                                    unit.startAttack();
                                } else {
                                    unit.shoot(true);
                                }
                            } else {
                                unit.shoot(true);
                            }
                            PlayerSprite player = GameEngine.getInstance().getPlayer();
                            // Only kills of non-player units are scored, and only when a player
                            // exists.
                            if (unit != player && kill) {
                                if (player != null) {
                                    player.recordScore(unit);
                                }
                            }
                            return;
                        }
                        unit.setHp(newHp);
                    } else {
                        unit.mp = leftover;
                    }
                    // Any hit that does not kill plays the hurt reaction, whether it took mp only
                    // or hp too.
                    unit.startHurt();
                }
            }
        }

    }

    public abstract void setAction(int i);

}
