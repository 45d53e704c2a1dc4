// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

import java.util.Vector;

public class BaseScreen implements Screen
{
    public void paint(Graphics2 g) {}
    public void show() {}
    public void hide() {}
    public boolean isActive() { return false; }
    public boolean isSelectable() { return false; }
    public void setNext(Screen s) {}
    public void setPrevious(Screen s) {}
    public void showDialog(Screen s) {}
    public void refresh() {}
    public void setSize(int width, int height) {}
    public void dispose() {}
    public void onEvent(int eventType, Object source, Object data) {}
    public Vector getItems() { return null; }
    public void handleInput(int code, int type) {}
    public void setScene(SceneType scene) {}
    public void clear() {}
    public void releaseChildren() {}
    public void setFocusable(boolean focusable) {}
    public void setVisible(boolean visible) {}
    public void setActive(boolean active) {}
    public void setModal(boolean modal) {}
}
