/*
 * Moves a unit from its current spot to a target point set by throwTo, then asks the level for a
 * matching actor, places that actor where the unit stopped, and resets the unit. setTargetType
 * must run first, because it picks the animation ids, the lookup values and amount for the placed
 * actor, and whether the flight is a straight line (moveMode 1) or a timed arc (moveMode 2).
 * initialize then places the unit and starts its walk animation. throwTo derives per-step speeds
 * from the current position and switches to mode 11, which onStep advances each step until the
 * landing triggers playHit. Modes 7, 8 and 9 wait for the current animation to finish, then either
 * place the actor (7) or reset without one (8, 9).
 */
package unnamed;

/**
 * Unit that travels to a target point given by throwTo. On landing it places an actor taken
 * from the level at its position and then resets.
 */
public final class ActorSprite extends Unit {

    /**
     * Walk animation ids used by action 1; setTargetType makes this the same array object as
     * frames.
     */
    private byte[] walkFrames;
    private byte[] frames;
    /**
     * Single animation id used by actions 7, 8 and 9.
     */
    private byte[] frameIndexes;
    /**
     * startFrame and endFrame are the two lookup values that playHit hands to
     * Level.takeMatchingActor.
     */
    private byte startFrame;
    private byte endFrame;
    /**
     * 1 means a straight line at fixed speeds; 2 means a parabola measured from baseY.
     */
    private byte moveMode;
    private byte xSpeed;
    private byte ySpeed;
    /**
     * Counts steps in mode 11 since throwTo; it drives the arc height and allows landing from tick
     * 10.
     */
    private int tick;
    /**
     * Amount given to the placed actor through Collectible.setAmount.
     */
    private byte hitFrame;
    /**
     * A hit needs this flag set and y equal to rangeY on the same step.
     */
    private boolean landed;
    /**
     * Value of y when throwTo ran, used as the starting height of the arc.
     */
    private int baseY;

    public ActorSprite() {
        action = 2;
        mode = 0;
        // Frame 8 is above 4, so setAction uses index 0 of its arrays until initialize changes
        // frame.
        frame = 8;
    }

    /**
     * targetType fixes the animation ids, the start and end values passed to takeMatchingActor,
     * and the amount given to that actor. Types 1 and 11 use moveMode 2, whose speeds
     * throwTo computes.
     */
    public final void setTargetType(byte targetType) {
        this.targetType = targetType;
        switch (targetType) {
            // Types 0 and 2 to 8 all move 6 per step and give amount 2; they differ only in
            // animation ids and endFrame.
            case 0:
                walkFrames = frames = (new byte[]{
                    0, 1
                });
                frameIndexes = (new byte[]{
                    1
                });
                startFrame = 5;
                endFrame = 7;
                moveMode = 1;
                hitFrame = 2;
                xSpeed = 6;
                ySpeed = 6;
                return;

            // No speeds are set here, because throwTo derives both of them for moveMode 2.
            case 1:
                walkFrames = frames = (new byte[]{
                    2, 3
                });
                frameIndexes = (new byte[]{
                    3
                });
                startFrame = 5;
                endFrame = 5;
                moveMode = 2;
                hitFrame = 2;
                return;

            case 2:
                walkFrames = frames = (new byte[]{
                    4, 5
                });
                frameIndexes = (new byte[]{
                    5
                });
                startFrame = 5;
                endFrame = 5;
                moveMode = 1;
                hitFrame = 2;
                xSpeed = 6;
                ySpeed = 6;
                return;

            case 3:
                walkFrames = frames = (new byte[]{
                    6, 7
                });
                frameIndexes = (new byte[]{
                    7
                });
                startFrame = 5;
                endFrame = 3;
                moveMode = 1;
                hitFrame = 2;
                xSpeed = 6;
                ySpeed = 6;
                return;

            case 4:
                walkFrames = frames = (new byte[]{
                    8, 9
                });
                frameIndexes = (new byte[]{
                    9
                });
                startFrame = 5;
                endFrame = 4;
                moveMode = 1;
                hitFrame = 2;
                xSpeed = 6;
                ySpeed = 6;
                return;

            case 5:
                walkFrames = frames = (new byte[]{
                    10, 11
                });
                frameIndexes = (new byte[]{
                    11
                });
                startFrame = 5;
                endFrame = 4;
                moveMode = 1;
                hitFrame = 2;
                xSpeed = 6;
                ySpeed = 6;
                return;

            case 6:
                walkFrames = frames = (new byte[]{
                    12, 13
                });
                frameIndexes = (new byte[]{
                    13
                });
                startFrame = 5;
                endFrame = 4;
                moveMode = 1;
                hitFrame = 2;
                xSpeed = 6;
                ySpeed = 6;
                return;

            case 7:
                walkFrames = frames = (new byte[]{
                    14, 15
                });
                frameIndexes = (new byte[]{
                    15
                });
                startFrame = 5;
                endFrame = 7;
                moveMode = 1;
                hitFrame = 2;
                xSpeed = 6;
                ySpeed = 6;
                return;

            case 8:
                walkFrames = frames = (new byte[]{
                    16, 17
                });
                frameIndexes = (new byte[]{
                    17
                });
                startFrame = 5;
                endFrame = 2;
                moveMode = 1;
                hitFrame = 2;
                xSpeed = 6;
                ySpeed = 6;
                return;

            // Types 9 and 10 move 12 per step, twice the speed of the others, and give amount 1.
            case 9:
                walkFrames = frames = (new byte[]{
                    18, 19
                });
                frameIndexes = (new byte[]{
                    19
                });
                startFrame = 5;
                endFrame = 2;
                moveMode = 1;
                hitFrame = 1;
                xSpeed = 12;
                ySpeed = 12;
                return;

            case 10:
                walkFrames = frames = (new byte[]{
                    20, 21
                });
                frameIndexes = (new byte[]{
                    21
                });
                startFrame = 5;
                endFrame = 2;
                moveMode = 1;
                hitFrame = 1;
                xSpeed = 12;
                ySpeed = 12;
                return;

            case 11:
                walkFrames = frames = (new byte[]{
                    22, 23
                });
                frameIndexes = (new byte[]{
                    23
                });
                startFrame = 5;
                endFrame = 2;
                moveMode = 2;
                hitFrame = 1;
                return;
        }
    }

