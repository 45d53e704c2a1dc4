/*
 * Numbers.toLong cuts doubles toward zero, reads decimal or 0x hex text with spaces around it, and
 * gives null for other text and for booleans. toStr gives null for anything that is not a number.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NumbersTest
{
    @Test
    public void toLongReadsNumbersAndNumericText()
    {
        assertEquals(new Long(-7), Numbers.toLong(new Double(-7.9)));
        assertEquals(new Long(255), Numbers.toLong("0xff"));
        assertEquals(new Long(12), Numbers.toLong(" 12 "));
        assertNull(Numbers.toLong("twelve"));
        assertNull(Numbers.toLong(Boolean.TRUE));
    }

    @Test
    public void toStrWritesNumbersOnly()
    {
        assertEquals("3", Numbers.toStr(new Long(3)));
        assertEquals("2.5", Numbers.toStr(new Double(2.5)));
        assertNull(Numbers.toStr(Boolean.TRUE));
    }
}
