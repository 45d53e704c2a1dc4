// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class ParticleSystem extends BaseScreen
{
    public ParticleSystem(int width, int height) {}
    public void setColor(int color) {}
    public void setCount(int count) {}
}
