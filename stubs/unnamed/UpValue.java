// Stand-in for the upvalue slot of the embedded Lua VM, whose source cannot be had here; under
// LuaJ a function keeps its upvalues itself, so these slots stay empty.
package unnamed;

/**
 * One upvalue slot of a Closure.
 */
public final class UpValue
{
}
