/*
 * Contract shared by screens: painting, showing and hiding, focus, a child list with dialogs,
 * sizing, disposal, event delivery, item access and a transition effect.
 */
package unnamed;

import java.util.Vector;

public interface Screen {
    public abstract void paint(Graphics2 g);
    public abstract void show();
    public abstract void hide();
    public abstract boolean isActive();
    public abstract boolean isFocusable();
    public abstract void addChild(Screen s);
    public abstract void removeChild(Screen s);
    public abstract void showDialog(Screen s);
    public abstract void setSize(int width, int height);
    public abstract void dispose();
    public abstract void onEvent(int eventType, Object source, Object data);
    public abstract Vector getItems();
    public abstract void setScene(TransitionEffect scene);
}
