// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public class ActionQueue
{
    public void attach(Unit unit) {}
    public void add(Action action) {}
    public void addAction(Action action) {}
    public void update() {}
    public void reset() {}
    public void clear() {}
    public void interrupt() {}
    public void restart() {}
    public ActionQueue copy() { return null; }
    public Animation getSprite() { return null; }
    public boolean isFrameDone(int animId, short frame) { return false; }
    public void moveTo(int x, int y) {}
    public void rewind(int a, int b) {}
    public void setLooping(boolean loop) {}
    public void setRunning(boolean running) {}
}
