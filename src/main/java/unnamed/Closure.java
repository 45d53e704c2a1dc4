/*
 * Binds a FunctionInfo to a LuaTable scope and an UpValue slot array sized from
 * proto.upvalueCount; toString labels it by proto and first name, or by identity hash.
 */
package unnamed;

/**
 * upvalues has proto.upvalueCount entries, all null after construction.
 */
public final class Closure {

    public Closure(FunctionInfo proto, LuaTable scope) {
        this.proto = proto;
        this.scope = scope;
        upvalues = new UpValue[proto.upvalueCount];
    }

    public final String toString() {
        if (proto.names.length > 0) {
            return (new StringBuffer()).append("function ")
                    .append(proto.toString()).append(":")
                    .append(proto.names[0]).toString();
        }
        // The hash is printed in base 36, so a hash of 100 gives function[2s].
        return new StringBuffer().append("function[").append(Integer.toString(hashCode(), 36))
                .append("]").toString();
    }

    public FunctionInfo proto;
    public LuaTable scope;
    public UpValue upvalues[];
}
