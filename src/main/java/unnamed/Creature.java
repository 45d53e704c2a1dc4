/*
 * A game actor whose look and movement depend on the type set by setTargetType, which fills
 * per-type tables mapping a frame to an animation id, plus a speed table. setAction switches the
 * current mode, picks that mode's animation and tells the level the old and new mode. headFor,
 * throwTo and setAction(0) choose a moveStage, which stepMotion then follows each tick. onStep
 * runs once per tick: it moves the actor, spawns bullets, collectibles or child copies from the
 * level's actor pool at set animation frames, and ends finished animations. Type 14 runs its own
 * loop of countdown, firing pattern and repositioning, chosen from its remaining hit points.
 */
package unnamed;

public final class Creature extends Unit {

    /**
     * Each table maps a frame, capped at 4 by setAction, to an animation id for one mode; a type
     * that does not fill a table leaves it null.
     */
    private byte[] idleFrames,
                   walkFrames,
                   attackFrames,
                   ladderFrames,
                   fallFrames,
                   shootFrames,
                   hurtFrames,
                   fireFrames,
                   crouchFrames,
                   castFrames,
                   runFrames;

    private byte[] jumpFrames,
                  dropFrames;

    /**
     * Indexed by getFrame() to give pixels moved per tick; type 14 has one entry, so it can only
     * be read at frame 0 there.
     */
    private byte[] speedTable;

    /**
     * Per-tick deltas set by headFor; in the arc stage stepY is instead the starting upward speed
     * (20).
     */
    private byte stepX,
                  stepY;

    // 0: move along the direction, 1: straight line to the range, 2: jump arc
    private byte moveStage;
    /**
     * Y where the arc started; the arc height is measured up from it.
     */
    private int baseY;
    /**
     * Tick count for the arc stage; for type 14 it is the countdown to the next firing.
     */
    private int timer;
    /**
     * Greatest arc height reached so far; once the height falls below it, the arc counts as
     * landed.
     */
    private int peakHeight;
    private boolean landed;
    /**
     * Set by startDying and read by action 10 to pick the ladder frame and the sprite frame.
     */
    private int phase;

    /**
     * Position within type 14's current firing pattern; each pattern wraps it back to 0.
     */
    private int cycleIndex = 0;

    public Creature() {
        this.action = 0;
        this.mode = 0;
    }


