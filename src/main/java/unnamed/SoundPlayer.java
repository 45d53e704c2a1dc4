// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class SoundPlayer
{
    public void play(String name) {}
    public void startPlayback(boolean loop) {}
    public void stop() {}
    public int getVolume() { return 0; }
    public void setVolume(int volume) {}
    public int getCurrentIndex() { return 0; }
}
