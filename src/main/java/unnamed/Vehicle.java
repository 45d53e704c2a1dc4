/*
 * Drives one kind of level actor, a Unit subclass whose frame tables, movement and attacks depend
 * on the type given to setTargetType. setAction switches the mode, picks the matching animation
 * for the current frame and reports the old and new mode to the level. onStep then runs once per
 * step: it spawns hurt effects, releases shots when a firing animation reaches getPower(), and
 * does the work of the current mode. For types 7 and 8, mode 2 counts timer down and calls
 * startFiring, which uses the HP percentage and phase to choose each volley's bullet type, frame
 * and delay; stopFiring ends the volley once its frame is done. setTargetType must run before any
 * call that reads the frame tables, since those arrays start out null.
 */
package unnamed;

public final class Vehicle extends Unit {

    /**
     * Animation ids for setAction mode 2, and for stopFiring in mode 2; type 5 shares one array
     * among this field, restFrames and hitFrames.
     */
    private byte[] idleFrames;

    /**
     * Read by setAction mode 5 and by startFiring in mode 2, where types 7 and 8 index it with the
     * volley frame, so type 8 needs six entries for its frames 0 to 5.
     */
    private byte[] moveFrames;

    private byte[] attackFrames;

    /**
     * Read by setAction mode 11 and by startFiring in mode 3; only types 0 to 4 assign it, as the
     * same array as moveFrames.
     */
    private byte[] fleeFrames;

    /**
     * Two animation ids per frame for setAction mode 10: index frame*2 when moving up and
     * frame*2+1 when moving down.
     */
    private byte[] stepOffsets;

    private byte[] hitFrames;

    private byte[] dyingFrames;

    private byte[] jumpFrames;

    private byte[] stunFrames;

    private byte[] restFrames;

    private byte[] castFrames;

    /**
     * Pixels per step, indexed by getFrame(); headFor scales its steps from it and advance mode 0
     * moves by it directly.
     */
    private byte[] speedSteps;

    /**
     * Row offsets of the current volley, one a row of two shots.
     */
    private byte[] yOffsets;

    /**
     * Per-step movement set by headFor, added by advance in moveMode 1 and copied to the
     * replacement actor in mode 9.
     */
    private byte stepX;

    private byte stepY;

    /**
     * 0 moves by the direction bits in advance, 1 by stepX and stepY; only headFor sets it to 1
     * here.
     */
    private byte moveMode;

    /**
     * Steps left before the next volley in mode 2; set to 8 on entering mode 2 and reloaded by
     * each startFiring.
     */
    private int timer;

    /**
     * -1 means no hurt effect; startHurt sets 0 to 2 and setAction(0) clears it.
     */
    private int effectIndex = -1;

    /**
     * Position in the repeating volley cycle, advanced by startFiring; its wrap point depends on
     * the HP band, so a band change carries on from whatever value phase holds.
     */
    private int phase = 0;

    /**
     * Centre of the type 7 wander in onStep mode 2, recorded when setAction enters mode 2.
     */
    private short originX;

    /**
     * Actor taken from the level once by setTargetType(8) and reused for every volley with
     * bulletType 8; a null value skips that volley's bolt.
     */
    private Unit firstBolt;

    /**
     * secondBolt and thirdBolt are reused the same way for volleys with bulletType 2, one on each
     * side.
     */
    private Unit secondBolt;

    private Unit thirdBolt;

    /**
     * Creates a new instance of Vehicle
     */
    public Vehicle() {
        super();
        // Mode 0 makes onStep return right after the attack check until setAction picks another
        // mode.
        this.action = 3;
        this.mode = 0;
    }

