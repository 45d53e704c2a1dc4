/*
 * Runs a short camera shake, with optional full-screen flashes, as a pushed screen backed by one
 * shared instance. startEffect saves the camera target only when no shake is running, clears the
 * target, freezes the game view, adds eight steps and pushes the screen if it is absent. Each
 * paint consumes one step and shifts the camera one pixel diagonally, alternating direction; at
 * zero it resets the shift, restores the saved target and hides. Input meanwhile goes to the
 * player.
 */
package unnamed;

public final class ShakeEffect extends BaseScreen implements Drawable {

    private int shakeSteps = 0;
    private boolean flashOn;

    private static final ShakeEffect instance = new ShakeEffect();
    private Unit savedTarget;

    private int flashCounter;

    public static void startEffect(boolean flash) {
        instance.setActive(false);
        ShakeEffect effect = instance;
        GameEngine engine;
        GameView gameview = (engine = GameEngine.getInstance()).getGameScreen();
        // The camera target is saved when a shake starts, cleared while shaking and restored when
        // the steps run out.
        if (effect.shakeSteps <= 0) {
            effect.savedTarget = gameview.getTarget();
        }
        gameview.setTarget(null);
        gameview.setFrozen(true);
        // Calls stack, so two starts before the shake ends give 16 steps.
        effect.shakeSteps += 8;
        if (!engine.hasScreen(effect)) {
            engine.pushScreen(effect);
        }
        effect.flashOn = flash; effect.flashCounter = 0;
    }


    public final void handleInput(int code, int type) {
        PlayerSprite player;
        if ((player = GameEngine.getInstance().getPlayer()) != null) {
            player.onMoveBy(code, type);
        }
    }

@Override
    public final void paint(Graphics2 d) {
        GameView camera = GameEngine.getInstance().getGameScreen();
        if (shakeSteps <= 0) {
            camera.shift(0, 0);
            GameEngine.getInstance().getGameScreen().setTarget(savedTarget);
            shakeSteps = 0; hide();
            return;
        }
        --shakeSteps;
        int dy = 0, dx = 0;
        if (shakeSteps % 2 == 0) {
            dx = -1; dy = -1;
        } else {
            dx = 1; dy = 1;
        }
        camera.shift(dx, dy);
        // Because of the post-increment, the area is filled only on the first and third paint
        // after a start, and flashing turns off from the fifth paint.
        if (flashCounter++ > 3) { flashOn = false; }
        if (flashOn && flashCounter % 2 != 0) {
            d.setColor(0x00ffffff);
            d.fillRect(0, 0, 240, 320);
        }
    }
}
