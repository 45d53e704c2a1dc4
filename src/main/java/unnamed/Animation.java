// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class Animation
{
    public static Animation load(String name) { return null; }
    public void release() {}
    public void draw(Graphics2 g, int x, int y, int animId, int frame, int transform, boolean flip) {}
    public short frameAt(int animId, int tick) { return 0; }
    public short nextFrame(int animId, short frame) { return 0; }
    public boolean isFrameDone(int animId, short frame) { return false; }
    public int[] hitBoxAt(int animId, short frame) { return null; }
    public int[] bodyBoxAt(int animId, short frame) { return null; }
    public int getFrameWidth(int animId, int frame) { return 0; }
}
