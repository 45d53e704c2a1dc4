package unnamed;

/**
 * Something drawn every frame that also takes the input: an overlay that lets the input pass on
 * to what it lies over.
 */
public interface Drawable
{
    public void paint(Graphics2 g);

    public void handleInput(int code, int type);
}
