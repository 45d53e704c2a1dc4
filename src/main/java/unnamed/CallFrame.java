/*
 * A call frame is a window onto a shared ValueStack starting at base: locals, push and the size
 * checks all work relative to base, and stackSize is the distance from base to the stack's top.
 * prepareCall lays out the arguments for a closure before it runs, and a frame without a closure
 * counts as a native call.
 */
package unnamed;

public final class CallFrame
{
    //value stack Object
    public ValueStack stack;
    
    public Closure closure;
    
    public NativeFunction nativeFn;
    
    public int resultCount;
    
    public int base;
    
    int frameSize;
    
    public int argCount;
    
    boolean varargs;
    
    public boolean yielded;
    
    boolean paused;
    
    public CallFrame(ValueStack stackHolder)
    {
        this.stack = stackHolder;
    }
    
    public final void setLocal(int n, Object value)
    {
        stack.values[base + n] = value;
    }
    
    public final Object getLocal(int n)
    {
        return stack.values[base + n];
    }
    
    public final int push(Object object)
    {
        // Returns 1, the number of values pushed.
        int n = stackSize();
        growStack(n + 1);
        setLocal(n, object);
        return 1;
    }
    
    public final void moveValues(int from, int to, int count)
    {
        stack.copy(base + from, base + to, count);
    }
    
    public final void clearRange(int frameSize, int stackSize)
    {
        // Both bounds are inclusive: clearRange(2, 3) nulls locals 2 and 3.
        for(; frameSize <= stackSize; frameSize++)
            stack.values[base + frameSize] = null;
    }
    
    public final void ensureSize(int frameSize)
    {
        // Grows the frame to at least frameSize slots, then nulls every slot from frameSize to the
        // current top; the top is not lowered.
        if(stackSize() < frameSize)
            growStack(frameSize);
        clearRange(frameSize, stackSize() - 1);
    }
    
    public final void growStack(int sSize)
    {
        stack.grow(base + sSize);
    }

    public final void shrinkStack(int sSize)
    {
        stack.shrink(base + sSize);
    }
    
    public final int stackSize()
    {
        ValueStack vs = stack;
        return vs.top - base;
    }
    
    public final void prepareCall()
    {
        if(hasClosure())
            {
                resultCount = 0;
                if(closure.proto.isVararg)
                {
                   // move the fixed parameters above the variable arguments
                   base += argCount;
                   growStack(closure.proto.maxStackSize);

                   // Example: with 3 arguments and 2 parameters, base moves up 3 so the arguments
                   // sit at -3..-1, and min(3, 2) = 2 of them are copied to locals 0 and 1.
                   int j = Math.min(argCount, closure.proto.numParams);
                   moveValues(-argCount, 0, j);
                }
                else
                {
                   growStack(closure.proto.maxStackSize);
                   // Nulls the slots from numParams through argCount inclusive; with 2 parameters
                   // and 3 arguments, locals 2 and 3 are cleared.
                   clearRange(closure.proto.numParams, argCount);
                }           
           }
    }
    
    // environment of the closure, or of the stack for native calls
    public final LuaTable getFunction()
    {
        if(hasClosure())
            return closure.scope;        
        else
            return stack.env;
    }
    
    public final boolean isNative()
    {
        if(!hasClosure())
            return true;
        else
            return false;
    }
    
    public final boolean hasClosure()
    {
        if(closure != null)
            return true;
        else
            return false;
    }
    
    public final String toString()
    {
        if(closure != null)
        {
            //超載的 toString 會隨著closure物件而不同 
            return "Callframe at: " + closure.toString();
        }
        else if(nativeFn != null)
        {
            return "Callframe at: " + nativeFn.toString();
        }
        else
        {
            return super.toString();
        }
    }
}
