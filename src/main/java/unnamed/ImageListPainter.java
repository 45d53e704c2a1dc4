// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class ImageListPainter
{
    public static ImageListPainter load(String name) { return null; }
    public void release() {}
    public void draw(Graphics2 g, int x, int y, int id, int anchor) {}
}
