package unnamed;

/**
 * Unit kind 5: a small thing in the field, shown with the animation of its subtype. Kind 0 is an
 * effect (a spark, a blast, a shell) that plays its animation once and goes back to its pool; an
 * amount set on it is damage the blast does once to the player when it covers the player's body.
 * Kind 1 carries an item (a unit's drop, see Controller.trigger) and kind 2 is a coin: both stay
 * until shot, which gives the player the item or one more coin. onTileChanged sends it in a hop
 * of ten steps to a point.
 */
public final class Collectible extends Unit
{
    private byte kind;
    private int amount;
    private Controller item;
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

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public void setItem(Controller item)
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

    public void onSpawn()
    {
        dead = true;
    }

    public void onDeath()
    {
        dead = false;
    }

    /**
     * The hop rises 25 pixels above the straight line at its middle and ends on the point.
     */
    public void onTileChanged(int x, int y)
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
                    if (player != null && Geometry.intersects(getBodyBox(), player.getBodyBox()))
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
     * Mode 0 (back in the pool) forgets kind, amount and item; mode 1 starts the animation of the
     * subtype.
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
                item = null;
                break;
            case 1:
                setAnimId(targetType);
                break;
        }
        mode = (byte) action;
    }
}