    public final void setAction(int action) {
        // Repeating the current mode returns early, so a running animation is not restarted.
        if( mode == action ) {
            return;
        }
        // The animation index comes from frame, and any frame above 4 falls back to index 0.
        int i = frame <= 4 ? frame : 0;
        switch( action ) {
            case 0:
                // Clears the target and the flight state so the unit can be set up and thrown
                // again; unlisted actions such as 2 only change mode.
                targetType = -1;
                tick = 0;
                rangeX = 0;
                rangeY = 0;
                landed = false;
                break;

            case 1:
                setAnimId(walkFrames[i]);
                break;

            case 3:
                setAnimId(frames[i]);
                break;

            case 11:
                setAnimId(frames[i]);
                break;

            case 9:
                setAnimId(frameIndexes[i]);
                break;

            case 8:
                setAnimId(frameIndexes[i]);
                break;

            case 7:
                setAnimId(frameIndexes[i]);
                break;
        }
        // onStep chooses its behaviour from this value.
        mode = (byte)action;
    }

    public final void startFiring() {
        firing = false;
    }

    public final void stopFiring() {
        firing = true;
    }

    /**
     * onStep calls this when a mode-7 animation ends.
     */
    public final void startHit() {
        playHit(startFrame, endFrame);
    }

    public final void initialize(int x, int y, int frame, byte direction) {
        int oldFrame = getFrame();
        setState(x, y, frame, direction);
        // The level re-sorts this actor only when setState changed its frame.
        if( oldFrame != getFrame() ) {
            GameEngine engine = GameEngine.getInstance();
            Level level = engine.getLevel();
            level.resortActor(this);
        }
        setAction(1);
    }

    /**
     * Places the level actor matching kind and subtype at this unit's position, frame and
     * direction, and gives it hitFrame as its amount. This unit is reset even when no actor
     * matched. The matched actor must be a Collectible or the cast throws. For target type 0 the
     * lookup is (5, 7) with amount 2.
     */
    private void playHit(int kind, int subtype) {
        GameEngine engine = GameEngine.getInstance();
        Unit collisionTarget;
        if( (collisionTarget = engine.getLevel().takeMatchingActor(kind, subtype)) != null ) {
            collisionTarget.initialize(x, y, frame, direction);
            ((Collectible)collisionTarget).setAmount(hitFrame);
        }
        reset();
    }

