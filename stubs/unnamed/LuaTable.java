// Stand-in for the table type of the embedded Lua VM, whose source cannot be had here; the one
// implementation, DefaultTable, keeps its entries in a LuaJ table.
package unnamed;

/**
 * A Lua table as the Java code reads and fills it. Number keys count from 1, as Lua's do.
 */
public interface LuaTable
{
    /** The value under a name, or null when there is none. */
    Object get(String key);

    /** The value at a number key, or null when there is none. */
    Object get(int index);

    /** The value at a number key, as get(int). */
    Object getAt(int index);

    /** Sets the value under a name; null removes it. */
    void put(String key, Object value);

    /** Sets the value at a number key; null removes it. */
    void put(int index, Object value);

    /** The length Lua's # operator gives: the count of entries 1, 2, ... up to the first nil. */
    int size();
}
