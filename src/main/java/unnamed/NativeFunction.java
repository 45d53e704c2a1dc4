package unnamed;

/**
 * CallFrame.nativeFn holds one of these when a frame has no closure.
 */
public interface NativeFunction
{
    // Java function invoked through a script call frame
    public int invoke(CallFrame frame, int argCount);
}
