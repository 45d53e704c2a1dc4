package unnamed;

import java.util.Vector;

/**
 * Unit kind 5: a small thing in the field, shown with the animation of its subtype. Kind 0 is an
 * effect (a spark, a blast, a shell) that plays its animation once and goes back to its pool; an
 * amount set on it is damage the blast does once: the blast of one of the player's projectiles
 * hurts the enemies its body covers, as a shot does, and any other blast the player when it covers
 * the player's body.
 * Kind 1 carries an item (a unit's drop, see Item.trigger) and kind 2 is a coin: both stay
 * until shot, which gives the player the item or one more coin. throwTo sends it in a hop
 * of ten steps to a point.
 */
public final class Collectible extends Unit
{
    private byte kind;
    private int amount;
    private boolean playerBlast;
    private Item item;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int tick;

    public Collectible()
    {
        action = 5;
        mode = 0;
    }

    public void setKind(byte kind)
    {
        this.kind = kind;
    }

    /**
     * A projectile (ActorSprite) sets the amount as it lands here, before it resets: the blast is
     * the player's when that projectile is one of the player's (action 2, target type 9 to 11, the
     * ones the weapon slots take from the level).
     */
    public void setAmount(int amount)
    {
        this.amount = amount;
        playerBlast = false;
        Vector actors = GameEngine.getInstance().getLevel().getActors();
        for (int i = 0; i < actors.size(); i++)
        {
            Unit unit = (Unit) actors.elementAt(i);
            if (unit.getAction() == 2 && unit.getTargetType() >= 9
                    && unit.getX() == x && unit.getY() == y)
                playerBlast = true;
        }
    }

    public void setItem(Item item)
    {
        this.item = item;
    }

    /**
     * The level re-sorts this unit only when its layer changed; mode 1 then shows it.
     */
    public void initialize(int x, int y, int z, byte dir)
    {
        int layer = getFrame();
        setState(x, y, z, dir);
        if (layer != getFrame())
            GameEngine.getInstance().getLevel().resortActor(this);
        setAction(1);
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
     * The hop rises 25 pixels above the straight line at its middle and ends on the point.
     */
    public void throwTo(int x, int y)
    {
        startX = this.x;
        startY = this.y;
        endX = x;
        endY = y;
        tick = 0;
        setAction(11);
    }

    public void onStep()
    {
        PlayerSprite player = GameEngine.getInstance().getPlayer();
        switch (mode)
        {
            case 11:
                tick++;
                x = startX + (endX - startX) * tick / 10;
                y = startY + (endY - startY) * tick / 10 - tick * (10 - tick);
                if (tick == 10)
                    setAction(1);
                break;
            case 1:
                if (amount > 0)
                {
                    if (playerBlast)
                    {
                        Vector actors = GameEngine.getInstance().getLevel().getActors();
                        for (int i = actors.size() - 1; i >= 0; i--)
                        {
                            Unit unit = (Unit) actors.elementAt(i);
                            if (unit != this && WeaponSlot.isTargetable(unit)
                                    && Geometry.intersects(getBodyBox(), unit.getBodyBox()))
                                Unit.updateStatus(unit, amount);
                        }
                    }
                    else if (player != null
                            && Geometry.intersects(getBodyBox(), player.getBodyBox()))
                        Unit.updateStatus(player, amount);
                    amount = 0;
                }
                if (kind == 0 && sprite.isFrameDone(animId, animFrame))
                    reset();
                break;
            case 7:
                // shot: a pickup gives what it holds
                if (kind == 1)
                    item.apply(player, false);
                else if (kind == 2)
                    player.setCoins(player.getCoins() + 1);
                reset();
                break;
            case 8:
                reset();
                break;
        }
    }

    /**
     * Mode 0 (back in the pool) forgets kind, amount, owner and item; mode 1 starts the animation
     * of the subtype.
     */
    public void setAction(int action)
    {
        if (mode == action)
            return;
        switch (action)
        {
            case 0:
                kind = 0;
                amount = 0;
                playerBlast = false;
                item = null;
                break;
            case 1:
                setAnimId(targetType);
                break;
        }
        mode = (byte) action;
    }
}
