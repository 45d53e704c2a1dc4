/*
 * Checks ActionQueue running small command scripts on a bare unit. Each script is built from pairs
 * of a command type and its number, and each update runs commands until a wait or the end. The
 * assertions read back the mode and direction the commands set, and cover ending, rewinding, goto,
 * looping and a copy that outlives its original.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ActionQueueTest
{
    /** A unit that only keeps its mode. */
    static final class Probe extends Unit
    {
        public void initialize(int x, int y, int z, byte dir) { setState(x, y, z, dir); }
        public void startFiring() { }
        public void stopFiring() { }
        public void onStep() { }
        /**
         * The action goes straight into mode, so getMode reports the last number handed to
         * setAction, which is what the assertions read.
         */
        public void setAction(int action) { mode = (byte) action; }
    }

    /** Built the way game.setCommand builds it: a type, then its numbers. */
    private static ActionQueue script(int[][] commands)
    {
        ActionQueue queue = new ActionQueue();
        for (int i = 0; i < commands.length; i++)
        {
            Action action = new Action();
            action.setType((byte) commands[i][0]);
            // Commands with only a type, such as the ending type 13 used here, are given no
            // argument.
            if (commands[i].length > 1)
                action.setArg1(commands[i][1]);
            queue.addAction(action);
        }
        return queue;
    }

    @Test
    public void stepsWaitsEndsAndRewinds()
    {
        Probe unit = new Probe();
        unit.setAnimator(script(new int[][] {{1, 3}, {2, 1}, {1, 5}, {2, 1}, {13}}));
        // The modes are recorded after each of three updates, one per wait in the script.
        int[] modes = new int[3];
        for (int i = 0; i < 3; i++)
        {
            unit.getAnimator().update();
            modes[i] = unit.getMode();
        }
        // set 3 and wait a frame, set 5 and wait a frame, then end
        assertEquals(3, modes[0]);
        assertEquals(5, modes[1]);
        assertEquals(0, modes[2]);
        unit.setAction(7);
        unit.getAnimator().update();
        assertEquals("an ended queue stays stopped", 7, unit.getMode());
        // rewind(0, 0) brings the queue back to its start, so the next update sets 3 again.
        unit.getAnimator().rewind(0, 0);
        unit.getAnimator().update();
        assertEquals(3, unit.getMode());
    }

    @Test
    public void loopsByGotoAndByLooping()
    {
        Probe unit = new Probe();
        unit.setAnimator(script(new int[][] {{3, 4}, {2, 1}, {3, 8}, {2, 1}, {16, 0}}));
        // Three updates give 4 then a wait, 8 then a wait, then the goto back to 0, which sets 4
        // again within the same update, so the direction ends at 4, not 8.
        for (int i = 0; i < 3; i++)
            unit.getAnimator().update();
        assertEquals(4, unit.getDirection());
        // a goto to itself cannot hold the frame
        unit.setAnimator(script(new int[][] {{16, 0}}));
        unit.getAnimator().update();

        // This script has no end command: three updates give 3, then 4, then nothing further, and
        // with looping switched on the next update starts over at 3.
        ActionQueue queue = script(new int[][] {{1, 3}, {2, 1}, {1, 4}, {2, 1}});
        unit.setAnimator(queue);
        for (int i = 0; i < 3; i++)
            queue.update();
        assertEquals("without looping the queue stays at its end", 4, unit.getMode());
        queue.setLooping(true);
        queue.update();
        assertEquals(3, unit.getMode());
    }

    @Test
    public void copyKeepsItsActionsWhenTheOriginalIsReset()
    {
        Probe parent = new Probe();
        Probe child = new Probe();
        parent.setAnimator(script(new int[][] {{1, 3}, {2, 1}, {1, 6}}));
        // One update leaves the parent at mode 3 and waiting, before its queue is cleared and then
        // copied.
        parent.getAnimator().update();
        parent.getAnimator().clear();
        child.setAnimator(parent.getAnimator().copy());
        parent.reset();
        // the copy goes on from the wait, though the original was stopped and emptied
        child.getAnimator().update();
        assertEquals(6, child.getMode());
        // The cleared parent queue no longer overrides a mode set by hand.
        parent.setAction(2);
        parent.getAnimator().update();
        assertEquals(2, parent.getMode());
    }
}
