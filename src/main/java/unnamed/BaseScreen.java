package unnamed;

import java.util.Vector;

/**
 * A screen of the engine's stack, or a part of one. It paints itself, then its children (in
 * paint, through super.paint), then its scene effect and its dialog on top. Each frame the engine
 * runs show(), the per-frame step, and then paints; input goes to the open dialog if there is one,
 * else to handleInput. hide() takes the screen away from where it is: from the stack (it is
 * disposed), from its owner's children, dialog or scene (it is disposed and the owner is told
 * onEvent(0, screen, new Integer(0))), or from the level's listeners.
 */
public class BaseScreen implements Screen
{
    /** The screens painted over this one, in the order they were added. */
    private Vector children = new Vector(2, 2);

    /** The screen this one is a child, dialog or scene of; null for a screen of the stack. */
    BaseScreen owner;

    BaseScreen dialog;

    BaseScreen scene;

    /** The area the engine gives a screen of the stack; its drawing is clipped to it. */
    private int width = 240;

    private int height = 320;

    /**
     * An active screen holds the frame: while it is the top of the stack, the screens below it
     * are neither stepped nor painted. An inactive one lets the screen below run on under it.
     */
    private boolean active = true;

    private boolean visible = true;

    /** A focusable child takes the input its owner does not handle itself. */
    private boolean focusable;

    /** A modal screen on the stack is an overlay: no music plays while it is open. */
    boolean modal;

    /**
     * Paints the visible children in the order they were added, each with its own scene and
     * dialog.
     */
    public void paint(Graphics2 g)
    {
        BaseScreen[] all = snapshot();
        for (int i = 0; i < all.length; i++)
        {
            all[i].paintFrame(g);
        }
    }

    /**
     * The per-frame step; this one steps the children.
     */
    public void show()
    {
        BaseScreen[] all = snapshot();
        for (int i = 0; i < all.length; i++)
        {
            all[i].stepFrame();
        }
    }

    public void hide()
    {
        BaseScreen from = owner;
        if (from != null)
        {
            if (from.removeScreen(this))
            {
                dispose();
                from.onEvent(0, this, new Integer(0));
            }
            return;
        }
        GameEngine engine = GameEngine.getInstance();
        if (engine.removeScreen(this))
        {
            return;
        }
        // A status message drawn by the level is one of its listeners; it is kept for the next
        // message.
        Level level = engine.getLevel();
        if (level != null && level != this)
        {
            level.removeListener(this);
        }
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isFocusable()
    {
        return focusable;
    }

    public void addChild(Screen s)
    {
        BaseScreen child = (BaseScreen) s;
        child.owner = this;
        children.addElement(child);
    }

    /**
     * Removes a child (or the dialog or scene) and disposes it.
     */
    public void removeChild(Screen s)
    {
        if (s != null && removeScreen(s))
        {
            s.dispose();
        }
    }

    /**
     * Opens a dialog over this screen; a dialog already open is disposed.
     */
    public void showDialog(Screen s)
    {
        if (dialog != null)
        {
            removeChild(dialog);
        }
        dialog = (BaseScreen) s;
        dialog.owner = this;
    }

    /**
     * Runs a window effect over this screen; an effect already running is disposed.
     */
    public void setScene(TransitionEffect effect)
    {
        if (scene != null)
        {
            removeChild(scene);
        }
        scene = effect;
        scene.owner = this;
    }

    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public void dispose()
    {
        releaseChildren();
    }

    /**
     * Events the screen raises about itself (a dialog's answer is onEvent(1, dialog, new
     * Integer(key))) go on to its owner.
     */
    public void onEvent(int eventType, Object source, Object data)
    {
        if (source == this && owner != null)
        {
            owner.onEvent(eventType, source, data);
        }
    }

    public Vector getItems()
    {
        return children;
    }

    /**
     * Gives the input to the focusable children.
     */
    public void handleInput(int code, int type)
    {
        BaseScreen[] all = snapshot();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i].isFocusable())
            {
                all[i].dispatchInput(code, type);
            }
        }
    }

    /**
     * Disposes and drops the children, the dialog and the scene.
     */
    public void releaseChildren()
    {
        BaseScreen[] all = snapshot();
        children.removeAllElements();
        for (int i = 0; i < all.length; i++)
        {
            all[i].owner = null;
            all[i].dispose();
        }
        if (dialog != null)
        {
            removeChild(dialog);
        }
        if (scene != null)
        {
            removeChild(scene);
        }
    }

    public void setFocusable(boolean focusable)
    {
        this.focusable = focusable;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setModal(boolean modal)
    {
        this.modal = modal;
    }

    /**
     * Paints the screen, then its scene and its dialog over it.
     */
    final void paintFrame(Graphics2 g)
    {
        if (!visible)
        {
            return;
        }
        if (owner == null)
        {
            g.setClip(0, 0, width, height);
        }
        paint(g);
        if (scene != null)
        {
            scene.paintFrame(g);
        }
        if (dialog != null)
        {
            dialog.paintFrame(g);
        }
    }

    /**
     * Steps the screen, then its scene and its dialog.
     */
    final void stepFrame()
    {
        show();
        if (scene != null)
        {
            scene.stepFrame();
        }
        if (dialog != null)
        {
            dialog.stepFrame();
        }
    }

    /**
     * Input goes to the open dialog (and on to its own dialog) if there is one, else to
     * handleInput.
     */
    final void dispatchInput(int code, int type)
    {
        if (dialog != null)
        {
            dialog.dispatchInput(code, type);
        }
        else
        {
            handleInput(code, type);
        }
    }

    /**
     * Drops a child, the dialog or the scene; false when s is none of them.
     */
    final boolean removeScreen(Screen s)
    {
        if (s == dialog)
        {
            dialog = null;
        }
        else if (s == scene)
        {
            scene = null;
        }
        else if (!children.removeElement(s))
        {
            return false;
        }
        ((BaseScreen) s).owner = null;
        return true;
    }

    /** The children as they are now, so that one may hide while the others are run. */
    private BaseScreen[] snapshot()
    {
        BaseScreen[] all = new BaseScreen[children.size()];
        children.copyInto(all);
        return all;
    }
}
