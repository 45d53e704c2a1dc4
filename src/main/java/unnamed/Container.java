/*
 * A screen panel that lays itself out from GameCanvas's screen size and paints a list of child
 * widgets. layout sets the outer rectangle for a layout type and derives an inner rectangle from
 * it. paint draws the background before setting the clip to the outer rectangle, then paints each
 * child, which must be a Widget. isHit tests the pointer against the inner rectangle only.
 */
package unnamed;

import game.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Container extends Widget {
	public Vector children = new Vector();
	public int width;
	public int height;
	public int x;
	public int y;
	public int innerX;
	public int innerY;
	public int innerWidth;
	public int innerHeight;
	private String title;
	

	public Container() {
		this.layout((byte) 0);
	}

	public final void layout(byte type) {
		int screenWidth = GameCanvas.screenWidth;
		int screenHeight = GameCanvas.screenHeight;
		if (type == 0) {
			this.y = 0;
			this.x = 0;
			this.width = screenWidth;
			this.height = screenHeight;
		} else if (type == 1) {
			// On screens wider than 220, type 1 takes two thirds of the screen width, otherwise
			// four fifths of the current width. A 240 by 320 screen gives 160 by 106 at x 40, y
			// 107.
			this.width = screenWidth > 220 ? screenWidth * 2 / 3 : this.width * 4 / 5;
			this.height = screenHeight > 300 ? screenHeight / 3 : screenHeight / 2;
			// The shift binds looser than the minus, so this halves the leftover width to center
			// the panel. Types other than 0, 1, 4, 5 and 6 keep the old rectangle.
			this.x = screenWidth - this.width >> 1;
			this.y = screenHeight - this.height >> 1;
		} else if (type == 4) {
			this.width = screenWidth * 8 / 9;
			this.height = screenHeight * 3 / 5;
			this.x = screenWidth - this.width >> 1;
			this.y = (screenHeight - this.height) / 3;
		} else if (type == 5) {
			this.width = screenWidth;
			this.height = screenHeight - 50;
			this.x = 0;
			this.y = 25;
		} else if (type == 6) {
			this.width = screenWidth;
			this.height = 150;
			this.x = screenWidth - this.width >> 1;
			this.y = (screenHeight - this.height) / 3;
		}

		this.title = null;			   //限制屏幕边界
		// The inner area is inset 1 pixel on every side, plus InputUtil.border at top and bottom.
		// With border 2 and height 100, innerY is y + 3 and innerHeight is 94.
		this.innerX = this.x + 1;
		this.innerWidth = this.width - 2;
		this.innerY = this.y + 1 + InputUtil.border;
		this.innerHeight = this.height - 1 - 1 - InputUtil.border - InputUtil.border;
	}

	public void paintBackground(Graphics g) {   //背景需要在子类中重写
	}

	@Override
	public void paint(Graphics g) {
		this.paintBackground(g);
		g.setClip(this.x, this.y, this.width, this.height);   //把图像限制在矩形框中

		for (int i = 0; i < this.children.size(); ++i) {      //依次调用其子画笔
			((Widget) this.children.elementAt(i)).paint(g);
		}

	}

	public final boolean isHit() {
		return  Bounds.contains(GameCanvas.pointerX, GameCanvas.pointerY, this.innerX, this.innerY, this.innerWidth, this.innerHeight);
	}
}
