package unnamed;

import game.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A box of text lines, an optional icon and labels, placed as they are added. items holds
 * everything drawn; labels holds the ones that can be chosen, in the order left and right step
 * through them, and selectedIndex points into it. Item positions are relative to the box.
 */
public class DialogBox extends Widget {

    public int x;
    public int y;
    public int width;
    public int height;
    public int marginX = 2;
    public int marginY = 2;
    /** Space beside a label added to the right of another, and after the icon. */
    public int gap = 2;
    public int lineGap = 2;
    /** Lines and labels that start a line are centred in the box's width. */
    public boolean centered;
    public boolean showBorder = true;
    /** Left and right step through the labels. */
    public boolean focusable = true;
    /** The box takes the keys of the panel it is on. */
    public boolean focused;
    public Vector items = new Vector();
    public Vector labels = new Vector();
    public int selectedIndex = -1;
    private Image icon;
    private int iconLine;
    private int nextY;

    public DialogBox() {
        this.font = InputUtil.font;
    }

    public void addLine(String text, int color) {
        this.addLabel(new LabelItem(color, text, this.font));
    }

    /**
     * Puts a label at the start of a new line.
     */
    public void addLabel(LabelItem label) {
        label.posX = this.centered ? (this.width - label.width) / 2 : this.marginX;
        label.posY = this.items.isEmpty() ? this.marginY : this.nextY;
        this.nextY = label.posY + label.height + this.lineGap;
        this.items.addElement(label);
    }

    /**
     * Puts a label right of the last item, on its line.
     */
    public void addLabelRight(LabelItem label) {
        if (this.items.isEmpty()) {
            this.addLabel(label);
            return;
        }
        LabelItem last = (LabelItem) this.items.lastElement();
        label.posX = last.posX + last.width + this.gap;
        label.posY = last.posY;
        this.nextY = Math.max(this.nextY, label.posY + label.height + this.lineGap);
        this.items.addElement(label);
    }

    public void addAction(String text, int color) {
        this.addLabel(new LabelItem(color, text, this.font));
    }

    /**
     * Shows image at the left of the given line; every item moves right to make room. A null
     * image shows none.
     */
    public void setIcon(Image image, int line) {
        this.icon = image;
        this.iconLine = line;
    }

    /**
     * Fits the height to the items and the icon, plus extra pixels.
     */
    public void arrange(int extra) {
        int bottom = 0;
        for (int i = 0; i < this.items.size(); i++) {
            LabelItem item = (LabelItem) this.items.elementAt(i);
            bottom = Math.max(bottom, item.posY + item.height);
        }
        if (this.icon != null) {
            bottom = Math.max(bottom, this.iconY() + this.icon.getHeight());
        }
        this.height = bottom + this.marginY + extra;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Shows the labels with one of them chosen.
     */
    public void show() {
        this.visible = true;
        if (this.selectedIndex < 0 && this.labels.size() > 0) {
            this.selectedIndex = 0;
        }
    }

    /**
     * Steps the chosen label by step, round the ends.
     */
    void select(int step) {
        if (this.focusable && this.labels.size() > 0) {
            this.selectedIndex = Scroll.clampScroll(true, Math.max(this.selectedIndex, 0), step, 1, this.labels.size());
        }
    }

    /**
     * The index in labels of the label at a screen position, or -1.
     */
    int labelAt(int px, int py) {
        int left = this.x + this.iconShift();
        for (int i = 0; i < this.labels.size(); i++) {
            LabelItem label = (LabelItem) this.labels.elementAt(i);
            if (Bounds.contains(px - left, py - this.y, label.posX, label.posY, label.width, label.height)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * While focused: left and right step through the labels, the select key chooses.
     */
    public void onSelect() {
        if (!this.focused) {
            return;
        }
        switch (GameCanvas.pressAction) {
        case Canvas.LEFT:
            this.select(-1);
            break;
        case Canvas.RIGHT:
            this.select(1);
            break;
        case Canvas.FIRE:
        case 99:
            if (this.selectedIndex >= 0 && this.selectedIndex < this.labels.size()) {
                this.fireEvent(false, 1);
            }
            break;
        default:
        }
    }

    /**
     * A tap on a label chooses it.
     */
    public void handleInput() {
        int index = this.labelAt(GameCanvas.pointerX, GameCanvas.pointerY);
        if (index >= 0) {
            this.selectedIndex = index;
            this.fireEvent(false, 1);
        }
    }

    public boolean isHit() {
        return Bounds.contains(GameCanvas.pointerX, GameCanvas.pointerY, this.x, this.y, this.width, this.height);
    }

    /**
     * Labels show only while the box is visible; the chosen one is drawn highlighted.
     */
    public void paint(Graphics g) {
        if (this.showBorder) {
            g.setColor(0x59a9de);
            g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        }
        if (this.icon != null) {
            g.drawImage(this.icon, this.x + this.marginX, this.y + this.iconY(), Graphics.TOP | Graphics.LEFT);
        }
        int left = this.x + this.iconShift();
        g.translate(left, this.y);
        for (int i = 0; i < this.items.size(); i++) {
            LabelItem item = (LabelItem) this.items.elementAt(i);
            int index = this.labels.indexOf(item);
            if (index < 0) {
                item.paint(g);
            } else if (this.visible) {
                if (index == this.selectedIndex) {
                    item.fillBackground(g, 0x59a9de);
                    item.render(g);
                } else {
                    item.paint(g);
                }
            }
        }
        g.translate(-left, -this.y);
    }

    private int iconShift() {
        return this.icon == null ? 0 : this.icon.getWidth() + this.gap;
    }

    private int iconY() {
        return this.marginY + this.iconLine * (this.font.getHeight() + this.lineGap);
    }
}
