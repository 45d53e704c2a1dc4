// Stand-in for the function prototype of the embedded Lua VM, whose source cannot be had here;
// it holds the LuaJ function and reads its counts from the LuaJ prototype.
package unnamed;

import org.luaj.vm2.LuaClosure;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.Prototype;

/**
 * What a Closure runs: a LuaJ function, with the counts of its prototype. A function written in
 * Java under LuaJ has no prototype: no names, no slots, any number of arguments.
 */
public final class FunctionInfo
{
    final LuaFunction function;

    /** Names of the parameters and local variables, parameters first. */
    public String[] names;

    /** Number of upvalues. */
    public int upvalueCount;

    public int numParams;

    public boolean isVararg;

    public int maxStackSize;

    FunctionInfo(LuaFunction function)
    {
        this.function = function;
        if (function instanceof LuaClosure)
        {
            Prototype p = ((LuaClosure) function).p;
            names = new String[p.locvars.length];
            for (int i = 0; i < names.length; i++)
                names[i] = p.locvars[i].varname.tojstring();
            upvalueCount = p.upvalues.length;
            numParams = p.numparams;
            isVararg = p.is_vararg != 0;
            maxStackSize = p.maxstacksize;
        }
        else
        {
            names = new String[0];
            isVararg = true;
        }
    }

    /** The source name and lines of the prototype, or the LuaJ function's name. */
    public String toString()
    {
        if (function instanceof LuaClosure)
            return ((LuaClosure) function).p.toString();
        return function.name();
    }
}
