/*
 * Marks the game as standalone, installs a new Globals as the canvas scene, and starts the
 * GameCanvas loop on its own thread.
 */
package unnamed;

import game.GameCanvas;
import game.MyMidlet;

public class MainMidlet extends MyMidlet{

	public MainMidlet()
	{
		
		Globals.hosted = false;
		Globals.standalone = true;
		globals = new Globals();
		GameCanvas.setScene(globals);
		Globals.midlet = this;

		Thread canvasThread = new Thread(super.canvas);

		canvasThread.start();

	}

	private Globals globals;

}
