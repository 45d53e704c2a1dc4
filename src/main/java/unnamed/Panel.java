package unnamed;

import game.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the client: a title bar, its children in the area between, and a bar of soft key
 * names under them. The right soft key, or a tap on its name, calls goBack. A tap goes to the
 * topmost enabled child under it. A screen whose only child can take the keys gives them to it;
 * screens with more children steer the keys in their own update. Children report through
 * onWidgetEvent, which hands on to onItemSelected.
 */
public class Panel extends Container implements EventListener {

    public String title;
    /** 2 for a screen the right soft key leaves ("返回"), 1 for the top screen, which it ends ("退出"). */
    public int layoutMode;

    public Panel() {
        this.layout((byte) 5);
    }

    /**
     * Adds a child on top of the others and makes the panel its listener.
     */
    public void addChild(Widget child) {
        this.children.addElement(child);
        child.listener = this;
    }

    public void update() {
        if (GameCanvas.pressAction == 98 || GameCanvas.pointerReleasedFlag
                && Bounds.contains(GameCanvas.pointerX, GameCanvas.pointerY, this.x + this.width * 2 / 3, this.y + this.height, this.width / 3, 25)) {
            this.goBack();
            return;
        }
        if (GameCanvas.pointerReleasedFlag) {
            this.handleInput();
        }
        if (this.children.size() == 1 && ((Widget) this.children.elementAt(0)).isFocusable()) {
            ((Widget) this.children.elementAt(0)).onSelect();
        }
    }

    /**
     * Hands a tap to the topmost visible child under the pointer.
     */
    public void handleInput() {
        for (int i = this.children.size() - 1; i >= 0; i--) {
            Widget child = (Widget) this.children.elementAt(i);
            if (child.visible && child.isEnabled() && child.isHit()) {
                child.handleInput();
                return;
            }
        }
    }

    public void onWidgetEvent(Widget source, int event) {
        this.onItemSelected(source, event);
    }

    /**
     * A child was chosen; the screens answer it. Here the notice left on the screen goes, since
     * the user has acted.
     */
    public void onItemSelected(Object source, int event) {
        Globals.notice = null;
    }

    /**
     * Called once the screen is built and about to be shown.
     */
    public void show() {
        this.onShow();
    }

    /**
     * Leaving the screen: back to the main menu.
     */
    public void goBack() {
        Globals.currentState.pendingValue = 1;
    }

    /**
     * Adds a row of two tabs at x, y, each half of width less gap, with the first chosen.
     */
    public ItemList createTab(String first, String second, int x, int y, int width, int height, int gap) {
        ItemList tab = new ItemList();
        tab.tabs = true;
        tab.scrollable = false;
        tab.addItem(this.tabItem(first, width / 2 - gap, height));
        tab.addItem(this.tabItem(second, width / 2 - gap, height));
        tab.setBounds(x, y, width, height);
        tab.setSelectedIndex(0);
        this.addChild(tab);
        return tab;
    }

    private Button tabItem(String text, int width, int height) {
        Button item = new Button(text, InputUtil.font, width);
        item.height = height;
        return item;
    }

    /**
     * The title bar above the panel and the soft key bar under it.
     */
    public void paintBackground(Graphics g) {
        int screenWidth = GameCanvas.screenWidth;
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, GameCanvas.screenHeight);
        g.setColor(0x59a9de);
        g.fillRect(0, 0, screenWidth, this.y);
        g.fillRect(0, this.y + this.height, screenWidth, GameCanvas.screenHeight - this.y - this.height);
        g.setColor(0xffffff);
        g.setFont(InputUtil.titleFont);
        if (this.title != null) {
            Bounds.drawCentered(g, this.title, screenWidth / 2, this.y / 2);
        }
        g.setFont(InputUtil.font);
        int barMiddle = (this.y + this.height + GameCanvas.screenHeight) / 2;
        int top = barMiddle - InputUtil.font.getHeight() / 2;
        g.drawString("\u786e\u5b9a", 4, top, Graphics.TOP | Graphics.LEFT);
        g.drawString(this.layoutMode == 2 ? "\u8fd4\u56de" : "\u9000\u51fa", screenWidth - 4, top, Graphics.TOP | Graphics.RIGHT);
    }
}
