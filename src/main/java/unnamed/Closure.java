package unnamed;

/**
 * slots has proto.slotCount entries, all null after construction.
 */
public final class Closure {

    public Closure(FunctionInfo proto, LuaTable scope) {
        this.proto = proto;
        this.scope = scope;
        slots = new ResultHolder[proto.slotCount];
    }

    /**
     * Named after proto's first name when one exists, otherwise the base-36 hash code.
     */
    public final String toString() {
        if (proto.names.length > 0) {
            return (new StringBuffer()).append("function ")
                    .append(proto.toString()).append(":")
                    .append(proto.names[0]).toString();
        }
        return new StringBuffer().append("function[").append(Integer.toString(hashCode(), 36))
                .append("]").toString();
    }

    public FunctionInfo proto;
    public LuaTable scope;
    public ResultHolder slots[];
}
