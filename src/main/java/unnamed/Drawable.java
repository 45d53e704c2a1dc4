// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;
public interface Drawable
{
    // owner decides: what ShakeEffect implements (its handleInput/paint)
}