    /**
     * Stores the type and builds the frame tables read later; a type's case leaves the arrays it
     * does not mention unchanged, and a type outside 0 to 8 only stores targetType.
     */
    public final void setTargetType(byte animType) {
        this.targetType = animType;
        switch(animType) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            this.restFrames = new byte[] {0};
            this.idleFrames = new byte[] {0, 1, 2};
            this.moveFrames = new byte[]{3, 4, 5};
            this.attackFrames = new byte[]{6, 7, 8};
            this.jumpFrames = new byte[]{9, 10, 11};
            this.stunFrames =  new byte[]{12, 13, 14};
            // These aliases give cast and flee the same animation ids as idle and move, sharing
            // the arrays.
            this.castFrames = this.idleFrames;
            this.fleeFrames = this.moveFrames;
            this.stepOffsets = new byte[]{-1, 15, 16, 17, 18, -1};
            this.speedSteps = new byte[]{3, 4, 5, 6, 7};
            break;
        case 5: {
            // One single-entry array is shared by the three fields, so hit, idle and rest use
            // animation 0.
            this.hitFrames = this.idleFrames = this.restFrames = new byte[]{0};
            this.dyingFrames = new byte[]{1};
            this.jumpFrames = new byte[]{2};
            this.stunFrames = new byte[]{3};
            this.castFrames = new byte[]{4};
            this.speedSteps = new byte[]{2, 3, 4, 5, 6};
        }
        break;
        case 6:
            // Type 6 builds the same tables as types 0 to 4, except that fleeFrames is not
            // assigned.
            this.restFrames = new byte[] {0};
            this.idleFrames = new byte[] {0, 1, 2};
            this.moveFrames = new byte[]{3, 4, 5};
            this.attackFrames = new byte[]{6, 7, 8};
            this.jumpFrames = new byte[]{9, 10, 11};
            this.stunFrames =  new byte[]{12, 13, 14};
            this.castFrames = this.idleFrames;
            this.stepOffsets = new byte[]{-1, 15, 16, 17, 18, -1};
            this.speedSteps = new byte[]{3, 4, 5, 6, 7};
            break;
        case 7: {
            this.castFrames = this.idleFrames = this.attackFrames = this.restFrames = new byte[]{0};
            // For type 7 moveFrames holds the firing animation, indexed by the volley frame 0 to 2
            // chosen in startFiring.
            this.moveFrames = new byte[]{0, 1, 2};
            this.jumpFrames = new byte[]{3};
            this.stunFrames = new byte[]{4};
            // powers is set once here for type 7. Type 8 sets it per volley in startFiring.
            this.powers = new short[] {1};
            this.speedSteps = new byte[]{4};
        }
        break;
        case 8: {
            this.castFrames = this.idleFrames = this.attackFrames = this.restFrames = new byte[]{0};
            this.moveFrames = new byte[]{1, 2, 3, 4, 5, 6};
            this.jumpFrames = new byte[]{7};
            this.stunFrames = new byte[]{8};
            this.speedSteps = new byte[]{4};
            // Three bolt actors are taken once; each gets a queue of two actions (type 2 with arg1
            // 2, then type 13) as its animator. onStep later places them and calls rewind(0, 0) on
            // that animator, and if the level had no matching actor the field stays null.
            Level lvl = GameEngine.getInstance().getLevel();
            this.firstBolt = lvl.takeMatchingActor(0, 2);
            if(this.firstBolt != null) {
                ActionQueue q = new ActionQueue();
                Action a;
                (a = new Action()).setType((byte) 2);
                a.setArg1(2);
                q.addAction(a);
                (a = new Action()).setType((byte) 13);
                q.addAction(a);
                this.firstBolt.setAnimator(q);
            }
            this.secondBolt = lvl.takeMatchingActor(0, 1);
            if(this.secondBolt != null) {
                ActionQueue q = new ActionQueue();
                Action a;
                (a = new Action()).setType((byte) 2);
                a.setArg1(2);
                q.addAction(a);
                (a = new Action()).setType((byte) 13);
                q.addAction(a);
                this.secondBolt.setAnimator(q);
            }
            this.thirdBolt = lvl.takeMatchingActor(0, 1);
            if(this.thirdBolt != null) {
                ActionQueue q = new ActionQueue();
                Action a;
                (a = new Action()).setType((byte) 2);
                a.setArg1(2);
                q.addAction(a);
                (a = new Action()).setType((byte) 13);
                q.addAction(a);
                this.thirdBolt.setAnimator(q);
            }
        }
        break;
        }
    }

    /**
     * Switching to the mode the unit already has returns at once, so no animation change and no
     * events.
     */
    public final void setAction(int action) {

        if(this.mode == action)
            return;

        // The frame is capped at 2 for the three-entry tables, so frame 4 reads entry 2.
        int frame = this.frame > 2 ? 2 : this.frame;

        switch(action) {
        case 0:
            this.effectIndex = -1;
            break;
        case 1:
            setAnimId(restFrames[frame]);
            break;
        case 2:
            // Entering mode 2 records x as both wander centre and target; timer 8 means that, with
            // firing off, the first volley starts on the ninth onStep in this mode.
            this.originX = this.rangeX = (short) this.x;
            this.timer = 8;
            setAnimId(idleFrames[frame]);
            break;
        case 3:
            setAnimId(attackFrames[frame]);
            break;
        case 4:
            setAnimId(hitFrames[frame]);
            break;
        case 5:
            setAnimId(moveFrames[frame]);
            break;
        case 6:
            // Mode 6 only pauses the animator and returns early, so mode keeps its old value and
            // no events are sent.
            if(this.animator != null)
                this.animator.setRunning(false);
            return;
        case 7:
            setAnimId(jumpFrames[frame]);
            break;
        case 8:
            setAnimId(stunFrames[frame]);
            break;
        case 9:
            setAnimId(castFrames[frame]);
            break;
        case 10:
            // With neither vertical bit set the animation is unchanged; for types 0 to 4, frame 1
            // moving down reads stepOffsets[3], which is 17.
            if((direction & 0x20) != 0)
                setAnimId(stepOffsets[(frame << 1) + 1]);
            else if((direction & 0x10) != 0)
                setAnimId(stepOffsets[frame << 1]);
            break;
        case 11:
            setAnimId(fleeFrames[frame]);
            break;
        case 12:
            setAnimId(castFrames[0]);
            break;
        }

        // The previous mode is reported first, as event 3, then the new one as event 2; both are
        // skipped when the engine has no level.
        byte mdPrev = this.mode;
        this.mode = (byte) action;
        Level l;
        if((l = GameEngine.getInstance().getLevel()) != null) {
            l.fireEvent(3, this, new Long(mdPrev));
            l.fireEvent(2, this, new Long(action));
        }
    }

    public final void stopFiring() {
        // Clears the firing flag and restarts the animation that matches the current mode at the
        // current frame.
        this.firing = false;
        // Modes other than 2, 3 and 4 keep their current animation.
        switch(this.mode) {
        case 2:
            setAnimId(idleFrames[this.frame]);
            break;
        case 3:
            setAnimId(attackFrames[this.frame]);
            break;
        case 4:
            setAnimId(hitFrames[this.frame]);
            break;
        }
    }

    public final void startFiring() {
        // Sets the firing flag, picks the next volley for types 7 and 8, then the animation for the
        // current mode.
        this.firing = true;
        // frame starts as the unit's own frame and is replaced by the volley frame only for types
        // 7 and 8; the last switch uses it to pick the firing animation.
        int frame = this.frame;
        if(this.targetType == 7) {
            // Whole percent, rounded down: 45 of 60 gives 75, which falls in the 61 to 80 band.
            int hp =  getHp() * 100 / getMaxHp();
            // Above 80 percent the volleys alternate between phase 0, with a short delay of 10,
            // and phase 1, with a delay of 30 plus random(10).
            if(hp > 80) {
                frame = 0;
                this.bulletType = 6;
                if(this.phase == 0) {
                    this.timer = 10;
                    this.phase = 1;
                } else {
                    this.timer = 30 + Geometry.random(10);
                    this.phase = 0;
                }
            } else if(60 < hp && hp <= 80) {
                if(this.phase == 0) {
                    frame = 2;
                    this.bulletType = 6;
                    this.timer = 10;
                    this.phase = 1;
                } else {
                    frame = 1;
                    this.bulletType = 6;
                    this.timer = 20 + Geometry.random(10);
                    this.phase = 0;
                }
            } else if(40 < hp && hp <= 60) {
                // From 41 to 60 there are four volleys at frame 0: phases 0 to 2 wait 5 steps,
                // phase 3 waits longer, then phase wraps to 0.
                frame = 0;
                this.bulletType = 6;
                if(this.phase == 3)
                    this.timer = 10 + Geometry.random(10);
                else
                    this.timer = 5;
                this.phase++;
                this.phase = this.phase > 3 ? 0 : this.phase;
            } else {
                // At 40 or below the cycle is frames 0, 2 and 1 with delay 5, then frame 0 with a
                // longer delay.
                switch(this.phase) {
                case 0:
                    frame = 0;
                    this.bulletType = 6;
                    this.timer = 5;
                    break;
                case 1:
                    frame = 2;
                    this.bulletType = 6;
                    this.timer = 5;
                    break;
                case 2:
                    frame = 1;
                    this.bulletType = 6;
                    this.timer = 5;
                    break;
                case 3:
                    frame = 0;
                    this.bulletType = 6;
                    this.timer = 10 + Geometry.random(10);
                    break;
                }
                this.phase++;
                this.phase = this.phase > 3 ? 0 : this.phase;
            }
        } else if(this.targetType == 8) {
            // Type 8 also sets powers for each volley, next to the bullet type and the frame.
            int hp =  getHp() * 100 / getMaxHp();
            if(hp > 80) {
                this.powers = new short[] {0};
                if(this.phase == 0) {
                    frame = 0;
                    this.bulletType = 0;
                    this.timer = 5;
                    this.phase = 1;
                } else {
                    frame = 1;
                    this.bulletType = 1;
                    this.timer = 20 + Geometry.random(10);
                    this.phase = 0;
                }
            } else if(60 < hp && hp <= 80) {
                if(this.phase == 0) {
                    this.powers = new short[] {2};
                    frame = 5;
                    this.bulletType = 4;
                    this.timer = 5;
                    this.phase = 1;
                } else {
                    this.powers = new short[] {0};
                    frame = 1;
                    this.bulletType = 1;
                    this.timer = 20 + Geometry.random(10);
                    this.phase = 0;
                }
            } else if(40 < hp && hp <= 60) {
                // From 41 to 60 the cycle is bullet types 4, 8 and 2; types 8 and 2 launch the
                // bolt actors in onStep instead of shots, and phase wraps after 2.
                switch(this.phase) {
                case 0:
                    this.powers = new short[] {2};
                    frame = 5;
                    this.bulletType = 4;
                    this.timer = 5;
                    break;
                case 1:
                    this.powers = new short[] {1};
                    frame = 3;
                    this.bulletType = 8;
                    this.timer = 2;
                    break;
                case 2:
                    this.powers = new short[] {1};
                    frame = 4;
                    this.bulletType = 2;
                    this.timer = 20 + Geometry.random(10);
                    break;
                }
                this.phase++;
                this.phase = this.phase > 2 ? 0 : this.phase;
            } else {
                // At 40 or below the cycle is bullet types 3, 1 and 4 with delay 2, then 0 with a
                // longer delay.
                switch(this.phase) {
                case 0:
                    this.powers = new short[] {0};
                    frame = 2;
                    this.bulletType = 3;
                    this.timer = 2;
                    break;
                case 1:
                    this.powers = new short[] {0};
                    frame = 1;
                    this.bulletType = 1;
                    this.timer = 2;
                    break;
                case 2:
                    this.powers = new short[] {2};
                    frame = 5;
                    this.bulletType = 4;
                    this.timer = 2;
                    break;
                case 3:
                    this.powers = new short[] {0};
                    frame = 0;
                    this.bulletType = 0;
                    this.timer = 10 + Geometry.random(10);
                    break;
                }
                this.phase++;
                this.phase = this.phase > 3 ? 0 : this.phase;
            }
        }

        // The firing animation comes from moveFrames, fleeFrames or dyingFrames by mode, indexed
        // by the chosen frame.
        switch(this.mode) {
        case 2:
            setAnimId(moveFrames[frame]);
            break;
        case 3:
            setAnimId(fleeFrames[frame]);
            break;
        case 4:
            setAnimId(dyingFrames[frame]);
            break;
        }
    }

    /**
     * Fires a projectile towards the player.
     */
    private void fireAtPlayer() {
        Level l = GameEngine.getInstance().getLevel();
        PlayerSprite player = GameEngine.getInstance().getPlayer();

        // Aim x is the player's x for targetKind 0, that x spread by randomSigned(24) for 1, and
        // Geometry.random(240) for any other value; aim y is always 16 above the player.
        int x;
        if(this.targetKind == 0)
            x = player.getX();
        else if(this.targetKind == 1)
            x = player.getX() + Geometry.randomSigned(24);
        else
            x = Geometry.random(240);

        Unit actor;
        // If the level returns no kind 2 actor for bulletType, the shot is skipped; otherwise it
        // starts offset from this unit by getRange() and getSpeed().
        if((actor = l.takeMatchingActor(2,  this.bulletType)) != null) {
            actor.initialize(this.x + getRange(), this.y + getSpeed(), 8, (byte) 32);
            actor.throwTo(x, player.getY() - 16);
        }
    }

    public final void startHurt() {
        // Maps HP percent to an effect: 51 to 75 gives 0, 26 to 50 gives 1, and 1 to 25 gives 2,
        // so 30 of 120 (25) gives 2. Above 75, or at 0, effectIndex is left as it was.
        int hp =  getHp() * 100 / getMaxHp();
        if(hp > 50 && hp <= 75)
            this.effectIndex = 0;
        else if(hp > 25 && hp <= 50)
            this.effectIndex = 1;
        else if(hp > 0 && hp <= 25)
            this.effectIndex = 2;
    }

    public final void initialize(int x, int y, int z, byte dir) {
        // getFrame() is compared before and after startIdle and setState, and a change makes the
        // level call resortActor for this unit.
        int frLast = getFrame();
        startIdle();
        setState(x, y, z, dir);
        if(frLast != getFrame())
            GameEngine.getInstance().getLevel().resortActor(this);
    }

    public final void headFor(int x, int y) {
        // The target is stored even when the unit is already there; in that case moveMode and the
        // steps keep their old values.
        this.rangeX = (short) x;
        this.rangeY = (short) y;

        if(x == getX() && y == getY())
            return;

        this.moveMode = 1;
        // The longer axis gets the full speed step with its sign and the other a proportional step
        // truncated toward zero: from (0,0) to (30,10) with step 4, stepX is 4, stepY is 40/30 =
        // 1, and direction is 8. Ties take the vertical branch.
        if(Math.abs(x - getX()) > Math.abs(y - getY())) {
            this.stepX = (byte)((this.speedSteps[getFrame()] * (x - getX()))/Math.abs(x - getX()));
            this.stepY = (byte)(((y - getY()) * Math.abs(this.stepX))/Math.abs(x - getX()));
            this.direction = x < getX() ? (byte) 4 : (byte) 8;
        } else {
            this.stepY = (byte)((this.speedSteps[getFrame()] * (y - getY()))/Math.abs(y - getY()));
            this.stepX = (byte)(((x - getX()) * Math.abs(this.stepY))/Math.abs(y - getY()));
            this.direction = y < getY() ? (byte) 16 : (byte) 32;
        }
    }

    private void advance() {
        // Mode 0 moves a full speed step on each axis whose direction bit is set. Mode 1 uses the
        // steps from headFor.
        switch(this.moveMode) {
        case 0:
            // Direction bits: 4 left, 8 right, 0x10 up, 0x20 down, matching headFor.
            if((this.direction & 4) != 0)
                this.x -= this.speedSteps[getFrame()];
            else if((this.direction & 8) != 0)
                this.x += this.speedSteps[getFrame()];

            if((this.direction & 0x10) != 0)
                this.y -= this.speedSteps[getFrame()];
            else if((this.direction & 0x20) != 0)
                this.y += this.speedSteps[getFrame()];
            break;
        case 1:
            // Nothing here stops at rangeX or rangeY; the same steps are added on each call until
            // headFor sets new ones.
            this.x += this.stepX;
            this.y += this.stepY;
        }
    }

    public final void onStep() {

        // Holds each actor taken from the level here; hurt effects appear only on ticks where tick
        // % 3 is 1, as the kind 6 actor for effectIndex, placed at this unit's position.
        Unit effect;

        //Show the low-HP effect
        if(this.effectIndex != -1 && GameEngine.getTick() % 3 == 1)
            if((effect = GameEngine.getInstance().getLevel().takeMatchingActor(6, this.effectIndex)) != null)
                effect.initialize(this.x, this.y, this.frame, this.direction);

        //Attack
        attack:
        if(isFiring() && (this.animFrame & 0x3FF) == getPower()) {
            // A volley is released only while firing and when the low ten bits of animFrame equal
            // getPower(); the attack label lets the type 8 bolt volleys leave early.
            if(this.targetType == 7) {
                Level l = GameEngine.getInstance().getLevel();
                PlayerSprite p = GameEngine.getInstance().getPlayer();
                int xBuffer[];
                // Every volley startFiring picks for type 7 sets bulletType 6, so the first
                // matching step takes the last branch, which takes bulletType 3 actors and leaves
                // bulletType at 3 for the rest of the volley.
                if(this.bulletType == 2) {
                    xBuffer = new int[] {45, 60};
                    this.yOffsets = new byte[] {-68};
                } else if(this.bulletType == 3) {
                    xBuffer = new int[] {-8, 12, -8, 12};
                    this.yOffsets = new byte[] {-72, -63};
                } else {
                    xBuffer = new int[] {-53, -32, -53, -32};
                    this.yOffsets = new byte[] {-72, -63};
                    this.bulletType = 3;
                }
                // Direction bit 4 mirrors the x offsets, and each pair of shots shares one row
                // offset through i / 2, so i = 3 uses yOffsets[1].
                boolean dirNeg = (this.direction & 4) != 0;
                for(int i = 0; i < xBuffer.length; i++) {
                    if((effect = l.takeMatchingActor(2, this.bulletType)) != null) {
                        effect.initialize(dirNeg ? this.x - xBuffer[i] : this.x + xBuffer[i],
                                          this.y + this.yOffsets[i / 2], 8, (byte) 32);
                        effect.throwTo(p.getX(), p.getY() - 16);
                    }
                }
            } else if(this.targetType == 8) {
                Level l = GameEngine.getInstance().getLevel();
                PlayerSprite p = GameEngine.getInstance().getPlayer();
                // xBuffer stays null only for bulletTypes 8 and 2, which leave through break
                // attack before the loop; for type 8, startFiring picks only 0, 1, 2, 3, 4 and 8.
                int xBuffer[] = null;
                int xDst = 0;
                if(this.bulletType == 0) {
                    xBuffer = new int[] {
                        0
                    };
                    this.yOffsets = new byte[] {-105};
                    xDst = Geometry.random(240);
                } else if(this.bulletType == 1) {
                    xBuffer = new int[] {-66, -43, 66, 43};
                    this.yOffsets = new byte[] {-82, -98};
                    xDst = p.getX() + Geometry.randomSigned(24);
                } else if(this.bulletType == 3) {
                    // Ten shots in five rows: i 0 and 1 sit at -70, down to i 8 and 9 at -41.
                    xBuffer = new int[] {-45, 45, -45, 45, -45, 45, -45, 45, -45, 45};
                    this.yOffsets = new byte[] {-70, -62, -55, -48, -41};
                    xDst = p.getX();
                } else if(this.bulletType == 4) {
                    xBuffer = new int[] {-98, 98};
                    this.yOffsets = new byte[] {25, 25};
                    xDst = p.getX() + Geometry.randomSigned(24);
                } else if(this.bulletType == 8) {
                    if(this.firstBolt != null) {
                        // The bolt is placed 8 above with frame + 1, set idle, and its action
                        // queue is rewound so it plays again from the start.
                        this.firstBolt.initialize(this.x, this.y - 8, this.frame + 1, this.direction);
                        this.firstBolt.startIdle();
                        this.firstBolt.getAnimator().rewind(0, 0);
                    }
                    break attack;
                } else if(this.bulletType == 2) {
                    if(this.secondBolt != null) {
                        // The two bolts are placed 40 to each side and 5 above this unit.
                        this.secondBolt.initialize(this.x - 40, this.y - 5, this.frame + 1, this.direction);
                        this.secondBolt.startIdle();
                        this.secondBolt.getAnimator().rewind(0, 0);
                    }
                    if(this.thirdBolt != null) {
                        this.thirdBolt.initialize(this.x + 40, this.y - 5, this.frame + 1, this.direction);
                        this.thirdBolt.startIdle();
                        this.thirdBolt.getAnimator().rewind(0, 0);
                    }
                    break attack;
                }
                boolean dirNeg = (this.direction & 4) != 0;
                for(int i = 0; i < xBuffer.length; i++) {
                    if((effect = l.takeMatchingActor(2, this.bulletType)) != null) {
                        effect.initialize(dirNeg ? this.x - xBuffer[i] : this.x + xBuffer[i],
                                          this.y + this.yOffsets[i / 2], 8, (byte) 32);
                        effect.throwTo(xDst, p.getY() - 16);
                    }
                }

            } else
                fireAtPlayer();
        }

        switch(this.mode) {
        case 0:
            return;
        case 2:
            // Only types 7 and 8 do anything in mode 2.
            if(this.targetType != 7 && this.targetType != 8)
                break;
            if(this.targetType == 7) {
                Vehicle obj = this;
                // Wander mode for type 7: on reaching rangeX a new target within dX of originX is
                // chosen, on a random side (4 or 8). Otherwise it moves one pixel toward rangeX.
                if(obj.rangeX == obj.x) {
                    int dir = 4 << Geometry.random(2);
                    int dX = Geometry.randomSigned(100);
                    switch(dir) {
                    case 4:
                        obj.rangeX = (short) (obj.originX - dX);
                        break;
                    case 8:
                        obj.rangeX = (short) (obj.originX + dX);
                        break;
                    }
                } else {
                    if(obj.rangeX > obj.x)
                        obj.x++;
                    else if(obj.rangeX < obj.x)
                        obj.x--;
                }
            }
            // When the firing animation's frame is done, stopFiring clears the flag and idle frame
            // 0 is shown.
            if(isFiring()) {
                if(this.sprite.isFrameDone(this.animId, this.animFrame)) {
                    stopFiring();
                    setAnimId(idleFrames[0]);
                }
            } else {
                // Post-decrement means startFiring runs on the step after the timer reads 0, so a
                // timer of 5 gives six steps between volleys.
                if(this.timer-- == 0)
                    startFiring();
                return;
            }
            break;
        case 3:
        case 4:
            // Modes 3 and 4 move one advance per step.
            advance();
            break;
        case 6:
            // Mode 6 waits for the animation, then pauses the animator or, when there is none,
            // goes idle.
            if(this.sprite.isFrameDone(this.animId, this.animFrame)) {
                if(this.animator != null)
                    this.animator.setRunning(false);
                else
                    startIdle();
                return;
            }
            break;
        case 7: {
                Vehicle objCreature = this;
                // Each step in mode 7 spawns a kind 5, 4 actor: for types 7 and 8 at a random
                // point in the body box (res[0] to res[2] across, res[1] to res[3] down), which is
                // skipped when getBodyBox returns null; other types use the getRange and getSpeed
                // offsets.
                if((effect = GameEngine.getInstance().getLevel().takeMatchingActor(5, 4)) != null) {
                    int xCoord, yCoord;
                    if(objCreature.targetType != 8 && objCreature.targetType != 7) {
                        xCoord = objCreature.x + objCreature.getRange();
                        yCoord = objCreature.y + objCreature.getSpeed();
                        effect.initialize(xCoord, yCoord, objCreature.frame, objCreature.direction);
                    } else {
                        int res[];
                        if((res = objCreature.getBodyBox()) != null) {
                            xCoord = res[0] + Geometry.random(res[2] - res[0]);
                            yCoord = res[1] + Geometry.random(res[3] - res[1]);
                            effect.initialize(xCoord, yCoord, objCreature.frame, objCreature.direction);
                        }
                    }
                }
                // When the animation finishes, types 3, 4 and 5 throw one extra actor (5, 7 for
                // type 3, otherwise 5, 8), then up to five 5, 6 actors are thrown to random x
                // within randomSigned(113) at the same y before startHit.
                if(this.sprite.isFrameDone(this.animId, this.animFrame)) {
                    Level map;
                    Vehicle e = this;
                    if((map = GameEngine.getInstance().getLevel()) != null) {
                        Unit summoned;
                        if(e.targetType == 4 || e.targetType == 3 || e.targetType == 5) {
                            if((summoned = map.takeMatchingActor(5, e.targetType == 3 ? 7 : 8)) != null) {
                                summoned.initialize(e.x, e.y, e.frame, e.direction);
                                summoned.throwTo(e.x + Geometry.randomSigned(113), e.y);
                            }
                        }
                        for(int i = 0; i < 5; i++) {
                            if((summoned = map.takeMatchingActor(5, 6)) != null) {
                                summoned.initialize(e.x, e.y, e.frame, e.direction);
                                summoned.throwTo(e.x + Geometry.randomSigned(113), e.y);
                            }
                        }
                    }

                    startHit();
                    break;
                }
                break;
            }
        case 8:
            // Mode 8 resets on its first step.
            reset();
            return;
        case 9:
            if(this.sprite.isFrameDone(this.animId, this.animFrame)) {
                // Mode 9 waits for the animation; rightSide is this object, so type 5 is reset
                // here and again below.
                if(this.targetType == 5) {
                    Unit guy;
                    Vehicle rightSide = this;
                    // Type 5 hands over to a pooled actor of kind 3, 4, copying position, target,
                    // steps and sprite. The cast requires that pool to hold Vehicle instances.
                    if((guy = GameEngine.getInstance().getLevel().takeMatchingActor(3, 4)) != null) {
                        guy.initialize(rightSide.x, rightSide.y, rightSide.frame, rightSide.direction);
                        guy.rangeX = rightSide.rangeX;
                        guy.rangeY = rightSide.rangeY;
                        ((Vehicle)guy).stepX = rightSide.stepX;
                        ((Vehicle)guy).stepY = rightSide.stepY;
                        ((Vehicle)guy).moveMode = rightSide.moveMode;
                        guy.setSprite(rightSide.getSprite());
                        guy.getAnimator().setRunning(true);
                    }
                    rightSide.reset();
                }
                reset();
                return;
            }
            break;
        case 10:
            // Mode 10 only moves and returns.
            advance();
            return;
        case 12:
            // Mode 12 calls fireAtPlayer on every step, with no getPower check, until the frame is
            // done and the unit resets.
            fireAtPlayer();
            if(this.sprite.isFrameDone(this.animId, this.animFrame))
                reset();
            break;
        }
    }
}
