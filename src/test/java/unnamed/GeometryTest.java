/*
 * Checks the box and random helpers in Geometry. Boxes are int arrays of {left, top, right,
 * bottom} whose right and bottom edges lie outside the box. subtract returns a Vector of boxes
 * that cover what is left of a region once a cut is taken out.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class GeometryTest
{
    @Test
    public void boxesThatOnlyTouchDoNotMeet()
    {
        int[] box = {0, 0, 10, 10};
        // The boxes share only the square from 9 to 10 on each axis, and that is enough to meet;
        // the next two share just the line x = 10 or y = 10, so they do not meet.
        assertTrue(Geometry.intersects(box, new int[] {9, 9, 20, 20}));
        assertFalse(Geometry.intersects(box, new int[] {10, 0, 20, 10}));
        assertFalse(Geometry.intersects(box, new int[] {0, 10, 10, 20}));
        // a frame without a box meets nothing
        assertFalse(Geometry.intersects(box, null));
    }

    @Test
    public void subtractLeavesTheUncoveredAreaOnce()
    {
        int[] region = {0, 0, 10, 10};
        // a band through the middle that runs out past the bottom
        int[] cut = {3, 4, 6, 20};
        Vector pieces = Geometry.subtract(region, cut);
        int area = 0;
        for (int i = 0; i < pieces.size(); i++)
        {
            int[] p = (int[]) pieces.elementAt(i);
            // Each piece must stay clear of the cut, stay inside the region and miss every other
            // piece, so adding their areas counts each uncovered point once.
            assertFalse(Geometry.intersects(p, cut));
            assertTrue(p[0] >= 0 && p[1] >= 0 && p[2] <= 10 && p[3] <= 10);
            for (int j = i + 1; j < pieces.size(); j++)
                assertFalse(Geometry.intersects(p, (int[]) pieces.elementAt(j)));
            area += (p[2] - p[0]) * (p[3] - p[1]);
        }
        // Clipped to the region, the cut spans x 3 to 6 and y 4 to 10, which is 3 by 6 = 18, so
        // the pieces must total 82.
        assertEquals(100 - 3 * 6, area);
        // A cut that covers the whole region leaves no pieces, and one that misses it gives back a
        // piece with the region's corners.
        assertEquals(0, Geometry.subtract(region, new int[] {-1, -1, 11, 11}).size());
        assertArrayEquals(region, (int[]) Geometry.subtract(region, new int[] {20, 20, 30, 30}).elementAt(0));
    }

    @Test
    public void randomRangesIncludeBothEnds()
    {
        boolean[] seen = new boolean[7];
        for (int i = 0; i < 500; i++)
        {
            // random(n) gives 0 to n - 1, while randomSigned(3) gives -3 to 3 with both ends;
            // adding 3 turns that into an index from 0 to 6.
            int r = Geometry.random(2);
            assertTrue(r == 0 || r == 1);
            seen[Geometry.randomSigned(3) + 3] = true;
        }
        for (int i = 0; i < seen.length; i++)
            assertTrue("offset " + (i - 3), seen[i]);
        assertEquals(0, Geometry.random(0));
    }
}
