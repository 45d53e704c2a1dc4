package unnamed;

import java.util.Vector;

/**
 * A unit's script: the actions game.setCommand gives it (types in Action), run one after another
 * on the unit the queue is attached to (Unit.setAnimator), from the unit's update each frame.
 * Actions that finish at once run in the same frame as the next one; at the end the queue starts
 * over if it loops, else it stays there.
 */
public class ActionQueue
{
    Unit unit;
    private Vector actions = new Vector(4, 4);
    private int current;
    private int elapsed;
    private boolean running = true;
    private boolean looping;
    private boolean held;
    private boolean walking;
    private int walkX;
    private int walkY;
    private int walkMode;

    public void attach(Unit unit)
    {
        this.unit = unit;
    }

    public void addAction(Action action)
    {
        actions.addElement(action);
    }

    /**
     * One frame of the script. Nothing runs while the queue is stopped, while the unit plays the
     * hit animation that interrupted it, or while the unit walks to a point.
     */
    public void update()
    {
        if (unit == null || !running)
            return;
        if (held)
        {
            if (!unit.getSprite().isFrameDone(unit.getAnimId(), unit.getAnimFrame()))
                return;
            held = false;
            // A walk cut short by the hit goes on to the same point.
            if (walking)
                walk(walkX, walkY, walkMode);
        }
        if (walking)
        {
            if (!unit.isPastLimit() && (unit.getX() != walkX || unit.getY() != walkY))
                return;
            walking = false;
            unit.setState(walkX, walkY, unit.getFrame(), unit.getDirection());
            unit.startIdle();
        }
        // One pass over the queue at most, so a loop of actions that all finish at once cannot
        // hold the frame.
        for (int n = actions.size() + 1; n > 0 && running; n--)
        {
            if (current >= actions.size())
            {
                if (!looping || actions.size() == 0)
                    return;
                current = 0;
            }
            Action action = (Action) actions.elementAt(current);
            if (action.type == 16)
            {
                current = action.arg1;
                elapsed = 0;
                continue;
            }
            if (!step(action))
                return;
            current++;
            elapsed = 0;
        }
    }

    /**
     * Runs one frame of the action; true when it is done.
     */
    private boolean step(Action action)
    {
        Level level;
        switch (action.type)
        {
            case 1:
                unit.setAction(action.arg1);
                return true;
            case 2:
                return elapsed++ >= action.arg1;
            case 3:
                unit.setDirection((byte) action.arg1);
                return true;
            case 11:
                if (elapsed++ == 0)
                {
                    unit.setAnimId(action.arg1);
                    return false;
                }
                return unit.getSprite().isFrameDone(unit.getAnimId(), unit.getAnimFrame());
            case 5:
            case 6:
            case 17:
                if (elapsed++ == 0)
                {
                    if (action.type == 5)
                        walk(action.arg1, action.arg2, action.arg3);
                    else if (action.type == 6)
                        walk(unit.getX() + action.arg1, unit.getY() + action.arg2, action.arg3);
                    else
                        walk(action.target.getX() + action.arg1, action.target.getY() + action.arg2, 3);
                    return false;
                }
                return !walking;
            case 9:
                unit.setState(action.arg1, action.arg2, unit.getFrame(), unit.getDirection());
                unit.setFrame((byte) action.arg3);
                return true;
            case 10:
                level = GameEngine.getInstance().getLevel();
                for (int i = 0; i < action.arg3; i++)
                {
                    Unit actor = level.takeMatchingActor(action.arg1, action.arg2);
                    if (actor == null)
                        break;
                    actor.initialize(unit.getX(), unit.getY(), unit.getFrame(), unit.getDirection());
                }
                return true;
            case 12:
                unit.setFrame((byte) action.arg3);
                unit.throwTo(action.arg1, action.arg2);
                return true;
            case 13:
                unit.setAction(0);
                running = false;
                return true;
            case 15:
                level = GameEngine.getInstance().getLevel();
                level.showDialog(new DialogScreen(action.arg1, action.arg2, action.text, 0, action.arg3));
                return true;
            default:
                return true;
        }
    }

    private void walk(int x, int y, int mode)
    {
        walkX = x;
        walkY = y;
        walkMode = mode;
        walking = true;
        unit.headFor(x, y);
        unit.setAction(mode);
    }

    /**
     * Empties the queue for a new script (or for a unit going back to its pool): it runs again,
     * from the start, without looping.
     */
    public void reset()
    {
        actions.removeAllElements();
        current = 0;
        elapsed = 0;
        running = true;
        looping = false;
        held = false;
        walking = false;
    }

    /**
     * Stops the script where it is (the unit is hit down); the actions stay, so copy still has
     * them.
     */
    public void clear()
    {
        running = false;
        held = false;
        walking = false;
    }

    /**
     * The unit is hit: the action in progress waits until the unit's animation is done, then
     * goes on.
     */
    public void interrupt()
    {
        held = true;
    }

    /**
     * A running queue with the same actions, at the same action, not yet attached to a unit.
     */
    public ActionQueue copy()
    {
        ActionQueue queue = new ActionQueue();
        for (int i = 0; i < actions.size(); i++)
            queue.actions.addElement(actions.elementAt(i));
        queue.current = current;
        queue.elapsed = elapsed;
        queue.looping = looping;
        return queue;
    }

    /**
     * Sends the unit straight to (x, y) in mode 3, before the script goes on; (-1, -1) stops it
     * where it is.
     */
    public void moveTo(int x, int y)
    {
        if (x == -1 && y == -1)
        {
            if (walking)
            {
                walking = false;
                unit.startIdle();
            }
            return;
        }
        walk(x, y, 3);
    }

    /**
     * Goes back to the action at index, as if elapsed frames had passed in it, and runs.
     */
    public void rewind(int index, int elapsed)
    {
        current = index;
        this.elapsed = elapsed;
        running = true;
        held = false;
        walking = false;
    }

    public void setLooping(boolean loop)
    {
        looping = loop;
    }

    public void setRunning(boolean running)
    {
        this.running = running;
    }
}
