// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class SceneType extends BaseScreen
{
    public SceneType(byte type) {}
}
