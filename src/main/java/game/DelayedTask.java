package game;

/**
 * Holds a state value; a pending value is switched to on the next update.
 */
public abstract class DelayedTask {
    public int firedValue = 0;
    /**
     * -1 means nothing is pending, so -1 itself can never be switched to.
     */
    public int pendingValue = -1;
    public int idleTicks;

    public abstract void fire(int operation);

    public abstract void tick();

    public void update() {
        tick();
        if (pendingValue == -1) {
            idleTicks++;
            return;
        }
        // The pending value is cleared before fire, so fire can queue the next value for a later
        // update.
        int newOp = pendingValue;
        pendingValue = -1;
        fire(newOp);
        firedValue = newOp;
        System.currentTimeMillis();
        idleTicks = 0;
    }
}
