package unnamed;

import game.GameCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A dialog shown on top of the screen from a slot of Globals.dialogs: its message and the options
 * 确定 and, unless it is a notice, 取消. Taking an option sets choice, closes the dialog and runs
 * onClick; the right soft key closes it with nothing taken.
 */
public abstract class PopupDialog implements EventListener {

    public String message = "";
    /** 1 for a notice, whose one option is 确定; anything else asks 确定 or 取消. */
    public int type;
    /** The option taken: 1 for 确定, 0 for 取消. */
    public int choice;
    private Button yes;
    private Button no;
    private String[] lines;
    private int left;
    private int top;
    private int width;
    private int height;

    public void setMessage(String message) {
        this.message = message;
    }

    public abstract void onClick();

    /**
     * One frame of input: left and right move between the options, the select key or the left
     * soft key takes the highlighted one, a tap takes the one under it.
     */
    public void update() {
        this.build();
        int action = GameCanvas.pressAction;
        if (action == 98) {
            Globals.closeDialog(this);
        } else if (this.no != null && (action == Canvas.LEFT || action == Canvas.RIGHT)) {
            this.yes.highlighted = !this.yes.highlighted;
            this.no.highlighted = !this.yes.highlighted;
        } else if (action == Canvas.FIRE || action == 99) {
            this.onWidgetEvent(this.yes.highlighted ? this.yes : this.no, 1);
        } else if (GameCanvas.pointerReleasedFlag) {
            if (this.yes.isHit()) {
                this.yes.handleInput();
            } else if (this.no != null && this.no.isHit()) {
                this.no.handleInput();
            }
        }
    }

    public void onWidgetEvent(Widget source, int event) {
        this.choice = source == this.yes ? 1 : 0;
        Globals.closeDialog(this);
        this.onClick();
    }

    public void paint(Graphics g) {
        this.build();
        g.setColor(0xffffff);
        g.fillRect(this.left, this.top, this.width, this.height);
        g.setColor(0x59a9de);
        g.drawRect(this.left, this.top, this.width - 1, this.height - 1);
        g.setColor(0);
        g.setFont(InputUtil.font);
        for (int i = 0; i < this.lines.length; i++) {
            g.drawString(this.lines[i], this.left + 8, this.top + 8 + i * InputUtil.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        this.yes.paint(g);
        if (this.no != null) {
            this.no.paint(g);
        }
    }

    /**
     * Lays the dialog out in the middle of the screen the first time it is needed, 确定 chosen.
     */
    private void build() {
        if (this.yes != null) {
            return;
        }
        this.width = GameCanvas.screenWidth - 40;
        this.left = 20;
        this.lines = Bounds.wrapText(this.message, InputUtil.font, this.width - 16);
        this.yes = new Button("\u786e\u5b9a", InputUtil.font);
        this.yes.listener = this;
        this.yes.highlighted = true;
        this.height = this.lines.length * InputUtil.font.getHeight() + this.yes.height + 24;
        this.top = (GameCanvas.screenHeight - this.height) / 2;
        this.yes.posY = this.top + this.height - this.yes.height - 8;
        if (this.type == 1) {
            this.yes.posX = this.left + (this.width - this.yes.width) / 2;
            return;
        }
        this.no = new Button("\u53d6\u6d88", InputUtil.font);
        this.no.listener = this;
        this.yes.posX = this.left + this.width / 4 - this.yes.width / 2;
        this.no.posX = this.left + this.width * 3 / 4 - this.no.width / 2;
        this.no.posY = this.yes.posY;
    }
}
