/*
 * KeyBuffer keeps key presses and releases in ten slots that wrap around. readKey returns them in
 * order, and getEventType reports 0 for a press or 1 for a release of the key just read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyBufferTest
{
    /**
     * readKey returns (char) 65535 when nothing is left unread.
     */
    private static final char NONE = 65535;

    @Test
    public void pressAndReleaseComeBackInOrder()
    {
        KeyBuffer buffer = new KeyBuffer();
        buffer.pressKey('5');
        buffer.releaseKey('5');
        buffer.pressKey(-6);
        assertEquals('5', buffer.readKey());
        assertEquals(0, buffer.getEventType());
        assertEquals('5', buffer.readKey());
        assertEquals(1, buffer.getEventType());
        // The negative key code -6 reads back as '\0'.
        assertEquals('\0', buffer.readKey());
        assertEquals(NONE, buffer.readKey());
    }

    @Test
    public void moreThanTenUnreadEventsOverwriteTheOldest()
    {
        KeyBuffer buffer = new KeyBuffer();
        // Twelve presses into ten slots wrap round, so the 11th and 12th overwrite slots 0 and 1.
        for (int i = 0; i < 12; i++)
            buffer.pressKey('0' + (i % 10));
        // slots 0 and 1 now hold the 11th and 12th presses; reading starts at slot 0
        assertEquals('0', buffer.readKey());
        assertEquals('1', buffer.readKey());
        assertEquals(NONE, buffer.readKey());
    }

    @Test
    public void peekKeysKeepsPressesOnlyAndStopsAtFive()
    {
        KeyBuffer buffer = new KeyBuffer();
        buffer.pressKey('1');
        buffer.releaseKey('1');
        buffer.pressKey('*');
        buffer.releaseKey('*');
        buffer.pressKey('#');
        // Releases are skipped. After '*' and '#', the empty slots fill the five places with '\0',
        // so the unread press of '1' in slot 0 is never reached.
        assertArrayEquals(new char[] {'*', '#', '\0', '\0', '\0'}, buffer.peekKeys());

        // the walk starts after the read position, so the unread first press comes last
        KeyBuffer full = new KeyBuffer();
        for (int i = 0; i < 7; i++)
            full.pressKey('2' + i);
        // Seven presses fill slots 0 to 6 with '2' to '8'. Starting from slot 1, the first five
        // presses are '3' to '7', so '8' and '2' are left out.
        assertArrayEquals(new char[] {'3', '4', '5', '6', '7'}, full.peekKeys());
    }

    @Test
    public void clearDropsWhatIsUnread()
    {
        KeyBuffer buffer = new KeyBuffer();
        buffer.pressKey('7');
        buffer.pressKey('8');
        // clear drops both unread presses, and the buffer still takes new presses afterwards.
        buffer.clear();
        assertEquals(NONE, buffer.readKey());
        buffer.pressKey('9');
        assertEquals('9', buffer.readKey());
    }
}
