package unnamed;

/**
 * Unit kind 1: something standing in the field (a wall, a crate, a barrel). Shots cannot pass it
 * to the units behind it (WeaponSlot.isPathClear), and it breaks when shot down. Its animations are 0
 * standing, 1 hit and 2 breaking. Breaking sends out its smoke (a pooled kind 6 actor of that
 * subtype) where it stands and throws its fragment (a kind 5 one) aside, each unless it is -1.
 */
public final class Obstacle extends Unit
{
    private int smoke = -1;
    private int fragment = -1;

    public Obstacle()
    {
        action = 1;
        mode = 0;
    }

    public void setSmoke(int smoke)
    {
        this.smoke = smoke;
    }

    public void setFragment(int fragment)
    {
        this.fragment = fragment;
    }

    /**
     * The level re-sorts this unit only when its layer changed; mode 2 then stands it up.
     */
    public void initialize(int x, int y, int z, byte dir)
    {
        int layer = getFrame();
        setState(x, y, z, dir);
        if (layer != getFrame())
            GameEngine.getInstance().getLevel().resortActor(this);
        setAction(2);
    }

    public void startFiring()
    {
        firing = true;
    }

    public void stopFiring()
    {
        firing = false;
    }

    /**
     * A hit plays out and it stands again; once broken or struck (modes 7 and 8) it goes back to
     * its pool when the animation is done.
     */
    public void onStep()
    {
        switch (mode)
        {
            case 6:
                if (sprite.isFrameDone(animId, animFrame))
                    setAction(2);
                break;
            case 7:
            case 8:
                if (sprite.isFrameDone(animId, animFrame))
                    reset();
                break;
        }
    }

    /**
     * Like the other units, each change of mode tells the level's script: event 3 with the old
     * mode, then 2 with the new one.
     */
    public void setAction(int action)
    {
        if (mode == action)
            return;
        switch (action)
        {
            case 2:
                setAnimId(0);
                break;
            case 6:
                setAnimId(1);
                break;
            case 7:
                setAnimId(2);
                breakApart();
                break;
        }
        byte old = mode;
        mode = (byte) action;
        Level level = GameEngine.getInstance().getLevel();
        if (level != null)
        {
            level.fireEvent(3, this, new Long(old));
            level.fireEvent(2, this, new Long(action));
        }
    }

    private void breakApart()
    {
        Level level = GameEngine.getInstance().getLevel();
        Unit piece;
        if (smoke != -1 && (piece = level.takeMatchingActor(6, smoke)) != null)
            piece.initialize(x, y, frame, direction);
        if (fragment != -1 && (piece = level.takeMatchingActor(5, fragment)) != null)
        {
            piece.initialize(x, y, frame, direction);
            piece.throwTo(x + Geometry.randomSigned(60), y);
        }
    }
}
