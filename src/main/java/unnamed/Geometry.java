package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * Random numbers and box maths for the units. A box is an int[4] of left, top, right and bottom,
 * as Unit.getBodyBox gives it; the right and bottom edges lie outside the box, so two boxes that
 * only touch do not overlap.
 */
public final class Geometry
{
    private static final Random random = new Random();

    /**
     * A number from 0 to n - 1: random(100) < 40 holds 40 times in 100, random(2) gives 0 or 1.
     * Zero or less gives 0.
     */
    public static int random(int n)
    {
        if (n <= 0)
            return 0;
        return random.nextInt(n);
    }

    /**
     * A number from -n to n, both ends included: randomSigned(24) is an offset of up to 24 either
     * way.
     */
    public static int randomSigned(int n)
    {
        return random((n << 1) + 1) - n;
    }

    /**
     * Whether the two boxes share any area. A missing box (a frame without one) meets nothing.
     */
    public static boolean intersects(int[] a, int[] b)
    {
        if (a == null || b == null)
            return false;
        return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    /**
     * The parts of region outside cut, as new boxes: up to four, a band above the cut and one
     * below it at full width, then the pieces left and right of it between those bands. A region
     * that cut misses comes back whole (as a copy); one that cut covers leaves none.
     */
    public static Vector subtract(int[] region, int[] cut)
    {
        Vector pieces = new Vector(4);
        if (!intersects(region, cut))
        {
            pieces.addElement(new int[] {region[0], region[1], region[2], region[3]});
            return pieces;
        }
        int top = region[1] > cut[1] ? region[1] : cut[1];
        int bottom = region[3] < cut[3] ? region[3] : cut[3];
        if (region[1] < cut[1])
            pieces.addElement(new int[] {region[0], region[1], region[2], cut[1]});
        if (cut[3] < region[3])
            pieces.addElement(new int[] {region[0], cut[3], region[2], region[3]});
        if (region[0] < cut[0])
            pieces.addElement(new int[] {region[0], top, cut[0], bottom});
        if (cut[2] < region[2])
            pieces.addElement(new int[] {cut[2], top, region[2], bottom});
        return pieces;
    }
}
