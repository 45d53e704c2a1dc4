package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animations whose frames are cut out of one PNG, read from an .xani descriptor. The descriptor is
 * UTF-8 text, one entry a line, its words parted by spaces; blank lines and lines starting with
 * '#' are skipped:
 * <pre>
 * image I_System.png           the PNG the frames are cut from; the first entry
 * anim 4                       starts animation 4 (ids 0 to 1023); the frames below are its own
 * frame 0 0 5 5 -2 -2 3        a frame: the 5 x 5 rectangle at (0, 0) of the PNG, drawn with its
 *                              top left corner at (-2, -2) from the draw point, for 3 ticks (1 to 31)
 * hit -8 -30 8 0               the hit box of the frame above: left, top, right and bottom
 *                              (right and bottom outside it), from the draw point; optional
 * body -8 -30 8 0              its body box, in the same form; optional
 * </pre>
 * A malformed descriptor throws an IllegalArgumentException naming the file and the entry.
 * <p>
 * A position in an animation is a short: the frame's index in the low 10 bits, the ticks already
 * spent on that frame above them. An animation loops: the tick after its last one is its first.
 */
public final class Animation
{
    private static final int FRAME_BITS = 10;
    private static final int FRAME_MASK = 0x3FF;
    private static final int TICKS = 6;

    private Image image;
    private String source;
    /** by animation id, its frames: x, y, width, height, offset x, offset y and ticks */
    private int[][][] frames;
    /** by animation id and frame, the hit box and the body box, or null */
    private int[][][] hitBoxes;
    private int[][][] bodyBoxes;

    public static Animation load(String name)
    {
        Animation anim = read(ImageListPainter.open(name), name);
        anim.image = ImageListPainter.loadImage(anim.source);
        return anim;
    }

    /**
     * Reads a descriptor from the stream (which it closes), without loading its PNG.
     */
    static Animation read(InputStream in, String name)
    {
        Animation anim = new Animation();
        Vector entries = ImageListPainter.readEntries(in, name);
        anim.source = ImageListPainter.imageName(entries, name);
        // per animation: its id, then its frames, hit boxes and body boxes
        Vector ids = new Vector(16, 16);
        Vector frameLists = new Vector(16, 16);
        Vector hitLists = new Vector(16, 16);
        Vector bodyLists = new Vector(16, 16);
        Vector frames = null, hits = null, bodies = null;
        int last = -1;
        for (int i = 1; i < entries.size(); i++)
        {
            String[] entry = (String[]) entries.elementAt(i);
            int[] values = ImageListPainter.numbers(entry, name);
            if (entry[0].equals("anim") && values.length == 1)
            {
                Integer id = new Integer(values[0]);
                if (values[0] < 0 || values[0] > 1023 || ids.contains(id))
                    throw ImageListPainter.bad(name, entry);
                ids.addElement(id);
                frameLists.addElement(frames = new Vector(4, 4));
                hitLists.addElement(hits = new Vector(4, 4));
                bodyLists.addElement(bodies = new Vector(4, 4));
                if (values[0] > last)
                    last = values[0];
            } else if (entry[0].equals("frame") && values.length == 7 && frames != null)
            {
                if (values[2] <= 0 || values[3] <= 0 || values[TICKS] < 1 || values[TICKS] > 31
                        || frames.size() > FRAME_MASK)
                    throw ImageListPainter.bad(name, entry);
                frames.addElement(values);
                hits.addElement(null);
                bodies.addElement(null);
            } else if ((entry[0].equals("hit") || entry[0].equals("body")) && values.length == 4
                    && frames != null && frames.size() > 0)
            {
                Vector boxes = entry[0].equals("hit") ? hits : bodies;
                boxes.setElementAt(values, boxes.size() - 1);
            } else
                throw ImageListPainter.bad(name, entry);
        }
        anim.frames = new int[last + 1][][];
        anim.hitBoxes = new int[last + 1][][];
        anim.bodyBoxes = new int[last + 1][][];
        for (int a = 0; a < ids.size(); a++)
        {
            int id = ((Integer) ids.elementAt(a)).intValue();
            frames = (Vector) frameLists.elementAt(a);
            anim.frames[id] = new int[frames.size()][];
            frames.copyInto(anim.frames[id]);
            anim.hitBoxes[id] = new int[frames.size()][];
            ((Vector) hitLists.elementAt(a)).copyInto(anim.hitBoxes[id]);
            anim.bodyBoxes[id] = new int[frames.size()][];
            ((Vector) bodyLists.elementAt(a)).copyInto(anim.bodyBoxes[id]);
        }
        return anim;
    }

