// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class Action
{
    public void setType(byte type) {}
    public void setArg1(int v) {}
    public void setArg2(int v) {}
    public void setArg3(int v) {}
    public void setValue(int v) {}
    public void setText(String text) {}
    public void setTarget(Unit target) {}
}