    public final void setTargetType(byte targetType) {
        this.targetType = targetType;
        switch (targetType) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
                this.idleFrames = new byte[]{0, 1, 2, 3};
                this.walkFrames = new byte[]{4, 5, 6, 7};
                this.attackFrames = new byte[]{8, 9, 10, 11};
                this.hurtFrames = new byte[]{12, 13, 14, 15};
                this.fireFrames = new byte[]{16, 17, 18, 19};
                this.runFrames = new byte[]{20, 21, 22, 23};
                // Read in pairs: action 10 takes entry 2*frm, or 2*frm+1 when phase is greater
                // than frm, so frame 1 gives 25, or 26 once phase exceeds 1.
                this.ladderFrames = new byte[]{-1, 24, 25, 26, 27, 28, 29, -1};
                this.fallFrames = new byte[]{30, 31, 32, 33};
                this.crouchFrames = new byte[]{34, 35, 36, 37};
                this.castFrames = new byte[]{38, 39, 40, 41};
                this.moveStage = 0;
                this.speedTable = new byte[]{3, 4, 5, 6, 7};
                break;
            case 3:
                this.idleFrames = new byte[]{0, 1, 2, 3};
                this.walkFrames = new byte[]{4, 5, 6, 7};
                this.attackFrames = new byte[]{8, 9, 10, 11};
                this.shootFrames = new byte[]{12, 13, 14, 15};
                // Run and hurt share a single array here.
                this.runFrames = this.hurtFrames = new byte[]{20, 21, 22, 23};
                this.fireFrames = new byte[]{0, 1, 2, 3};
                this.fallFrames = new byte[]{24, 25, 26, 27};
                this.crouchFrames = new byte[]{28, 29, 30, 31};
                this.castFrames = new byte[]{32, 33, 34, 35};
                this.speedTable = new byte[] {3, 4, 5, 6, 7};
                break;
            case 4:
                // Single-entry tables, so for this type they cover frame 0 only.
                this.idleFrames = new byte[]{0};
                this.crouchFrames = new byte[]{0};
                this.jumpFrames = new byte[]{0};
                this.dropFrames = new byte[]{1};
                this.hurtFrames = new byte[]{2};
                this.fireFrames = new byte[]{3};
                this.runFrames = new byte[]{3};
                this.castFrames = new byte[]{4};
                this.speedTable = new byte[]{3, 4, 5, 6, 7};
                break;
            case 7:
                this.idleFrames = new byte[]{0, 1, 2, 3, 4};
                this.walkFrames = new byte[]{0, 1, 2, 3, 4};
                this.attackFrames = new byte[]{5, 6, 7, 8, 9};
                this.hurtFrames = new byte[]{10, 11, 12, 13, 14};
                this.fireFrames = new byte[]{15, 16, 17, 18, 19};
                this.runFrames = new byte[]{15, 16, 17, 18, 19};
                this.ladderFrames = new byte[]{-1, 20, 21, 22, 23, 24, 25, 26, 27, -1};
                this.fallFrames = new byte[]{28, 29, 30, 31, 32};
                this.crouchFrames = new byte[]{33, 34, 35, 36, 37};
                this.castFrames = new byte[]{38, 39, 40, 41, 42};
                this.speedTable = new byte[]{3, 4, 5, 6, 7};
                this.powers = new short[]{0, 0, 0, 0, 0};
                break;
            case 11:
            case 12:
            case 13:
                // Only idle and crouch are set, and both share one array.
                this.idleFrames = this.crouchFrames = new byte[]{0};
                break;
            case 14:
                this.idleFrames = this.crouchFrames = new byte[]{0};
                this.attackFrames = new byte[]{1};
                this.walkFrames = new byte[]{2, 3, 4};
                this.hurtFrames = new byte[]{5};
                this.fireFrames = new byte[]{6};
                // The first firing comes after this 20-tick countdown in onStep; the one power
                // value is the animation frame that triggers spawnEffect.
                this.timer = 20;
                this.powers = new short[]{1};
                this.speedTable = new byte[]{16};
                this.speedTable = new byte[]{16};
                break;
        }
    }

    /**
     * Returns without doing anything when the mode already matches. Action 0 only switches
     * movement back to following the direction bits; every other action sets the animation from
     * its table.
     */
    public final void setAction(int action) {
        if (mode == action) {
            // already set
            return;
        }

        // Tables hold at most five entries per frame, so any frame above 4 uses index 4; frame 7,
        // for example, reads index 4.
        int frm = (frame > 4) ? 4 : frame;

        switch (action) {
            case 0:
                moveStage = 0;
                break;
            case 1:
                setAnimId(crouchFrames[frm]);
                break;
            case 2:
                setAnimId(idleFrames[frm]);
                break;
            case 3:
                setAnimId(attackFrames[frm]);
                break;
            case 4:
                setAnimId(jumpFrames[frm]);
                break;
            case 5:
                setAnimId(fallFrames[frm]);
                break;
            case 6:
                // Without shoot frames the action is refused: mode stays as it was and no events
                // are fired.
                if (shootFrames == null || shootFrames.length == 0) {
                    if (this.animator != null) {
                        this.animator.setLooping(false);
                    }

                    return;
                }
                setAnimId(shootFrames[frm]);
                break;
            case 7:
                setAnimId(hurtFrames[frm]);
                break;
            case 8:
                setAnimId(fireFrames[frm]);
                break;
            case 9:
                setAnimId(castFrames[frm]);
                break;
            case 10:
                if (phase > frm) {
                    setAnimId(ladderFrames[(frm << 1) + 1]);
                } else {
                    setAnimId(ladderFrames[frm << 1]);
                }
                // Sprite frame follows phase, not the actor's frame.
                setFrame((byte) phase);
                break;
            case 11:
                setAnimId(runFrames[frm]);
                break;
        }
        byte oldAction = this.mode;
        this.mode = (byte) action;
        Level level;
        if ((level = GameEngine.getInstance().getLevel()) != null) {
            // notify level
            level.fireEvent(3, this, new Long(oldAction));
            level.fireEvent(2, this, new Long(action));
        }
    }

    /**
     * Clears firing and puts back the plain animation of the current mode, indexed by the raw
     * frame; other modes keep their animation.
     */
    @Override
    public final void stopFiring() {
        this.firing = false;

        switch (this.mode) {
            case 2:
                setAnimId(this.idleFrames[this.frame]);
                return;
            case 3:
                setAnimId(this.attackFrames[this.frame]);
                return;
            case 4:
                setAnimId(this.jumpFrames[this.frame]);
                break;
            default:
        }
    }

    /**
     * Sets firing and picks the firing animation. For type 14, frm is swapped for a pose (0 to 2)
     * taken from the firing pattern; other types use their own frame.
     */
    @Override
    public final void startFiring() {
        this.firing = true;

        int frm = this.frame;

        if (this.targetType == 14) {
            // Whole-number percentage of hit points left, e.g. 45 of 60 gives 4500/60 = 75, which
            // falls in the 61 to 80 band.
            int hp = (getHp() * 100) / getMaxHp();

            // Above 80: shots with a random spread, alternating a 5-tick gap with a wait of 20
            // plus a random amount.
            if (hp > 80) {
                this.targetKind = 1;
                frm = 1;
                this.bulletType = 1;
                if (this.cycleIndex == 0) {
                    this.timer = 5;
                    this.cycleIndex++;
                } else {
                    this.timer = Geometry.random(10) + 20;
                    this.cycleIndex = 0;
                }
            } else if (60 < hp && hp <= 80) {
                if (this.cycleIndex == 0) {
                    this.targetKind = 0;
                    frm = 0;
                    this.bulletType = 0;
                    this.timer = 2;
                    this.cycleIndex++;
                } else {
                    this.targetKind = 1;
                    frm = 1;
                    this.bulletType = 1;
                    this.timer = Geometry.random(10) + 20;
                    this.cycleIndex = 0;
                }
            } else if (40 < hp && hp <= 60) {
                this.targetKind = 1;
                switch (this.cycleIndex) {
                    case 0:
                        frm = 1;
                        this.bulletType = 1;
                        this.timer = 5;
                        break;
                    case 1:
                        frm = 2;
                        this.bulletType = 6;
                        this.timer = 2;
                        break;
                    case 2:
                        frm = 2;
                        this.bulletType = 6;
                        this.timer = Geometry.random(10) + 20;
                        break;
                }

                this.cycleIndex++;
                this.cycleIndex = this.cycleIndex > 2 ? 0 : this.cycleIndex;
            } else {

                this.targetKind = 1;
                switch (this.cycleIndex) {
                    case 0:
                    case 2:
                        frm = 2;
                        this.bulletType = 6;
                        this.timer = 2;
                        break;
                    case 1:
                        frm = 1;
                        this.bulletType = 1;
                        this.timer = 2;
                        break;
                    case 3:
                        frm = 1;
                        this.bulletType = 1;
                        this.timer = Geometry.random(10) + 10;
                        break;
                }

                this.cycleIndex++;
                this.cycleIndex = this.cycleIndex > 3 ? 0 : this.cycleIndex;

            }
        }

        // For type 14, walkFrames is {2, 3, 4}, so poses 0 to 2 give animation ids 2 to 4.
        switch (this.mode) {
            case 2:
                setAnimId(this.walkFrames[frm]);
                return;
            case 3:
                // no frames are ever set up for this action
                setAnimId(((byte[]) null)[frm]);
                return;
            case 4:
                setAnimId(this.dropFrames[frm]);
                break;
            default:
        }
    }

    /**
     * Type 7 asks the level for a (5, 2) actor, places it at its own spot as kind 2 and then calls
     * startHit. Other types fire a pooled bullet of bulletType at the player. If the pool returns
     * null, nothing is spawned.
     */
    private void spawnEffect() {
        Level level = GameEngine.getInstance().getLevel();

        if (this.targetType == 7) {
            Unit unit;
            if ((unit = GameEngine.getInstance().getLevel().takeMatchingActor(5, 2)) != null) {
                unit.initialize(x, y, frame, direction);
                ((Collectible) unit).setKind((byte) 2);
            }

            startHit();
            return;
        }

        PlayerSprite player = GameEngine.getInstance().getPlayer();

        // x to aim the bullet at
        int px = 0;

        // Kind 0 aims at the player's x, kind 1 at a point up to 24 to either side of it, and any
        // other kind at a random x out of 240.
        if (this.targetKind == 0) {
            px = player.getX();
        } else if (this.targetKind == 1) {
            px = player.getX() + Geometry.randomSigned(24);
        } else {
            px = Geometry.random(240);
        }

        Unit bullet;

        if ((bullet = level.takeMatchingActor(2, this.bulletType)) != null) {
            bullet.initialize(this.x + getRange(), this.y + getSpeed(), 8, (byte) 32);
            // Aim point is 16 above the player's y.
            bullet.throwTo(px, player.getY() - 16);
        }

    }

    /**
     * Places the actor, then enters action 1; setAction does nothing if the mode is already 1.
     */
    public final void initialize(int x, int y, int frame, byte direction) {
        int frm = this.getFrame();
        this.setState(x, y, frame, direction);
        // A frame change makes the level re-sort this actor among the others.
        if (frm != this.getFrame()) {
            Level level;
            (level = GameEngine.getInstance().getLevel()).resortActor(this);
        }
        this.setAction(1);
    }

    public final void startDying(int phase) {
        // Stored first because action 10 reads phase to choose its frames.
        this.phase = phase;
        setAction(10);
    }

    /**
     * Fills a pooled (0, 0) actor with this one's position, target, step values, move stage and a
     * copy of its animator with the given looping, then resets this actor. The casts need the pool
     * to return a Creature.
     */
    private void spawnChild(byte type, byte role, boolean isLooping) {
        Unit child = GameEngine.getInstance().getLevel().takeMatchingActor(0, 0);
        if (child != null) {
            child.initialize(this.x, this.y, this.frame, this.direction);
            child.rangeX = this.rangeX;
            child.rangeY = this.rangeY;
            ((Creature) child).stepX = this.stepX;
            ((Creature) child).stepY = this.stepY;
            ((Creature) child).moveStage = this.moveStage;
            child.setAnimator(this.animator.copy());
            child.getAnimator().setLooping(isLooping);
        }
        this.reset();
    }

    @Override
    public final void throwTo(int px, int py) {
        // Types without run frames shoot instead of jumping.
        if (this.runFrames == null) {
            shoot(true);
            return;
        }

        this.moveStage = 2;
        this.rangeX = (short) px;
        // A target at the same height is moved down one pixel, because onStep ends action 11 when
        // y equals rangeY and the arc starts at y.
        py = this.y == py ? ++py : py;
        this.rangeY = (short) py;
        this.baseY = this.y;
        this.stepY = 20;
        this.timer = 0;
        // The horizontal distance is spread over 20 ticks, e.g. from x 100 to 160 gives 3 per
        // tick.
        this.stepX = (byte) ((this.rangeX - this.x) / this.stepY);
        this.landed = false;
        this.peakHeight = 0;
        setAction(11);
    }

    /**
     * Stores the target. Unless already there, it sets straight-line motion: the axis with the
     * longer distance moves at speedTable[frame] and the other axis is scaled to match. From (0,0)
     * to (30,10) at speed 3, stepX is 3*30/30 = 3 and stepY is 10*3/30 = 1, facing 8. The guard
     * above means the divisor is never zero.
     */
    @Override
    public final void headFor(int tx, int ty) {
        int delta;
        this.rangeX = (short) tx;
        this.rangeY = (short) ty;

        if (tx == this.getX() && ty == this.getY()) {
            return;
        }

        this.moveStage = 1;
        if (Math.abs(tx - this.getX()) > Math.abs(ty - this.getY())) {
            this.stepX = (byte) (this.speedTable[this.getFrame()] * (tx - this.getX()) / Math.abs(delta = tx - this.getX()));
            this.stepY = (byte) ((ty - this.getY()) * Math.abs(this.stepX) / Math.abs(delta));
            // 4 and 8 are the left and right bits that stepMotion checks, and 16 and 32 are up and
            // down.
            this.direction = (tx < this.getX()) ? (byte) 4 : (byte) 8;
        } else {
            this.stepY = (byte) (this.speedTable[this.getFrame()] * (ty - this.getY()) / Math.abs(delta = ty - this.getY()));
            this.stepX = (byte) ((tx - this.getX()) * Math.abs(this.stepY) / Math.abs(delta));
            this.direction = (ty < this.getY()) ? (byte) 16 : (byte) 32;
        }
    }

    /**
     * Advances one tick in the current moveStage.
     */
    private void stepMotion() {
        switch (this.moveStage) {
            case 0:
                if ((this.direction & 4) != 0) {
                    this.x -= this.speedTable[this.getFrame()];
                } else if ((this.direction & 8) != 0) {
                    this.x += this.speedTable[this.getFrame()];
                }

                if ((this.direction & 0x10) != 0) {
                    // Vertical moves are half speed, e.g. speed 5 gives 2 pixels.
                    this.y -= this.speedTable[this.getFrame()] >> 1;
                } else if ((this.direction & 0x20) != 0) {
                    this.y += this.speedTable[this.getFrame()] >> 1;
                } else {
                    return;
                }
                break;

            case 1:
                this.x += this.stepX;
                this.y += this.stepY;
                break;

            case 2:
                this.timer++;

                this.x += this.stepX;
                int realY;
                // The height rises by a shrinking amount each tick. With stepY 20, t=1 gives 19,
                // t=10 gives the peak of 100, and t=11 gives 99, which sets landed.
                int caly = (this.stepY * this.timer) - (this.timer * this.timer);
                this.y = this.baseY - caly;

                if (caly >= this.peakHeight) {
                    this.peakHeight = caly;
                    realY = this.y;
                    // While rising, y is kept off rangeY so the arc does not end early in onStep.
                    this.y = (realY == this.rangeY) ? ++realY : realY;
                } else {
                    this.landed = true;
                }

                if (this.landed) {
                    // After landing, y is held at rangeY once it reaches or passes it, so the
                    // equality check in onStep can succeed.
                    this.y = (this.y >= this.rangeY) ? this.rangeY : this.y;
                } else {
                    return;
                }
                break;
        }
    }

    @Override
    public final void onStep() {

        // Type 14 runs its own loop and returns; modes 8, 7 and 0 skip the firing logic.
        if (this.targetType == 14) {


            if (!(mode == 8 || mode == 7 || mode == 0)) {
                if (isFiring()) {
                    // The low 10 bits of the animation frame match the power value on the frame
                    // where the shot is spawned.
                    if ((short) (this.animFrame & 0x03FF) == getPower()) {
                        spawnEffect();
                    }
                    if (sprite.isFrameDone(animId, this.animFrame)) {
                        stopFiring();
                        // Once the firing animation ends, the actor moves to a random point and
                        // enters action 3.
                        headFor(60 + Geometry.random(120), 160 + Geometry.random(40));
                        setAction(3);
                    }
                } else {
                    // Post-decrement: a timer of 2 fires on the third tick. startFiring then sets
                    // a new countdown.
                    if (this.timer-- == 0) {
                        this.startIdle();
                        this.startFiring();
                    }
                }
            }

            switch (mode) {
                case 3:
                    stepMotion();
                    // On passing the limit, the actor snaps to its target and picks a fresh random
                    // one, so it keeps wandering.
                    if (isPastLimit()) {
                        setState(this.rangeX, this.rangeY, this.frame, this.direction);
                        headFor(60 + Geometry.random(120), 160 + Geometry.random(40));
                    }
                    break;
                case 7:
                    if (sprite.isFrameDone(animId, this.animFrame)) {
                        startHit();
                    }
                    break;
                case 8:
                case 9:
                    if (sprite.isFrameDone(animId, this.animFrame)) {
                        reset();
                    }
                    break;
            }
            return;
        }


        // Every other type spawns its effect on the power frame while firing.
        if (this.isFiring()) {

            if ((short) (this.animFrame & 0x03FF) == getPower()) {
                spawnEffect();
            }

        }

        switch (mode) {
            case 3:
            case 4:
                stepMotion();
                break;

            case 6:
                // At the end of the shoot animation looping is switched off; an actor with no
                // animator goes idle instead.
                if (sprite.isFrameDone(animId, this.animFrame)) {
                    if (this.animator != null) {
                        this.animator.setLooping(false);
                    } else {
                        startIdle();
                    }
                }
                break;

            case 5:
                return;

            case 7:
                if (sprite.isFrameDone(animId, this.animFrame)) {
                    // When the hurt animation ends, type 3 leaves a non-looping copy of itself and
                    // type 7 drops its effect.
                    if (this.targetType == 3) {
                        spawnChild((byte) 0, (byte) 0, false);
                    } else if (this.targetType == 7) {
                        spawnEffect();
                    }
                    startHit();
                }
                break;

            case 8:
                if (sprite.isFrameDone(animId, this.animFrame)) {
                    reset();
                }
                break;

            case 9:
                if (sprite.isFrameDone(animId, this.animFrame)) {
                    // Type 4 leaves a looping copy when its cast animation ends.
                    if (this.targetType == 4) {
                        spawnChild((byte) 0, (byte) 0, true);
                    }
                    reset();
                }
                break;

            case 10:
                stepMotion();
                break;

            case 11:
                // The jump started by throwTo ends when y reaches rangeY.
                if (this.y == this.rangeY) {
                    startHit();
                } else {
                    stepMotion();
                }
                break;
        }
    }

}
