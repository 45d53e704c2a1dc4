/*
 * A sound screen with two modes: mode 0 answers a sound on/off prompt and mode 1 raises or lowers
 * the volume. loadSettings calls the script global "gameSound" with this screen and the mode, then
 * reads layout, colours and a UI resource from the returned table. handleInput changes the
 * SoundPlayer volume in steps of 20, and paint shows the volume as 0 to 5 steps using bars, an
 * image list or an animation. loadSettings must run before paint or dispose, since both cast
 * uiObject according to uiType.
 */
package unnamed;

public final class VolumeBar extends BaseScreen implements Screen {

    private int mode;
    private SoundPlayer soundPlayer;

    private int posX;
    private int posY;

    private int width;
    private int height;

    private int increase;
    private int color;
    private int fillColor;
    /**
     * 0 draws plain bars, 1 uses an ImageListPainter and 2 uses an Animation; uiObject starts as
     * the script's name for the resource and is replaced by the loaded object.
     */
    private int uiType;
    private Object uiObject;
    /**
     * Animation frame for uiType 2, moved forward on each paint.
     */
    private int frameIndex;

    public VolumeBar(int mode) {
        setActive(true);
        this.mode = mode;
        this.soundPlayer = GameEngine.getInstance().getSoundPlayer();
    }

    public final void loadSettings() {
        GameEngine engine;
        Closure volumeMsg;
        LuaTable volumeSettings;

        volumeMsg = (Closure)((engine = GameEngine.getInstance()).getScriptEngine().getGlobals().get("gameSound"));

        // The mode is passed as a Long; if the script returns nil, every setting keeps its default
        // of zero or null.
        if ((volumeSettings = (LuaTable)engine.getScriptEngine().call(volumeMsg, this, new Long(this.mode), null)) != null) {
            this.posX = (int) Numbers.toLong(volumeSettings.get("x")).longValue();
            this.posY = (int) Numbers.toLong(volumeSettings.get("y")).longValue();

            this.uiType = (int) Numbers.toLong(volumeSettings.get("UIType")).longValue();

            this.uiObject = volumeSettings.get("UI");

            this.width = (int) Numbers.toLong(volumeSettings.get("width")).longValue();
            this.height = (int) Numbers.toLong(volumeSettings.get("height")).longValue();

            this.increase = (int) Numbers.toLong(volumeSettings.get("increase")).longValue();

            this.color = (int) Numbers.toLong(volumeSettings.get("color")).longValue();
            this.fillColor = (int) Numbers.toLong(volumeSettings.get("fillColor")).longValue();

            switch (this.uiType) {
                case 0:     // plain bars
                    return;

                case 1:     // image list
                    this.uiObject = ImageListPainter.load((String)this.uiObject);
                    return;

                case 2:     // animation
                    this.uiObject = Animation.load((String)this.uiObject);
                    // Sets the animation's starting frame from the current volume.
                    this.updateFrame();
                    break;
            }

        }
    }

    /**
     * Key states 1, 3 and 4 are ignored. In mode 0, delta 0 starts playback, turns sound on and
     * closes the screen, and delta 1 just closes it.
     */
    public final void handleInput(int delta, int keyState) {
        if (keyState != 1 && keyState != 3 && keyState != 4) {
            GameEngine engine = GameEngine.getInstance();
            int volume;

            if (this.mode == 0) {
                if (delta == 0) {
                    engine.getSoundPlayer().startPlayback(false);
                    engine.setSoundEnabled(true);
                    this.hide();
                    return;
                } else if (delta == 1) {
                    this.hide();
                    return;
                }
                return;
            } else if (this.mode == 1) {
                switch (delta) {
                    case 3:
                    case 52:
                        volume = engine.getSoundPlayer().getVolume();
                        volume -= 20;  // decrease by 20 of 100

                        // The volume is not clamped at 0; updateFrame and paint treat any negative
                        // volume as 0 steps.
                        this.soundPlayer.setVolume(volume);
                        if (volume <= 0) {
                            this.soundPlayer.stop();
                            engine.setSoundEnabled(false);
                        }
                        this.updateFrame();

                        break;

                    case 4:
                    case 54:
                        volume = engine.getSoundPlayer().getVolume();
                        volume += 20;   // increase by 20 of 100

                        if (volume > 100) {
                            volume = 100;
                        }
                        // An index of -1 is taken as nothing playing, so playback is restarted and
                        // sound turned on before the volume is set.
                        if (this.soundPlayer.getCurrentIndex() == -1) {
                            this.soundPlayer.startPlayback(true);
                            engine.setSoundEnabled(true);
                        }

                        this.soundPlayer.setVolume(volume);
                        this.updateFrame();

                        break;

                    case 0:
                    case 1:
                    case 2:
                    case 53:
                        this.hide();
                        return;
                }
            }
        }
    }

    /**
     * Turns the volume into a step count and, for animation UI, picks that step's starting frame.
     */
    private void updateFrame() {
        GameEngine engine;
        int volume;
        int modifier;
        int steps;

        // volume in steps of 20; a remainder of 5 or more counts as a further step
        modifier = (steps = (volume = (engine = GameEngine.getInstance()).getSoundPlayer().getVolume()) < 0 ? 0 : volume) % 20;

        // For example, 45 gives 2 steps with a remainder of 5, so 3 steps; 44 stays at 2.
        steps /= 20;
        steps = (modifier >= 5) ? ++steps : steps;

        if (this.uiType == 2) {
            if (this.uiObject != null) {
                this.frameIndex = ((Animation) this.uiObject).frameAt(steps, 0);
            }
        }
    }

    public final void paint(Graphics2 g) {
        super.paint(g);

        // Only the volume mode draws anything beyond the base screen.
        if (mode == 1) {
            GameEngine engine;

            int volume;
            int modifier;
            int steps;

            // volume in steps of 20; a remainder of 5 or more counts as a further step
            modifier = (steps = (volume = (engine = GameEngine.getInstance()).getSoundPlayer().getVolume()) < 0 ? 0 : volume) % 20;

            steps /= 20;
            steps = (modifier >= 5) ? ++ steps : steps;

            int px = this.posX;
            int py = this.posY;
            int i;

            switch (this.uiType) {
                case 0:
                    for (i = 1; i <= 5; i++) {
                        if (i <= steps) {
                            g.setColor(this.fillColor);
                        } else {
                            g.setColor(this.color);
                        }
                        // Bar i is height + i*increase tall and is drawn one pixel narrower than
                        // its slot, so the bars are separated by a gap. Each bar starts increase
                        // higher than the last, and bars up to the step count use fillColor, e.g.
                        // 3 steps fill the first three.
                        g.fillRect(px, py, this.width - 1, this.height + (i * this.increase));
                        px += this.width;
                        py -= this.increase;
                    }
                    return;

                case 1:
                    ((ImageListPainter) this.uiObject).draw(g, this.posX, this.posY, steps, 3);
                    return;

                case 2:
                    // The frame moves forward on every paint, so the animation runs at the paint
                    // rate.
                    this.frameIndex = ((Animation) this.uiObject).nextFrame(steps, this.frameIndex);
                    ((Animation) this.uiObject).draw(g, this.posX, this.posY, steps, this.frameIndex, 0,  false);
                    break;
            }
        }
    }

    /**
     * Frees the resource that loadSettings loaded for this uiType, then the child screens.
     */
    public final void dispose() {
        if (this.uiType == 1) {
            ((ImageListPainter) this.uiObject).release();
        } else if (this.uiType == 2) {
            ((Animation) this.uiObject).release();
        }
        this.releaseChildren();
    }

}
