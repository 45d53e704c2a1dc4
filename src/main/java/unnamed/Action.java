package unnamed;

/**
 * One step of a unit's script, as game.setCommand builds it: a type and up to three numbers, a
 * text or a unit. ActionQueue carries the types out; by type:
 * <ul>
 * <li>1 (mode): set the unit's mode (setAction).</li>
 * <li>2 (frames): wait that many frames.</li>
 * <li>3 (direction): set the unit's direction bits (4 left, 8 right, 16 up, 32 down).</li>
 * <li>11 (anim): play that animation and wait until it is done.</li>
 * <li>16 (index): go on at that action (0 is the first), which makes loops.</li>
 * <li>5 (x, y, mode): walk straight to (x, y) in that mode (headFor); done on arrival.</li>
 * <li>6 (dx, dy, mode): the same, by (dx, dy) from where the unit stands.</li>
 * <li>9 (x, y, layer): put the unit at (x, y) on that layer.</li>
 * <li>10 (kind, subtype, count): bring out count pooled actors at the unit's place.</li>
 * <li>12 (x, y, layer): on that layer, throw the unit at (x, y) (throwTo).</li>
 * <li>13: end: the unit goes to mode 0 and the queue stops.</li>
 * <li>15 (x, y, colour, text): show the text in a box at (x, y).</li>
 * <li>17 (unit, dx, dy): walk to that unit's place moved by (dx, dy), in mode 3.</li>
 * </ul>
 */
public final class Action
{
    byte type;
    int arg1;
    int arg2;
    int arg3;
    String text;
    Unit target;

    public void setType(byte type)
    {
        this.type = type;
    }

    public void setArg1(int v)
    {
        arg1 = v;
    }

    public void setArg2(int v)
    {
        arg2 = v;
    }

    public void setArg3(int v)
    {
        arg3 = v;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setTarget(Unit target)
    {
        this.target = target;
    }
}
