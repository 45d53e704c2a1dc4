// Stand-in for the table of the embedded Lua VM, whose source cannot be had here; it reads and
// writes a LuaJ table, so a script sees each change made through it.
package unnamed;


/**
 * A Lua table. new DefaultTable() makes an empty one; a table that comes from a script is wrapped
 * in a DefaultTable over the same LuaJ table. Values cross over as ScriptEngine converts them.
 */
public final class DefaultTable implements LuaTable
{
    final org.luaj.vm2.LuaTable table;

    public DefaultTable()
    {
        this(new org.luaj.vm2.LuaTable());
    }

    DefaultTable(org.luaj.vm2.LuaTable table)
    {
        this.table = table;
    }

    public Object get(String key)
    {
        return ScriptEngine.toJava(table.get(key));
    }

    public Object get(int index)
    {
        return ScriptEngine.toJava(table.get(index));
    }

    public Object getAt(int index)
    {
        return get(index);
    }

    public void put(String key, Object value)
    {
        table.set(key, ScriptEngine.toLua(value));
    }

    public void put(int index, Object value)
    {
        table.set(index, ScriptEngine.toLua(value));
    }

    public int size()
    {
        return table.length();
    }
}