    public final void throwTo(int targetX, int targetY) {
        rangeX = (short) targetX;
        rangeY = (short) targetY;
        // baseY must be taken before any movement, since the arc in moveMode 2 is measured from
        // it.
        baseY = y;
        // Direction 16 marks a target higher on screen (smaller y); 32 marks one lower or level.
        if( rangeY < baseY ) {
            setDirection((byte) 16);
        } else {
            setDirection((byte) 32);
        }
        tick = 0;
        // Straight line: ySpeed is made negative for upward throws, then xSpeed is scaled so x and
        // y arrive together. From (0,0) to (60,120) with ySpeed 6, xSpeed is 60*6/120 = 3 and the
        // flight takes 20 steps. The byte cast wraps results outside -128..127, and a throw at the
        // same y keeps the previous xSpeed.
        if( moveMode == 1 ) {
            if( getDirection() == 16 ) {
                ySpeed = (byte) (-ySpeed);
            }
            if( rangeY != y ) {
                xSpeed = (byte) ((rangeX - x) * Math.abs(ySpeed) / Math.abs(rangeY - y));
            }
        } else if( moveMode == 2 ) {
            int delta;
            // Arc launch speed grows with delta = y - rangeY: 200 or more gives 43, 160-199 gives
            // 40, 120-159 gives 36, 80-119 gives 32, 0-79 gives 30, and a target below gives 18.
            ySpeed = (byte) ((delta = y - rangeY) >= 200? 43 :
                160 <= delta && delta < 200? 40 :
                    120 <= delta && delta < 160? 36 : 80 <= delta && delta < 120 ? 32 :
                        0 <= delta && delta < 80 ? 30 : 18);
            // x moves a twelfth of the horizontal distance per step, truncated toward zero; 240
            // pixels gives 20.
            xSpeed = (byte)((rangeX - x) / 12);
        }
        setAction(11);
    }

    public final void onStep() {
        switch( mode ) {
            case 11:
                tick++;
                switch( moveMode ) {
                    case 0:
                        if( (direction & 4) != 0 ) {
                            x -= ((byte[])null)[getFrame()];
                        } else if( (direction & 8) != 0 ) {
                            x += ((byte[])null)[getFrame()];
                        }
                        if( (direction & 16) != 0 ) {
                            y -= ((byte[])null)[getFrame()] >> 1;
                        } else if( (direction & 32) != 0 ) {
                            y = y + (((byte[])null)[getFrame()] >> 1);
                        }
                        break;

                    case 1:
                        // landed is set on the first step and y is clamped so it never passes
                        // rangeY, so the hit fires on the step where y reaches rangeY.
                        x += xSpeed;
                        y += ySpeed;
                        if( getDirection() == 32 ) {
                            landed = true;
                            y = y < rangeY? y : rangeY;
                        } else if( getDirection() == 16 ) {
                            landed = true;
                            y = y > rangeY? y : rangeY;
                        }
                        break;

                    case 2:
                        x += xSpeed;
                        // Height above baseY is ySpeed*tick - 2*tick*tick, a parabola that peaks
                        // near tick ySpeed/4. From tick 10, y is clamped so it cannot fall past
                        // rangeY. With ySpeed 30 and a target 50 above baseY, tick 10 is 100
                        // above, tick 13 is 52 above, and tick 14 would be 28 above, so it is
                        // clamped to rangeY and the hit fires.
                        y = baseY - (ySpeed * tick - (tick * tick << 1));
                        if( tick == 10 ) {
                            landed = true;
                        }
                        if( landed ) {
                            y = y < rangeY? y : rangeY;
                        }
                        break;
                }
                if( landed && rangeY == y ) {
                    playHit(startFrame, endFrame);
                }
                // When the first flight animation finishes, the unit switches to the second one
                // and stays on it.
                if( animId == frames[0] && sprite.isFrameDone(animId, animFrame) ) {
                    setAnimId(frames[1]);
                }
                break;

            case 9:
            // Modes 8 and 9 end without placing any actor.
            case 8:
                if( sprite.isFrameDone(animId, animFrame) ) {
                    reset();
                }
                break;

            case 7:
                if( sprite.isFrameDone(animId, animFrame) ) {
                    startHit();
                }
                break;
        }
    }

}
