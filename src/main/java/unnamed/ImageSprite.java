// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class ImageSprite extends BaseScreen
{
    public ImageSprite(int x, int y, int width, int height, int winType, Object win, int id, int align, int alpha) {}
}
