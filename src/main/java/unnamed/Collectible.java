// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class Collectible extends Unit
{
    public void setKind(byte kind) {}
    public void setAmount(int amount) {}
    public void initialize(int x, int y, int z, byte dir) {}
    public void onSpawn() {}
    public void onDeath() {}
    public void onStep() {}
    public void setAction(int action) {}
}
