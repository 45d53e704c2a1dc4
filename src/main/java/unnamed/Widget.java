/*
 * A base widget holding a font, flags, per-direction key codes and a listener. handleInput and
 * dispatchKey turn left, right and back input into fireEvent calls carrying the matching key code.
 * clearKeys sets the four direction codes to -1, which fireEvent drops.
 */
package unnamed;

import game.GameCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Widget {
	public Font font;
	public boolean visible = true;
	private boolean activatable = true;
	public int upKey = 1;
	public int downKey = 2;
	public int leftKey = -2;
	public int rightKey = -3;
	 private int backKey = -4;
	 public boolean enabled = true;
	 public EventListener listener;

	public Widget() {
	}

	public void paint(Graphics g) {
		if (this.font != null) {
			g.setFont(this.font);
		}

	}

	public void onSelect() {
		this.dispatchKey();
	}

	public void onShow() {
	}

	public void handleInput() {   //处理输入
		if (InputUtil.leftPressed()) {
			this.fireEvent(false, this.leftKey);
		} else if (InputUtil.rightPressed()) {
			this.fireEvent(false, this.rightKey);
		}
	}

	public void fireEvent(boolean enterFlag, int eventKey) {
		// An event is sent when enterFlag is false or the widget is not activatable, and only with
		// a listener and a key other than -1. Every call here passes false.
		if ((!this.activatable || !enterFlag) && this.listener != null && eventKey != -1) {
			this.listener.onWidgetEvent(this, eventKey);
			
		}
	}

	public final void dispatchKey() {
		// A disabled widget reads keyChangeAction instead of pressAction. Action 8 sends backKey,
		// 98 sends rightKey and 99 sends leftKey; any other action sends nothing.
		int operation = GameCanvas.pressAction;
		if (!this.enabled) {
			operation = GameCanvas.keyChangeAction;
		}

		switch (operation) {
		case 8:
			this.fireEvent(false, this.backKey);
			return;
		case 98:
			this.fireEvent(false, this.rightKey);
			break;
		case 99:
			this.fireEvent(false, this.leftKey);
			return;
		default:
		}
	}

	public final void clearKeys() {
		this.downKey = -1;
		this.upKey = -1;
		this.rightKey = -1;
		this.leftKey = -1;
	}

	public boolean isHit() {
		return false;
	}

	/**
	 * Draws the widget as the selected one; a plain widget looks the same either way.
	 */
	public void render(Graphics g) {
		this.paint(g);
	}

	/**
	 * Whether taps reach the widget.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Whether the widget can take the keys.
	 */
	public boolean isFocusable() {
		return this.activatable;
	}
}
