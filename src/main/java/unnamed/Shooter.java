// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class Shooter extends Unit
{
    public void setSmoke(int smoke) {}
    public void setFragment(int fragment) {}
    public void initialize(int x, int y, int z, byte dir) {}
    public void onSpawn() {}
    public void onDeath() {}
    public void onStep() {}
    public void setAction(int action) {}
}
