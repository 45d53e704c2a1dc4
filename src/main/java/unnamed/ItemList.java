package unnamed;

import game.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list of items in a window at x, y, width, height: rows one under another, or, for a tab row,
 * side by side. Up and down (left and right for tabs) move selectedIndex, round the ends when
 * circular; rows scroll to keep the selected one in view. While active the selected row shows its
 * box's labels, and left and right step through them.
 */
public class ItemList extends Widget {

    public Vector itemList = new Vector();
    public int selectedIndex = -1;
    /** The list has the keys and shows its selection; a list starts active. */
    public boolean active = true;
    public boolean scrollable = true;
    public boolean circular;
    /** Items were added or removed: the selection and scroll are checked on the next refresh. */
    public boolean dirty;
    public int x;
    public int y;
    public int width;
    public int height;
    /** Items side by side, each as wide as the window shared out; a tab fires as it is chosen. */
    boolean tabs;
    private int scrollY;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.dirty = true;
    }

    public void addItem(LabelItem item) {
        this.itemList.addElement(item);
        this.dirty = true;
    }

    public LabelItem getCurrentItem() {
        if (this.selectedIndex < 0 || this.selectedIndex >= this.itemList.size()) {
            return null;
        }
        return (LabelItem) this.itemList.elementAt(this.selectedIndex);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        LabelItem item = this.getCurrentItem();
        if (item instanceof ChallengeItem && ((ChallengeItem) item).box.labels.size() > 0) {
            ((ChallengeItem) item).box.selectedIndex = 0;
        }
        this.refresh();
    }

    /**
     * Gives the list the selection: the first item when none is selected.
     */
    public void activate() {
        if (this.selectedIndex < 0 && this.itemList.size() > 0) {
            this.setSelectedIndex(0);
        } else {
            this.refresh();
        }
    }

    /**
     * Checks the selection against the items when dirty, shows the labels of the selected row
     * only while active, and scrolls the selected row into view.
     */
    public void refresh() {
        if (this.dirty) {
            if (this.selectedIndex >= this.itemList.size()) {
                this.selectedIndex = this.itemList.size() - 1;
            }
            this.dirty = false;
        }
        for (int i = 0; i < this.itemList.size(); i++) {
            Object item = this.itemList.elementAt(i);
            if (item instanceof ChallengeItem) {
                ((ChallengeItem) item).box.visible = this.active && i == this.selectedIndex;
            }
        }
        LabelItem current = this.getCurrentItem();
        if (this.scrollable && !this.tabs && current != null) {
            int top = 0;
            for (int i = 0; i < this.selectedIndex; i++) {
                top += ((LabelItem) this.itemList.elementAt(i)).height;
            }
            int bottom = top + current.height;
            int move = top < this.scrollY ? top - this.scrollY
                    : bottom > this.scrollY + this.height ? bottom - this.scrollY - this.height : 0;
            this.scrollY = Scroll.clampScroll(false, this.scrollY, move, this.height, this.contentHeight());
        }
    }

    /**
     * Drops the selected row, whose entry the owner has just removed, and keeps the selection on
     * the row that takes its place.
     */
    public void refreshItems() {
        if (this.getCurrentItem() != null) {
            this.itemList.removeElementAt(this.selectedIndex);
        }
        this.dirty = true;
        this.setSelectedIndex(Math.min(this.selectedIndex, this.itemList.size() - 1));
    }

    /**
     * The keys of one frame: moves the selection, steps through the selected row's labels, or
     * chooses with the select key or the left soft key.
     */
    public void onSelect() {
        if (!this.active || this.itemList.size() == 0) {
            return;
        }
        int action = GameCanvas.pressAction;
        int back = this.tabs ? Canvas.LEFT : Canvas.UP;
        int forward = this.tabs ? Canvas.RIGHT : Canvas.DOWN;
        if (action == back || action == forward) {
            int from = Math.max(this.selectedIndex, 0);
            int to = Scroll.clampScroll(this.circular, from, action == back ? -1 : 1, 1, this.itemList.size());
            if (to != this.selectedIndex) {
                this.setSelectedIndex(to);
                if (this.tabs) {
                    this.fireEvent(false, 1);
                }
            }
        } else if (!this.tabs && (action == Canvas.LEFT || action == Canvas.RIGHT)) {
            LabelItem item = this.getCurrentItem();
            if (item instanceof ChallengeItem) {
                ((ChallengeItem) item).box.select(action == Canvas.LEFT ? -1 : 1);
            }
        } else if ((action == Canvas.FIRE || action == 99) && !this.tabs && this.getCurrentItem() != null) {
            this.fireEvent(false, 1);
        }
    }

    /**
     * A tap selects the item under it. A row fires when the tap is on one of its labels, or when
     * it has none; a tab fires when it changes.
     */
    public void handleInput() {
        int index = this.itemAt(GameCanvas.pointerX, GameCanvas.pointerY);
        if (index < 0) {
            return;
        }
        boolean changed = index != this.selectedIndex;
        this.active = true;
        this.setSelectedIndex(index);
        LabelItem item = this.getCurrentItem();
        if (this.tabs) {
            if (changed) {
                this.fireEvent(false, 1);
            }
            return;
        }
        if (item instanceof ChallengeItem) {
            DialogBox box = ((ChallengeItem) item).box;
            int label = box.labelAt(GameCanvas.pointerX, GameCanvas.pointerY);
            if (label >= 0) {
                box.selectedIndex = label;
            } else if (box.labels.size() > 0) {
                return;
            }
        }
        this.fireEvent(false, 1);
    }

    public boolean isHit() {
        return Bounds.contains(GameCanvas.pointerX, GameCanvas.pointerY, this.x, this.y, this.width, this.height);
    }

    public void paint(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(this.x, this.y, this.width, this.height);
        this.place();
        for (int i = 0; i < this.itemList.size(); i++) {
            LabelItem item = (LabelItem) this.itemList.elementAt(i);
            if (i == this.selectedIndex && (this.active || this.tabs)) {
                item.render(g);
            } else {
                item.paint(g);
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Sets every item's place from the window and the scroll.
     */
    private void place() {
        int top = this.y - this.scrollY;
        int n = this.itemList.size();
        for (int i = 0; i < n; i++) {
            LabelItem item = (LabelItem) this.itemList.elementAt(i);
            if (this.tabs) {
                item.posX = this.x + i * this.width / n;
                item.posY = this.y;
            } else {
                item.posX = this.x;
                item.posY = top;
                top += item.height;
            }
        }
    }

    private int itemAt(int px, int py) {
        this.place();
        for (int i = 0; i < this.itemList.size(); i++) {
            LabelItem item = (LabelItem) this.itemList.elementAt(i);
            if (Bounds.contains(px, py, item.posX, item.posY, item.width, item.height)) {
                return i;
            }
        }
        return -1;
    }

    private int contentHeight() {
        int total = 0;
        for (int i = 0; i < this.itemList.size(); i++) {
            total += ((LabelItem) this.itemList.elementAt(i)).height;
        }
        return total;
    }
}
