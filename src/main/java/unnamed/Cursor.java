// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class Cursor extends ActionQueue
{
    public static Cursor getInstance() { return null; }
    public int getX() { return 0; }
    public int getY() { return 0; }
    public int[] getBounds() { return null; }
    public void setAnim(int animId) {}
    public void onInput(int code, int type) {}
    public void draw(Graphics2 g) {}
    public void show() {}
}
