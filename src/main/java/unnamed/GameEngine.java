// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

import main.GameMIDlet;

public final class GameEngine
{
    public static GameEngine getInstance() { return null; }
    public static String getString(int id) { return null; }
    public static int getTick() { return 0; }
    public static int getFrameCounter() { return 0; }
    public static boolean isFullVersion() { return false; }
    public ScriptEngine getScriptEngine() { return null; }
    public SoundPlayer getSoundPlayer() { return null; }
    public GameScreen2 getGameScreen() { return null; }
    public Level getLevel() { return null; }
    public PlayerSprite getPlayer() { return null; }
    public void setPlayer(PlayerSprite player) {}
    public void addUnit(Unit unit) {}
    public Screen getOverlay() { return null; }
    public boolean isSoundOn() { return false; }
    public void setSoundEnabled(boolean on) {}
    public void pause() {}
    public void onBrowserOpened() {}
    public void showTitle(TitleLoader title) {}
    public void setLevel(int levelNumber) {}
    public void goToLevel(int levelNumber) {}
    public void finishLevel(boolean won) {}
    public void openMenu(int menuType) {}
    public void openScreen(int id) {}
    public void pushScreen(Screen screen) {}
    public void popScreen() {}
    public boolean hasScreen(Screen screen) { return false; }
    public void onBackKey() {}
    public void selectOption(int option) {}
    public void changeOption(int option) {}
    public void applyOption(int option) {}
    public void returnToMap() {}
    public void saveProgress() {}
    public void saveGame() {}
    public void resetGame() {}
    public int[] getHighScores() { return null; }
    public void setHighScores(int[] scores) {}
    public void showCheatInfo() {}
}
