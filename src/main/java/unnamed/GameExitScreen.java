/*
 * A modal confirmation screen that ends the game according to exitCode and the chosen action.
 * handleInput maps a touch near either bottom corner to action 0 or 1, then hides the screen,
 * quits, or opens a browser page and then quits. exitGame instead passes the code to the Lua
 * function gameExit.
 */
package unnamed;

// 游戏退出确认界面
public final class GameExitScreen extends BaseScreen implements Screen {

	private int exitCode;
	
	public GameExitScreen(int code) {
		this.exitCode = code;
		this.setModal(true);
	}
	
	public final void exitGame() {
		GameEngine engine = GameEngine.getInstance();
		Closure closure = (Closure) engine.getScriptEngine().getGlobals().get("gameExit");
		engine.getScriptEngine().call(closure, this, new Long(this.exitCode), null);
	}
	
	public final void handleInput(int actionId, int inputType) {
		// Input types 1, 3 and 4 are ignored; type 2 carries a touch point.
		if (inputType != 1) {
			if (inputType != 3) {
				if (inputType != 4) {
					GameEngine engine = GameEngine.getInstance();
					
					if (inputType == 2) {
						// A touch packs x into the high 16 bits and y into the low 16: 0x0028012C
						// gives x 40 and y 300, which becomes action 0.
						int touchX = (actionId >> 16) & 0xFFFF;
						int touchY = actionId & 0xFFFF;
						
						// touches below y 270 map to the left / right soft keys
						if (touchY > 270) {
							if (touchX <= 50) {
								actionId = 0;
							} else if (touchX >= 190) {
								actionId = 1;
							}
						}
					}
					
					// Actions 1 and 8 close the screen, and only exit code 1 also quits the game.
					if (actionId == 1 || actionId == 8) {
						this.hide();
						if (this.exitCode == 1) {
							engine.quitGame();
							return;
						}
					} else if (actionId == 0) {
						if (this.exitCode == 0) {
							this.hide();
							engine.quitGame();
						} else {
							engine.getGameScreen().getPlatform().openBrowser("http://wap.portal.example/gamecms/go/jpgd");
							engine.quitGame();
						}
					}
				}
			}
		}
	}
	
	public final void dispose() {
		this.releaseChildren();
	}
}
