// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class Menu extends BaseScreen
{
    public Menu(int x, int y) {}
}