    /**
     * Lets go of the PNG; the animations are empty afterwards.
     */
    public void release()
    {
        if (image != null)
            ResourceCache.release(image);
        image = null;
        frames = hitBoxes = bodyBoxes = new int[0][][];
    }

    /**
     * Draws animation animId at position frame, its draw point at (x, y). transform mirrors the
     * frame about the draw point as ScreenPainter's codes do (1 top to bottom, 2 left to right, 3
     * both); flip mirrors it left to right once more. An animation or frame the descriptor lacks
     * draws nothing.
     */
    public void draw(Graphics2 g, int x, int y, int animId, int frame, int transform, boolean flip)
    {
        int[][] anim = frames(animId);
        if (anim == null || (frame & FRAME_MASK) >= anim.length)
            return;
        int[] f = anim[frame & FRAME_MASK];
        if (flip)
            transform ^= 2;
        // the painter puts a mirrored image left of and above the point it is given
        int dx = (transform & 2) == 0 ? x + f[4] : x - f[4];
        int dy = (transform & 1) == 0 ? y + f[5] : y - f[5];
        g.drawTransformedImage(image, f[0], f[1], f[2], f[3], transform, dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The position tick ticks after the start of animation animId; past its end it starts over.
     */
    public short frameAt(int animId, int tick)
    {
        int[][] anim = frames(animId);
        if (anim == null)
            return 0;
        int total = 0;
        for (int i = 0; i < anim.length; i++)
            total += anim[i][TICKS];
        tick %= total;
        if (tick < 0)
            tick += total;
        int f = 0;
        while (tick >= anim[f][TICKS])
            tick -= anim[f++][TICKS];
        return (short) (tick << FRAME_BITS | f);
    }

    /**
     * The position one tick after frame: the next tick on the same frame, else the next frame's
     * first, else (after the last frame's last tick, or from a frame the animation lacks) the
     * animation's start.
     */
    public short nextFrame(int animId, int frame)
    {
        int[][] anim = frames(animId);
        int f = frame & FRAME_MASK;
        if (anim == null || f >= anim.length)
            return 0;
        int tick = ((frame & 0xFFFF) >> FRAME_BITS) + 1;
        if (tick < anim[f][TICKS])
            return (short) (tick << FRAME_BITS | f);
        return (short) (f + 1 < anim.length ? f + 1 : 0);
    }

    /**
     * Whether frame is the last tick of the animation's last frame (or past it), where the
     * animation has played through. An animation the descriptor lacks is always done.
     */
    public boolean isFrameDone(int animId, int frame)
    {
        int[][] anim = frames(animId);
        int f = frame & FRAME_MASK;
        if (anim == null || f >= anim.length)
            return true;
        return f == anim.length - 1 && ((frame & 0xFFFF) >> FRAME_BITS) >= anim[f][TICKS] - 1;
    }

    /**
     * A copy of the hit box of the frame at that position (left, top, right, bottom from the draw
     * point), or null when it has none.
     */
    public int[] hitBoxAt(int animId, int frame)
    {
        return box(hitBoxes, animId, frame);
    }

    /**
     * A copy of the body box of the frame at that position, or null when it has none.
     */
    public int[] bodyBoxAt(int animId, int frame)
    {
        return box(bodyBoxes, animId, frame);
    }

    private int[][] frames(int animId)
    {
        if (animId < 0 || animId >= frames.length || frames[animId] == null || frames[animId].length == 0)
            return null;
        return frames[animId];
    }

    private int[] box(int[][][] boxes, int animId, int frame)
    {
        if (frames(animId) == null || (frame & FRAME_MASK) >= boxes[animId].length)
            return null;
        int[] box = boxes[animId][frame & FRAME_MASK];
        return box == null ? null : new int[] {box[0], box[1], box[2], box[3]};
    }
}
