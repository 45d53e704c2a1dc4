/*
 * A text button sized from its font and drawn by Frame.paint, through paintWithColor when not
 * highlighted and through render when highlighted. Its drawText and fillBackground are empty, so
 * those two methods give the whole look. style chooses the fill and text colors, and usable
 * switches the text to a separate disabled color. handleInput reports key 1 to the listener when
 * the pointer is inside the button.
 */
package unnamed;

import game.GameCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Button extends Frame {
	public boolean usable;
	public byte style;

	/**
	 * Height is the font height plus 4 and width is the text width plus 24, so a 30-pixel text in
	 * a 12-pixel font gives a 54 by 16 button.
	 */
	public Button(String buttonText, Font font) {
		this.usable = true;    //默认为可操作
		this.style = 0;
		this.text = buttonText;
		this.font = font;
		int textWidth = font.stringWidth(buttonText);
		this.height = this.font.getHeight() + 4;
		this.width = textWidth + 10 + 10 + 4;
	}

	public static Button create(String buttonText, Font font) {		//与上面一个以调用的是构造方法生成按钮，差别只在与文本的宽度的计算上
		int textWidth = font.stringWidth(buttonText);
		Button button;
		(button = new Button(buttonText, font)).width = textWidth + 2 + 2 + 4;
		return button;
	}

	public Button(String buttonText, Font font, int buttonWidth) {
		this(buttonText, font); 		//先实例对象
		this.width = buttonWidth;		//设置宽度
	}

	public final void drawText(Graphics g) {

	}

	/**
	 * Styles 0 and 2 fill the rectangle before drawing the text, while style 1 draws only the
	 * text. Any other style sets the font and draws nothing.
	 */
	public final void paintWithColor(Graphics g) {
		if (super.font != null) {
			g.setFont(super.font);
		}

		switch (this.style) {
			case 0:
			case 2:
				g.setColor(12703200);
				g.fillRect(this.posX, this.posY, this.width, this.height);
				if (this.usable) {
					g.setColor(0);
				} else {
					g.setColor(6323083);
				}

				// The text is centered on the rectangle's midpoint, so posX 10 with width 54 gives
				// a center x of 37.
				Bounds.drawCentered(g, this.text, this.posX + (this.width >> 1), this.posY + (this.height >> 1));
				return;
			case 1:
				if (this.usable) {
					g.setColor(16748288);
				} else {
					g.setColor(6323083);
				}

				Bounds.drawCentered(g, this.text, this.posX + (this.width >> 1), this.posY + (this.height >> 1));
		}
	}

	public final void render(Graphics g) {//绘制按钮
		if (super.font != null) {
			g.setFont(super.font);
		}

		// Styles 0 and 1 look the same here, and style 2 differs only in the text color it uses
		// while usable.
		switch (this.style) {
			case 0:
			case 1:
				if (this.usable) {
					g.setColor(3315412);
				} else {
					g.setColor(9868950);
				}

				g.fillRect(this.posX, this.posY, this.width, this.height);
				if (this.usable) {
					g.setColor(0);
				} else {
					g.setColor(6323083);
				}

				Bounds.drawCentered(g, this.text, this.posX + (this.width >> 1), this.posY + (this.height >> 1));
				return;
			case 2:
				if (this.usable) {
					g.setColor(3315412);
				} else {
					g.setColor(9868950);
				}

				g.fillRect(this.posX, this.posY, this.width, this.height);
				if (this.usable) {
					g.setColor(16777215);
				} else {
					g.setColor(6323083);
				}

				Bounds.drawCentered(g, this.text, this.posX + (this.width >> 1), this.posY + (this.height >> 1));
		}
	}

	public final void fillBackground(Graphics g, int color) {

	}

	public final void handleInput() {
		// Reports key 1 whenever the pointer is inside the button, whether or not usable is set.
		if (Bounds.contains(GameCanvas.pointerX, GameCanvas.pointerY, super.posX, super.posY, super.width, super.height)) {
			System.out.println("**********button has pressed*********************");
			if (this.listener != null) {
				this.listener.onWidgetEvent(this, 1);
			}
		}

	}
}
