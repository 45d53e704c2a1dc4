package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's resources: openStream reads a resource of the jar once and keeps its bytes, so that
 * the next stream of it comes from memory; remove and release let go of them.
 */
public final class ResourceCache
{
    private static ResourceCache instance = new ResourceCache();

    /** Resource name to its bytes. */
    private Hashtable cache = new Hashtable();

    public static ResourceCache getInstance()
    {
        return instance;
    }

    /**
     * A stream of the named resource (a path from the jar's root, with or without the leading
     * slash), or null when there is none.
     */
    public DataInputStream openStream(String name)
    {
        byte[] data = (byte[]) cache.get(name);
        if (data == null)
        {
            InputStream in = getClass().getResourceAsStream(name.startsWith("/") ? name : "/" + name);
            if (in == null)
            {
                return null;
            }
            try
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1)
                {
                    bytes.write(buffer, 0, n);
                }
                data = bytes.toByteArray();
                cache.put(name, data);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
            finally
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * An object made from the cache's streams (an image) is no longer used. MIDP frees the object
     * once nothing refers to it; the cache lets go of the bytes it kept for it, and for every
     * other resource, which are read again when next asked for.
     */
    public static void release(Object resource)
    {
        instance.cache.clear();
    }

    /** Lets go of the bytes of one resource. */
    public static void remove(String name)
    {
        instance.cache.remove(name);
    }
}
