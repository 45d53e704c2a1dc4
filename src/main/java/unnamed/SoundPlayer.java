package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The game's music: MIDI resources played through javax.microedition.media. The sounds asked for
 * are numbered in the order they were first played; the current index is the one playing, -1 when
 * none is.
 */
public final class SoundPlayer
{
    /** The names of the sounds played so far. */
    private Vector sounds = new Vector(2, 2);

    /** The sound last asked for, started again by startPlayback; -1 before any. */
    private int last = -1;

    private int current = -1;

    private Player player;

    /** 0 to 100. */
    private int volume = 100;

    /**
     * Loads and plays a MIDI resource over and over, in place of what plays now; with sound off
     * it is only remembered for startPlayback.
     */
    public void play(String name)
    {
        stop();
        if (!sounds.contains(name))
        {
            sounds.addElement(name);
        }
        last = sounds.indexOf(name);
        if (GameEngine.getInstance().isSoundOn())
        {
            startPlayback(true);
        }
    }

    /**
     * Starts the sound last asked for, from its beginning when it is not playing: over and over
     * when loop is set, else once.
     */
    public void startPlayback(boolean loop)
    {
        if (last == -1 || current != -1)
        {
            return;
        }
        try
        {
            InputStream in = ResourceCache.getInstance().openStream((String) sounds.elementAt(last));
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            player.setLoopCount(loop ? -1 : 1);
            current = last;
            applyVolume();
            player.start();
        }
        catch (Exception e)
        {
            // no sound device or a bad file: the game goes on without music
            e.printStackTrace();
            stop();
        }
    }

    /** Stops the music and lets go of its player. */
    public void stop()
    {
        current = -1;
        if (player == null)
        {
            return;
        }
        Player done = player;
        player = null;
        try
        {
            done.stop();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            done.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getVolume()
    {
        return volume;
    }

    /** Kept within 0 to 100. */
    public void setVolume(int volume)
    {
        this.volume = volume < 0 ? 0 : volume > 100 ? 100 : volume;
        applyVolume();
    }

    public int getCurrentIndex()
    {
        return current;
    }

    private void applyVolume()
    {
        if (player == null)
        {
            return;
        }
        VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
        if (control != null)
        {
            control.setLevel(volume);
        }
    }
}
