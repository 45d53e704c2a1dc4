/*
 * Loads the compiled Lua chunk engine.luac into a fresh ScriptEngine and runs it, after putting a
 * "game" table with the native probe into the globals. The tests then fetch the closures and
 * tables the chunk left in the globals, call them with Java values and check what comes back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class ScriptEngineTest
{
    private ScriptEngine engine;

    /** Pushes its argument count and the product of its two arguments. */
    private static final NativeFunction PROBE = new NativeFunction()
    {
        // The frame's locals hold the call's arguments. The int returned is how many values were
        // pushed as results.
        public int invoke(CallFrame frame, int startArg)
        {
            long product = ((Long)frame.getLocal(0)).longValue() * ((Long)frame.getLocal(1)).longValue();
            // local 2, past the arguments, reads as nil
            Object past = frame.getLocal(2);
            frame.push(new Long(startArg));
            // The product is pushed only when local 2 reads as nil, so a call with a third
            // argument gets nil in its place.
            frame.push(past == null ? new Long(product) : null);
            return 2;
        }
    };

    @Before
    public void loadScript()
    {
        engine = new ScriptEngine();
        LuaTable game = new DefaultTable();
        engine.getGlobals().put("game", game);
        game.put("probe", PROBE);
        engine.call(ScriptEngine.loadScript("engine.luac", engine.getGlobals()), null, null, null);
    }

    @Test
    public void eventCallsNativeFunction()
    {
        Closure event = (Closure)engine.getGlobals().get("event");
        // With 3 and 4 the probe's product is 12. The 212 is what the script's event returns after
        // using the probe's results.
        assertEquals(new Long(212), engine.call(event, new Long(3), new Long(4), null));
    }

    @Test
    public void luaTableReadFromJava()
    {
        LuaTable shop = (LuaTable)engine.getGlobals().get("GAME_SHOP");
        // size counts only the integer keys 1 to 3. The named keys name, color and hp are not
        // counted, but get still reaches them.
        assertEquals(3, shop.size());
        assertEquals(new Long(10), shop.get(1));
        assertEquals(new Double(2.5), shop.getAt(2));
        assertEquals("gun", shop.get(3));
        assertEquals("shop", shop.get("name"));
        // 0xFFFFFFFF comes back as a positive Long rather than being cut to a negative int.
        assertEquals(new Long(0xFFFFFFFFL), shop.get("color"));
        assertEquals(new Long(5), ((LuaTable)shop.get("hp")).getAt(2));
    }

    @Test
    public void javaTableReadInLua()
    {
        Object player = new Object();
        LuaTable nested = new DefaultTable();
        nested.put("ok", Boolean.TRUE);
        LuaTable table = new DefaultTable();
        table.put("hp", new Long(7));
        table.put("player", player);
        table.put(0, nested);
        table.put(1, "a");
        table.put(2, new Double(0.5));
        LuaTable result = (LuaTable)engine.call((Closure)engine.getGlobals().get("echo"), table, null, null);
        assertEquals(new Long(14), result.getAt(1));
        assertEquals(new Long(2), result.getAt(2));
        // assertSame shows that a plain Java object put into the table comes back through Lua as
        // the same object.
        assertSame(player, result.getAt(3));
        assertEquals(Boolean.TRUE, result.getAt(4));
    }

    @Test
    public void badScriptIsNamed()
    {
        // One script is missing and one is malformed. Each must throw a RuntimeException whose
        // message contains its name.
        String[] names = { "missing.luac", "broken.luac" };
        for (int i = 0; i < names.length; i++)
        {
            try
            {
                ScriptEngine.loadScript(names[i], engine.getGlobals());
                // fail throws an AssertionError, which is not a RuntimeException, so the catch
                // below does not swallow it when loading succeeds.
                fail(names[i]);
            } catch (RuntimeException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains(names[i]));
            }
        }
    }
}
