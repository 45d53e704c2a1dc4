// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

import java.util.Vector;

public final class Geometry
{
    public static int random(int n) { return 0; }
    public static int randomSigned(int n) { return 0; }
    public static boolean intersects(int[] a, int[] b) { return false; }
    public static Vector subtract(int[] region, int[] cut) { return null; }
}
