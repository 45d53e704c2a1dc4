/*
 * A label drawn over a filled rectangle. paint is final and chooses its path by highlighted:
 * fillBackground, render and then drawText, or paintWithColor and then drawText. Subclasses change
 * the look only by overriding those steps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Frame extends LabelItem {
	   public boolean highlighted;

	   public Frame() {
	   }

	   public void paintWithColor(Graphics g) {
	      g.setColor(14013909);
	      g.fillRect(this.posX, this.posY, this.width, this.height);
	      this.drawText(g);
	   }
	public void render(Graphics g)
    {
       g.setColor(0x59A9DE);
       g.fillRect(posX, posY, width, height);
       drawText(g);
    }
    public void fillBackground(Graphics g, int color)
    {
       g.setColor(0x59A9DE);
       g.fillRect(posX, posY, width, height);
    }

	   public final void paint(Graphics g) {
	      if(this.highlighted) {
	         this.fillBackground(g, this.color);
	         this.render(g);
	         this.drawText(g);
	      } else {
	         this.paintWithColor(g);
	         this.drawText(g);
	      }

	   }
}
