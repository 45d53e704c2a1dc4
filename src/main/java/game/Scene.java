package game;

import javax.microedition.lcdui.Graphics;

/**
 * What the canvas loop runs: update once a frame, render when the canvas paints.
 */
public interface Scene {

    void update();

    void render(Graphics g);
}
