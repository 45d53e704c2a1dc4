// Stand-in for the value stack of the embedded Lua VM, whose source cannot be had here; it holds
// the arguments and results of Java functions that LuaJ calls.
package unnamed;

/**
 * The values of the frames on a stack; slots from top up are null.
 */
public final class ValueStack
{
    /** Slots kept free above top, so a frame reads the locals past its arguments as nil. */
    private static final int SPARE = 16;

    public Object[] values;

    public int top;

    /** The global table that native frames see as their environment. */
    public LuaTable env;

    public ValueStack(LuaTable env)
    {
        this.env = env;
        values = new Object[4 * SPARE];
    }

    /**
     * Raises top to size, enlarging the array when it has fewer than SPARE free slots above.
     */
    public void grow(int size)
    {
        if (size + SPARE > values.length)
        {
            Object[] larger = new Object[2 * (size + SPARE)];
            System.arraycopy(values, 0, larger, 0, top);
            values = larger;
        }
        top = size;
    }

    /**
     * Lowers top to size and nulls the slots above it.
     */
    public void shrink(int size)
    {
        for (int i = size; i < top; i++)
            values[i] = null;
        top = size;
    }

    /**
     * Copies count values from slot from to slot to; the ranges may overlap.
     */
    public void copy(int from, int to, int count)
    {
        System.arraycopy(values, from, values, to, count);
    }
}
