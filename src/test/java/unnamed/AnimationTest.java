/*
 * Checks Animation reading its line-based text descriptor and stepping positions through it, and
 * both Animation and ImageListPainter rejecting malformed text. A position packs the frame index
 * into its low 10 bits and the tick within that frame above them, and frameAt, nextFrame,
 * isFrameDone and hitBoxAt all take animation number 7 with such a position.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AnimationTest
{
    private static ByteArrayInputStream text(String text)
    {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void stepsTicksThenFramesThenStartsOver()
    {
        // The last number on each frame line is its tick count, so frame 0 lasts 2 ticks and frame
        // 1 lasts one, and the hit line belongs to the frame just before it.
        Animation anim = Animation.read(text("# two frames\nimage t.png\nanim 7\nframe 0 0 4 4 0 0 2\n"
                + "frame 4 0 4 4 -2 -4 1\nhit -2 -4 2 0\n"), "t.xani");
        short position = anim.frameAt(7, 0);
        assertEquals(0, position);
        position = anim.nextFrame(7, position);
        // the second tick of frame 0
        assertEquals(1 << 10, position);
        assertFalse(anim.isFrameDone(7, position));
        assertNull(anim.hitBoxAt(7, position));
        position = anim.nextFrame(7, position);
        assertEquals(1, position & 0x3FF);
        assertTrue(anim.isFrameDone(7, position));
        // Counting two ticks from the start passes both ticks of frame 0, landing on the first
        // tick of frame 1, position 1.
        assertEquals(position, anim.frameAt(7, 2));
        assertEquals(0, anim.nextFrame(7, position));
        // three ticks in all, so tick 4 is tick 1
        assertEquals(1 << 10, anim.frameAt(7, 4));
        int[] box = anim.hitBoxAt(7, position);
        assertArrayEquals(new int[] {-2, -4, 2, 0}, box);
        // Changing the returned array must not reach the box that the animation keeps.
        box[0] = 99;
        assertEquals(-2, anim.hitBoxAt(7, position)[0]);
    }

    @Test
    public void rejectsMalformedDescriptors()
    {
        // Each descriptor breaks one requirement: empty text, no image line, a frame before any
        // anim line, a hit before any frame, a frame of 32 ticks, a non-numeric field, or a second
        // anim 1 block.
        String[] bad = {
            "",
            "anim 1\nframe 0 0 4 4 0 0 1\n",
            "image t.png\nframe 0 0 4 4 0 0 1\n",
            "image t.png\nanim 1\nhit 0 0 1 1\n",
            "image t.png\nanim 1\nframe 0 0 4 4 0 0 32\n",
            "image t.png\nanim 1\nframe 0 0 4 x 0 0 1\n",
            "image t.png\nanim 1\nframe 0 0 4 4 0 0 1\nanim 1\n",
        };
        for (String descriptor : bad)
        {
            try
            {
                Animation.read(text(descriptor), "t.xani");
                fail(descriptor);
            } catch (IllegalArgumentException e)
            {
                // Every message must start with the file name passed in, followed by a colon and a
                // space.
                assertTrue(e.getMessage(), e.getMessage().startsWith("t.xani: "));
            }
        }
        try
        {
            ImageListPainter.read(text("image t.png\npart 1 0 0 4\n"), "t.xmod");
            fail();
        } catch (IllegalArgumentException e)
        {
            // The bad line is quoted whole in the message.
            assertEquals("t.xmod: bad entry 'part 1 0 0 4'", e.getMessage());
        }
    }
}
