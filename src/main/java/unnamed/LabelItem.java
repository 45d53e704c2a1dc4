/*
 * A text label widget that keeps its own position, size, color and optional font, and draws its
 * string with anchor 0 (top-left) through drawText. paint applies the stored color unless it holds
 * the 0x1ff01 marker, while render always forces white; both end in drawText, which changes the
 * font only when one is set. Hit tests compare the pointer position held in GameCanvas with the
 * stored rectangle, and handleInput reports a hit to the listener as event 1.
 */
package unnamed;

import game.GameCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LabelItem extends Widget{

    public int color;
    public String text;
    public int posX;
    public int posY;
    public int width;
    public int height;
    
    public ItemList owner;
    public byte flags;

    
    /**
     * Only this constructor sets posX to 5; the others leave it at 0.
     */
    public LabelItem() {
        this.flags = 0;
        // 0x1ff01 means "no color set": paintWithColor keeps the current color
        this.color = 0x1ff01;
        this.posX = 5;
    }
    
    /**
     * Width and height stay 0 here, so hit tests use an empty rectangle until a caller sets them.
     */
    public LabelItem(final String s) {
        this.flags = 0;
        this.color = 0x1ff01;
        this.text = s;
    }
    
    public LabelItem(final int color, final String text, final Font f) {
        this.flags = 0;
        this.color = 0x1ff01;
        // A caller passing 0x1ff01 gets the marker back, so paintWithColor will not change the
        // color.
        this.color = color;
        super.font = f;
        this.text = text;
        // The size is measured once here, so later changes to text or font do not update width or
        // height.
        this.width = f.stringWidth(this.text);
        this.height = f.getHeight();
    }
    
    @Override
    public void render(final Graphics g) {
        this.drawWhiteText(g);
    }
    
    public void paintWithColor(final Graphics g) {
        if (this.color != 0x1ff01) {
            g.setColor(this.color);
        }
        this.drawText(g);
    }
     
    public void drawText(final Graphics g) {
        if (super.font != null) {
            g.setFont(super.font);
        }
        if (this.text != null) {
            g.drawString(this.text, this.posX, this.posY, '\0');
        }
        
    }
    
    public final void drawWhiteText(final Graphics g) {
        // 16777215 is 0xFFFFFF, full white.
        g.setColor(16777215);
        this.drawText(g);
    }
    @Override
    public void paint(final Graphics g) {
        this.paintWithColor(g);
    }
    
    public void fillBackground(final Graphics graphics, final int color) {
        graphics.setColor(color);
        graphics.fillRect(this.posX, this.posY, this.width, this.height);
    }
    
    public final boolean contains(final int px, final int py) {
        return Bounds.contains(px, py, this.posX, this.posY, this.width, this.height);
    }
    @Override
    public boolean isEnabled() {
        return true;
    }
    @Override
    public boolean isFocusable() {
        return true;
    }
    @Override
    public void handleInput() {
        if (Bounds.contains(GameCanvas.pointerX, GameCanvas.pointerY, this.posX, this.posY, this.width, this.height)) {
            System.out.println("**********baseItem has pressed*********************");
            if (this.listener != null) {
                this.listener.onWidgetEvent(this, 1);
            }
        }
    }
    @Override
    public void onShow() {
    }
    @Override
    public final boolean isHit() {
        return Bounds.contains(GameCanvas.pointerX, GameCanvas.pointerY, this.posX, this.posY, this.width, this.height);
    }
}
