package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A list row: a DialogBox drawn where the list puts the row. flags 0 marks an entry, 1 the paging
 * row and 2 the placeholder of an empty list.
 */
public final class ChallengeItem extends LabelItem {

    public DialogBox box;

    /**
     * Takes the box and fits it to the row's width; called again once the box is arranged, so the
     * row takes the box's height.
     */
    public void setBox(DialogBox box) {
        this.box = box;
        box.width = this.width;
        this.height = box.height;
    }

    public void paint(Graphics g) {
        this.box.x = this.posX;
        this.box.y = this.posY;
        g.setColor(0xdddddd);
        g.drawLine(this.posX, this.posY + this.height - 1, this.posX + this.width - 1, this.posY + this.height - 1);
        this.box.paint(g);
    }

    /**
     * The selected row: the same on a light background.
     */
    public void render(Graphics g) {
        g.setColor(0xcce6f7);
        g.fillRect(this.posX, this.posY, this.width, this.height);
        this.paint(g);
    }
}
