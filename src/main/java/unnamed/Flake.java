// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class Flake
{
    public static void setBounds(int width, int height) {}
    public void draw(Graphics2 g) {}
    public boolean isAlive() { return false; }
    public boolean isVisible() { return false; }
    public void reset() {}
    public void setIndex(int index) {}
}
