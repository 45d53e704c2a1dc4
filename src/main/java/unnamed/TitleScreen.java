/*
 * Plays an intro sequence of PNG images and xani animations that loadResource puts into the
 * parallel frames and frameTypes vectors, type 0 for images and 1 for animations, on a white 240
 * by 320 screen. The first pass holds each image for 3000 ms divided by the frame count and each
 * animation until it is done, then adds a Menu, sets finished and plays menu.mid. Once finished,
 * paint redraws the last frame with blinking text, input opens menu 0, and a menu event swaps in
 * the scripts' resources and replays them.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends BaseScreen implements Screen {

    private Vector frames;
    private Vector frameTypes;
    private Vector scripts;
    private long lastTime;
    private int frameDelay;
    private int frameIndex = -1;
    private Animation currentAnim = null;
    private short animTick;
    private static int totalDuration = 3000;
    private String text;
    private int textLeft;
    private int textTop;
    private int textColor;
    private int textOutlineColor;
    private int textAlign;
    private VolumeBar background = null;
    private Menu menu;
    private boolean finished;

    public final void setTextArea(String text, int left, int top, int color, int outlineColor, int align) {
        this.text = text;
        this.textLeft = left;
        this.textTop = top;
        this.textColor = color;
        this.textOutlineColor = outlineColor;
        this.textAlign = align;
    }

    /**
     * The suffix picks the type and other suffixes add nothing; an exception is swallowed before
     * either vector changes, so frames and frameTypes stay index-aligned. Only the PNG path opens
     * a stream, which finally closes.
     */
    public final void loadResource(String idomain) {
        DataInputStream dis = null;
        try {
            if (idomain.endsWith("png")) {
                Image img = Image.createImage(dis = ResourceCache.getInstance()
                    .openStream(idomain));
                frames.addElement(img);
                frameTypes.addElement(new Integer(0));
                return;
            }
            if (idomain.endsWith("xani")) {
                Animation anim = Animation.load(idomain);
                frames.addElement(anim);
                frameTypes.addElement(new Integer(1));
            }

            return;
        } catch (Exception e) {
            return;
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (Exception x) {
            }
        }
    }

    public final void addScript(String script) {
        this.scripts.addElement(script);
    }

    public final void handleInput(int key, int type) {
        // Input is ignored until the sequence ends; then type 0 or 2 leaves for menu 0 and other
        // types do nothing.
        if (!finished) {
            return;
        }
        if (type == 0 || type == 2) {
            hide();
            GameEngine.getInstance().openMenu(0);
            return;
        }
    }

    public final void paint(Graphics2 g) {
        g.setColor(0x00FFFFFF);
        g.fillRect(0, 0, 240, 320);
        super.paint(g);
        if (finished) {
            // In the finished state images advance one per paint rather than by frameDelay, and
            // animations advance once isFrameDone reports the end.
            if (frameIndex < frameTypes.size()) {
                int type = ((Integer) frameTypes.elementAt(frameIndex)).intValue();
                if (type == 0) {
                    g.drawImageAnchored((Image) frames.elementAt(frameIndex), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                    frameIndex++;
                } else if (type == 1) {
                    Animation anim = (Animation) frames.elementAt(frameIndex);
                    if (anim != this.currentAnim) {
                        this.currentAnim = anim;
                        this.animTick = this.currentAnim.frameAt(0, 0);
                    }
                    drawAnimation(g, this.currentAnim);
                    if (this.currentAnim.isFrameDone(0, this.animTick)) {
                        frameIndex++;
                    }
                }
                if (frameIndex >= frameTypes.size()) {
                    // Past the end, frameIndex is clamped to the last frame so later paints redraw
                    // it; the text is skipped on ticks where tick % 5 is 1, or when it is null or
                    // empty.
                    frameIndex = frameTypes.size() - 1;
                    if (GameEngine.getTick() % 5 == 1 || text == null || text.equals("")) {
                        return;
                    }
                    // Packs the outline colour from bit 24 up and the text colour's low 24 bits
                    // below, so outline 0x123456 with colour 0xFF0000 gives 0x123456FF0000.
                    InfoBox.drawText(g, text, textLeft, textTop, (long) textOutlineColor << 24 | (textColor & 0xFFFFFFL), textAlign);
                }
            }
            return;
        }
        if (frameIndex < 0) {
            // First paint only: the 3000 ms budget is split evenly, so 4 frames give 750 ms each;
            // at least one resource must be loaded, since a size of 0 divides by zero.
            frameDelay = totalDuration / frameTypes.size();
            lastTime = System.currentTimeMillis();
            frameIndex++;
        }
        if (frameIndex < frameTypes.size()) {
            int type = ((Integer) frameTypes.elementAt(frameIndex)).intValue();
            if (type == 0) {
                g.drawImageAnchored((Image) frames.elementAt(frameIndex), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                if (System.currentTimeMillis() - lastTime > frameDelay) {
                    lastTime = System.currentTimeMillis();
                    frameIndex++;

                }
            } else if (type == 1) {
                Animation anim = (Animation) frames.elementAt(frameIndex);
                // Switching to a new animation restarts its tick from frame 0.
                if (anim != this.currentAnim) {
                    this.currentAnim = anim;
                    this.animTick = this.currentAnim.frameAt(0, 0);
                }
                drawAnimation(g, this.currentAnim);
                if (this.currentAnim.isFrameDone(0, this.animTick)) {
                    lastTime = System.currentTimeMillis();
                    frameIndex++;
                }
            }
        }
        // The menu null check makes this run once, on the paint that steps past the last frame.
        if (frameIndex == frameTypes.size() && this.menu == null) {
            this.menu = new Menu(0, 0);
            this.addChild(menu);
            finished = true;
            // Back to the last frame, which the finished branch keeps drawing.
            frameIndex--;
            SoundPlayer player = GameEngine.getInstance().getSoundPlayer();
            if (player != null) {
                player.play("menu.mid");
            }
        }
    }

    private void drawAnimation(Graphics2 g, Animation anim) {
        // Clears to white before each animation frame, so the previous frame does not show
        // through.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);
        {
            try {
                // If nextFrame throws, the previous tick is drawn again.
                this.animTick = anim.nextFrame(0, this.animTick);
            } catch (Exception e) {
            }
            anim.draw(g, 120, 160, 0,
                    this.animTick, 0, false);
        }
    }

    public final void dispose() {
        // Frees each entry by its recorded type, then empties and drops all three vectors.
        for (int i = 0; i < frameTypes.size(); i++) {
            int type = ((Integer) frameTypes.elementAt(i)).intValue();
            if (type == 0) {
                ResourceCache.release(frames.elementAt(i));
            } else if (type == 1) {
                ((Animation) frames.elementAt(i)).release();
            }
        }
        this.frameTypes.removeAllElements();
        this.frames.removeAllElements();
        this.scripts.removeAllElements();
        this.frameTypes = null;
        this.frames = null;
        this.scripts = null;
        releaseChildren();
    }

    public TitleScreen() {
        scripts = new Vector(2, 2);
        frames = new Vector(2, 2);
        frameTypes = new Vector(2, 2);
    }

    public final void onEvent(int action, Object source, Object payload) {
        super.onEvent(action, source, payload);
        // Acts only on action 0 with payload 0; the payload must be an Integer for the cast.
        if (action == 0
                && ((Integer) payload).intValue() == 0) {
            // A null source skips the sequence straight to the finished state.
            if (source == null) {
                this.menu = new Menu(0, 0);
                this.addChild(menu);
                finished = true;
                // The finished branch keeps drawing the last frame, as at the sequence's end.
                frameIndex = frameTypes.size() - 1;
            } else if (source == menu) {
                // Without scripts, choosing from the menu just leaves for menu 0.
                if (scripts.size() == 0) {
                    this.hide();
                    GameEngine.getInstance().openMenu(0);
                    return;
                }

                // release the current frames, then load the scripted ones
                for (int i = 0; i < frameTypes.size(); i++) {
                    int type = ((Integer) frameTypes.elementAt(i)).intValue();
                    if (type == 0) {
                        ResourceCache.release(frames.elementAt(i));
                    } else if (type == 1) {
                        ((Animation) frames.elementAt(i)).release();
                    }
                }
                frameTypes.removeAllElements();
                frames.removeAllElements();
                for (int i = 0; i < scripts.size(); i++) {
                    loadResource((String) scripts.elementAt(i));
                }
                // finished stays true, so the scripted frames play through the finished branch of
                // paint: one paint per image, each animation to its end, then the last frame stays
                // with its text.
                frameIndex = 0;
            }
        }
    }
}
