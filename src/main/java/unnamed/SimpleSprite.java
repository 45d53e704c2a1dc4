/*
 * Plays one of three animation sets at a given spot and resets itself when that animation
 * finishes. setTargetType picks the set. initialize places the sprite, asks the level to re-sort
 * it when its frame changed, and calls setAction(2), which chooses an animation by frame. onStep
 * then waits for the sprite to report that animation done.
 */
package unnamed;

public final class SimpleSprite extends Unit {

    private byte[] frameIndexes;

    public SimpleSprite() {
        action = 6;
        mode = 0;
        frame = 0;
    }

    public final void setTargetType(byte targetType) {
        this.targetType = targetType;
        switch (targetType) {
            case 0:
                frameIndexes = (new byte[]{
                    0, 1, 2
                });
                return;

            case 1:
                frameIndexes = (new byte[]{
                    3, 4, 5
                });
                return;

            case 2:
                frameIndexes = (new byte[]{
                    6, 7, 8
                });
                return;
        }
    }

    public final void setAction(int action) {
        // Repeating the current mode returns early, so a running animation is not restarted.
        if( mode == action ) {
            return;
        }
        switch( action ) {
            case 0:
                targetType = -1;
                break;

            case 2:
                // Frames above 2 use the last entry; frame 5 with target type 1 picks id 5.
                setAnimId(frameIndexes[frame <= 2 ? frame : 2]);
                break;
        }
        mode = (byte)action;
    }

    public final void startFiring() {
    }

    public final void stopFiring() {
    }

    public final void initialize(int x, int y, int frame, byte direction) {
        int oldFrame = getFrame();
        setState(x, y, frame, direction);
        if( oldFrame != getFrame() ) {
            GameEngine engine = GameEngine.getInstance();
            Level level = engine.getLevel();
            level.resortActor(this);
        }
        setAction(2);
    }

    public final void onStep() {
        if( sprite.isFrameDone(animId, animFrame) ) {
            reset();
        }
    }
}
