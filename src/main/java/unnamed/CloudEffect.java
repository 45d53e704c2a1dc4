// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class CloudEffect extends BaseScreen
{
    public CloudEffect(int width, int height) {}
    public void setColor(int color) {}
    public void setFrequency(int frequency) {}
}
