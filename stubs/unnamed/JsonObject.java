// Stand-in for a table type of the embedded Lua VM, whose source cannot be had here; tables that
// come from LuaJ are DefaultTables, which are JsonObjects.
package unnamed;

/**
 * A Lua table under the name the screens and closures give it: a global table, or a table a
 * script returns.
 */
public interface JsonObject extends JsonNode
{
}
