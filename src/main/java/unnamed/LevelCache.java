// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

import java.io.DataInputStream;

public final class LevelCache
{
    public static LevelCache getInstance() { return null; }
    public DataInputStream openStream(String name) { return null; }
    public static void release(Object resource) {}
    public static void remove(String name) {}
}
