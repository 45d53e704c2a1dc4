// Stand-in for the embedded Lua 5.1 VM, whose source cannot be had here: it hands scripts to
// LuaJ and converts the values that cross between Lua and Java.
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaClosure;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * Runs Lua scripts on LuaJ. Values cross over as follows. Lua to Java: nil is null, an integral
 * number a Long, another number a Double, a string a String, a boolean a Boolean, a table a
 * DefaultTable, a function a Closure (or the NativeFunction it wraps), userdata the object it
 * holds. Java to Lua: the reverse; an Integer is a number too, and any other object is userdata
 * holding it.
 */
public final class ScriptEngine
{
    /** Compiles source and reads bytecode for loadScript. */
    private static final Globals LOADER = new Globals();

    static
    {
        LoadState.install(LOADER);
        LuaC.install(LOADER);
    }

    /**
     * The stack of the call running on this thread. LuaJ runs each coroutine on a thread of its
     * own, started from the thread that resumes it, so the value is inherited.
     */
    private static final ThreadLocal<ValueStack> RUNNING = new InheritableThreadLocal<ValueStack>();

    private final DefaultTable globals;

    private final ValueStack stack;

    /**
     * Sets up the standard Lua libraries in a fresh global table.
     */
    public ScriptEngine()
    {
        globals = new DefaultTable(JsePlatform.standardGlobals());
        stack = new ValueStack(globals);
    }

    /** The global table the scripts share; GameCommand registers the table "game" in it. */
    public LuaTable getGlobals()
    {
        return globals;
    }

    /**
     * Calls the function with three arguments (nil for null) and returns its first result.
     */
    public Object call(Closure function, Object a1, Object a2, Object a3)
    {
        ValueStack outer = RUNNING.get();
        RUNNING.set(stack);
        try
        {
            return toJava(function.proto.function.call(toLua(a1), toLua(a2), toLua(a3)));
        }
        finally
        {
            RUNNING.set(outer);
        }
    }

    /**
     * The main chunk of the script resource with this name (Lua source or LuaJ bytecode), with
     * env as its global table. Throws a LuaError naming the script when it is missing or does
     * not parse (LuaJ names the chunk in its message).
     */
    public static Closure loadScript(String name, LuaTable env)
    {
        InputStream in = ScriptEngine.class.getResourceAsStream("/" + name);
        if (in == null)
            throw new LuaError("script not found: " + name);
        try (in)
        {
            LuaValue chunk = LOADER.load(in, name, "bt", ((DefaultTable) env).table);
            return new Closure(new FunctionInfo((LuaFunction) chunk), env);
        }
        catch (IOException e)
        {
            throw new LuaError("cannot read " + name + ": " + e);
        }
    }

    static Object toJava(LuaValue value)
    {
        switch (value.type())
        {
        case LuaValue.TNIL:
            return null;
        case LuaValue.TNUMBER:
            double d = value.todouble();
            if ((double) (long) d == d)
                return Long.valueOf((long) d);
            return Double.valueOf(d);
        case LuaValue.TSTRING:
            return value.tojstring();
        case LuaValue.TBOOLEAN:
            return Boolean.valueOf(value.toboolean());
        case LuaValue.TTABLE:
            return new DefaultTable((org.luaj.vm2.LuaTable) value);
        case LuaValue.TFUNCTION:
            if (value instanceof NativeCall)
                return ((NativeCall) value).function;
            return new Closure(new FunctionInfo((LuaFunction) value), scopeOf(value));
        case LuaValue.TUSERDATA:
            return value.touserdata();
        default:
            return value;
        }
    }

    static LuaValue toLua(Object value)
    {
        if (value == null)
            return LuaValue.NIL;
        if (value instanceof Long || value instanceof Integer)
            return LuaInteger.valueOf(((Number) value).longValue());
        if (value instanceof Double)
            return LuaValue.valueOf(((Double) value).doubleValue());
        if (value instanceof String)
            return LuaValue.valueOf((String) value);
        if (value instanceof Boolean)
            return LuaValue.valueOf(((Boolean) value).booleanValue());
        if (value instanceof DefaultTable)
            return ((DefaultTable) value).table;
        if (value instanceof Closure)
            return ((Closure) value).proto.function;
        if (value instanceof NativeFunction)
            return new NativeCall((NativeFunction) value);
        if (value instanceof LuaValue)
            return (LuaValue) value;
        return LuaValue.userdataOf(value);
    }

    /**
     * The global table a Lua function reads, its _ENV upvalue; null for a function that reads no
     * globals or is written in Java.
     */
    private static LuaTable scopeOf(LuaValue function)
    {
        if (!(function instanceof LuaClosure))
            return null;
        LuaClosure closure = (LuaClosure) function;
        for (int i = 0; i < closure.p.upvalues.length; i++)
        {
            LuaValue name = closure.p.upvalues[i].name;
            if (name != null && name.tojstring().equals("_ENV") && closure.upValues[i].getValue().istable())
                return new DefaultTable((org.luaj.vm2.LuaTable) closure.upValues[i].getValue());
        }
        return null;
    }

    /**
     * A NativeFunction as LuaJ calls it: the arguments become locals 0 to n - 1 of a frame on the
     * running stack, invoke(frame, n) runs, and the last values it pushed, as many as it
     * returns, are the results.
     */
    private static final class NativeCall extends VarArgFunction
    {
        final NativeFunction function;

        NativeCall(NativeFunction function)
        {
            this.function = function;
        }

        public Varargs invoke(Varargs args)
        {
            ValueStack stack = RUNNING.get();
            CallFrame frame = new CallFrame(stack);
            frame.nativeFn = function;
            frame.base = stack.top;
            int n = args.narg();
            frame.argCount = n;
            frame.growStack(n);
            try
            {
                for (int i = 0; i < n; i++)
                    frame.setLocal(i, toJava(args.arg(i + 1)));
                int count = function.invoke(frame, n);
                LuaValue[] results = new LuaValue[count];
                for (int i = 0; i < count; i++)
                    results[i] = toLua(stack.values[stack.top - count + i]);
                return LuaValue.varargsOf(results);
            }
            finally
            {
                stack.shrink(frame.base);
            }
        }
    }
}
