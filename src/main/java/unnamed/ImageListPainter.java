package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list of images cut out of one PNG, read from an .xmod descriptor. The descriptor is UTF-8
 * text, one entry a line, its words parted by spaces; blank lines and lines starting with '#'
 * are skipped:
 * <pre>
 * image I_System.png     the PNG the images are cut from; the first entry
 * part 18 0 0 6 8        image 18 is the 6 x 8 rectangle whose top left corner is (0, 0)
 * </pre>
 * Image ids run from 0 to 1023 and need not follow each other. A malformed descriptor throws an
 * IllegalArgumentException naming the file and the entry.
 */
public final class ImageListPainter
{
    private Image image;
    private String source;
    /** x, y, width and height in the PNG, by image id; null for an id the list lacks */
    private int[][] parts;

    public static ImageListPainter load(String name)
    {
        ImageListPainter list = read(open(name), name);
        list.image = loadImage(list.source);
        return list;
    }

    /**
     * Reads a descriptor from the stream (which it closes), without loading its PNG.
     */
    static ImageListPainter read(InputStream in, String name)
    {
        ImageListPainter list = new ImageListPainter();
        Vector entries = readEntries(in, name);
        list.source = imageName(entries, name);
        Vector found = new Vector(16, 16);
        int last = -1;
        for (int i = 1; i < entries.size(); i++)
        {
            String[] entry = (String[]) entries.elementAt(i);
            if (!entry[0].equals("part") || entry.length != 6)
                throw bad(name, entry);
            int[] part = numbers(entry, name);
            if (part[0] < 0 || part[0] > 1023 || part[3] <= 0 || part[4] <= 0)
                throw bad(name, entry);
            found.addElement(part);
            if (part[0] > last)
                last = part[0];
        }
        list.parts = new int[last + 1][];
        for (int i = 0; i < found.size(); i++)
        {
            int[] part = (int[]) found.elementAt(i);
            list.parts[part[0]] = new int[] {part[1], part[2], part[3], part[4]};
        }
        return list;
    }

    /**
     * Lets go of the PNG; the list draws nothing afterwards.
     */
    public void release()
    {
        if (image != null)
            ResourceCache.release(image);
        image = null;
        parts = new int[0][];
    }

    /**
     * Draws image id with the MIDP anchor given (0 is TOP | LEFT) at (x, y); an id the list lacks
     * draws nothing.
     */
    public void draw(Graphics2 g, int x, int y, int id, int anchor)
    {
        if (id < 0 || id >= parts.length || parts[id] == null)
            return;
        int[] part = parts[id];
        if ((anchor & Graphics.HCENTER) != 0)
            x -= part[2] >> 1;
        else if ((anchor & Graphics.RIGHT) != 0)
            x -= part[2];
        if ((anchor & Graphics.VCENTER) != 0)
            y -= part[3] >> 1;
        else if ((anchor & Graphics.BOTTOM) != 0)
            y -= part[3];
        g.drawTransformedImage(image, part[0], part[1], part[2], part[3], 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The stream of a resource, from the level cache.
     */
    static DataInputStream open(String name)
    {
        DataInputStream in = ResourceCache.getInstance().openStream(name);
        if (in == null)
            throw new IllegalArgumentException(name + ": no such resource");
        return in;
    }

    /**
     * A PNG resource as an image.
     */
    static Image loadImage(String name)
    {
        byte[] data = readAll(open(name), name);
        return Image.createImage(data, 0, data.length);
    }

    /**
     * The entries of a descriptor, each the words of one line; closes the stream.
     */
    static Vector readEntries(InputStream in, String name)
    {
        String text;
        try
        {
            text = new String(readAll(in, name), "UTF-8");
        } catch (IOException e)
        {
            throw new IllegalArgumentException(name + ": " + e.getMessage());
        }
        Vector entries = new Vector(16, 16);
        Vector words = new Vector(8);
        int start = -1;
        for (int i = 0; i <= text.length(); i++)
        {
            char c = i < text.length() ? text.charAt(i) : '\n';
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n')
            {
                if (start >= 0)
                    words.addElement(text.substring(start, i));
                start = -1;
                if (c == '\n')
                {
                    if (words.size() > 0 && !((String) words.elementAt(0)).startsWith("#"))
                    {
                        String[] entry = new String[words.size()];
                        words.copyInto(entry);
                        entries.addElement(entry);
                    }
                    words.removeAllElements();
                }
            } else if (start < 0)
                start = i;
        }
        return entries;
    }

    /**
     * All the bytes of a stream, which it closes.
     */
    private static byte[] readAll(InputStream in, String name)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            while ((n = in.read(buffer)) > 0)
                bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        } catch (IOException e)
        {
            throw new IllegalArgumentException(name + ": " + e.getMessage());
        } finally
        {
            try
            {
                in.close();
            } catch (IOException e)
            {
            }
        }
    }

    /**
     * The PNG a descriptor names in its first entry.
     */
    static String imageName(Vector entries, String name)
    {
        if (entries.size() == 0)
            throw new IllegalArgumentException(name + ": empty");
        String[] entry = (String[]) entries.elementAt(0);
        if (!entry[0].equals("image") || entry.length != 2)
            throw bad(name, entry);
        return entry[1];
    }

    /**
     * The words after the first of an entry, as numbers.
     */
    static int[] numbers(String[] entry, String name)
    {
        int[] values = new int[entry.length - 1];
        try
        {
            for (int i = 1; i < entry.length; i++)
                values[i - 1] = Integer.parseInt(entry[i]);
        } catch (NumberFormatException e)
        {
            throw bad(name, entry);
        }
        return values;
    }

    static IllegalArgumentException bad(String name, String[] entry)
    {
        StringBuffer line = new StringBuffer(name).append(": bad entry '");
        for (int i = 0; i < entry.length; i++)
            line.append(i == 0 ? "" : " ").append(entry[i]);
        return new IllegalArgumentException(line.append('\'').toString());
    }
}
