/*
 * Checks Scroll.clampScroll on fixed cases: a step moves the position between 0 and the last page
 * start (10 - 4 = 6 here), a true first argument wraps only from an end, and a zero step returns
 * the position as it is.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScrollTest
{
    @Test
    public void clampsAtBothEnds()
    {
        // 5 + 3 = 8 passes the last start 6, so the result stops at 6.
        assertEquals(6, Scroll.clampScroll(false, 5, 3, 4, 10));
        assertEquals(6, Scroll.clampScroll(false, 6, 1, 4, 10));
        assertEquals(0, Scroll.clampScroll(false, 1, -3, 4, 10));
        assertEquals(0, Scroll.clampScroll(false, 0, -1, 4, 10));
        // a list shorter than the page stays at 0
        assertEquals(0, Scroll.clampScroll(false, 0, 1, 4, 2));
    }

    @Test
    public void wrapsOnlyWithRefresh()
    {
        // Already at 6, a forward step wraps to 0; from 0, a backward step wraps to 6.
        assertEquals(0, Scroll.clampScroll(true, 6, 1, 4, 10));
        assertEquals(6, Scroll.clampScroll(true, 0, -1, 4, 10));
        assertEquals(6, Scroll.clampScroll(false, 6, 1, 4, 10));
        // short of the end, refresh steps as usual
        assertEquals(6, Scroll.clampScroll(true, 5, 3, 4, 10));
    }

    @Test
    public void lengthZeroKeepsThePosition()
    {
        assertEquals(5, Scroll.clampScroll(true, 5, 0, 4, 10));
        // 9 lies past the last start 6 yet comes back unchanged, because the step is zero.
        assertEquals(9, Scroll.clampScroll(false, 9, 0, 4, 10));
    }
}
