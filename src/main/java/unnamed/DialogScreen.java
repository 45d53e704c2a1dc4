/*
 * Draws a panel framed with pieces from I_System.xani, wraps its text to the panel width and may
 * offer left and right buttons. In mode 0 paint slides the panel in from x 128 toward left by 20
 * pixels a frame and shows text only once it arrives; any other mode skips the frame and blinks
 * the text. A countdown in paint can hide it, and handleInput hides it on any handled input when
 * there are no buttons, or after reporting a pressed button through onEvent.
 */
package unnamed;

public final class DialogScreen extends BaseScreen implements Screen {

    /**
     * Button-less dialog: f becomes the mode and the countdown starts at 30, so the 30th paint
     * hides it unless input does first. Wrap width is 240 - 2x - 4 * padding, so x 20 gives 240 -
     * 40 - 12 = 188.
     */
    public DialogScreen(int x, int y, String text, int f, int rgb) {
        this.leftButton = null;
        this.rightButton = null;
        this.left = x;
        this.top = y;
        this.color = rgb;
        this.lines = InfoBox
                .wrapText(text, 240 - (x << 1) - (padding << 2));
        this.mode = f;
        timer = 30;
        initAnim();
    }

    /**
     * Two-button dialog, left in mode 0. The timer starts at 0, so paint's first decrement takes
     * it to -1 and it keeps falling away from 0; only a button press hides it.
     */
    public DialogScreen(int x, int y, String text, String yes, String no,
            int rgb) {
        leftButton = null;
        rightButton = null;
        this.left = x;
        this.top = y;
        this.leftButton = yes;
        this.rightButton = no;
        this.color = rgb;
        this.lines = InfoBox
                .wrapText(text, 240 - (x << 1) - (padding << 2));
        timer = 0;
        initAnim();
    }

    /**
     * Rewraps with the stored left and sets the countdown to time / 80 paint calls, so 2000 gives
     * 25.
     */
    public final void setContent(String content, long time) {
        lines = InfoBox.wrapText(content,
                240 - (left << 1) - (padding << 2));
        timer = (int) (time / 80L);
    }

    private void initAnim() {
        frameAnim = Animation.load("I_System.xani");
        titleTick = frameAnim.frameAt(titleFrames[0], 0);
        bodyTick = frameAnim.frameAt(bodyFrames[0], 0);
        // The slide restarts from 128; with left 20 paint steps 108, 88, 68, 48, 28, then snaps to
        // 20 because 8 would pass it.
        panelX = 128;
    }

    public final void handleInput(int key, int type) {
        if (type == 1 || type == 3 || type == 4) {
            return;
        }
        if (leftButton == null && rightButton == null) {
            hide();
            return;
        }
        if (type == 2) {
            // touch position: x in the high 16 bits, y in the low 16 bits
            int x = (key >> 16) & 0x0000FFFF;
            int y = key & 0x0000FFFF;
            // Hit zones cover the bottom two line heights of the panel and 50 pixels in from each
            // side edge, using the panelHeight and panelX from the last paint.
            if (y > top + panelHeight - (InfoBox.lineHeight << 1)
                    && y <= top + panelHeight) {
                if (x <= panelX + 50 && x >= panelX) {
                    key = 0;
                } else if (x > (240 - panelX) - 50
                        && x <= 240 - panelX) {
                    key = 1;
                }
            }
        }
        // Keys arrive as 0 for the left button and 1 for the right, either directly or from the
        // touch mapping above; a touch outside both zones reaches the switch with its packed value
        // unchanged.
        switch (key) {
            case 0:
                if (leftButton != null) {
                    onEvent(
                            1,
                            this, new Integer(key));
                    hide();
                }
                break;

            case 1:
                if (rightButton != null) {
                    onEvent(
                            1,
                            this, new Integer(key));
                    hide();
                }
                break;
        }
    }

    public final void paint(Graphics2 g) {
        // The countdown runs before any drawing, so the paint that reaches 0 draws nothing.
        timer--;
        if (timer == 0) {
            hide();
            return;
        }
        super.paint(g);
        if (mode == 0) {
            if (panelX - 20 < left) {
                panelX = left;
            } else {
                panelX -= 20;
            }
            // One line height per text line plus one spare, plus buttonHeight when a button
            // exists; handleInput's hit zones read this value.
            panelHeight = (lines.length + 1) * InfoBox.lineHeight;
            if (leftButton != null || rightButton != null) {
                panelHeight += InfoBox.buttonHeight;
            }
            g.fillAlphaRect(panelX, top, 240 - (panelX << 1),
                    panelHeight, 1316900, 80);
            // Edge pieces are rowHeight wide and the count rounds up: panelX 20 gives 240 - 40 -
            // 10 = 190, and 190 / 3 leaves 1, so 64 pieces are drawn.
            int segs = 240 - (panelX << 1) - (marginX << 1);
            int horizontalCount;
            if (segs % rowHeight == 0) {
                horizontalCount = segs / rowHeight;
            } else {
                horizontalCount = segs / rowHeight + 1;
            }
            for (int i = 0; i < horizontalCount; i++) {
                frameAnim.draw(g, panelX + marginX + (i * rowHeight),
                        top - 1, bodyFrames[0], bodyTick, 0, false);
                frameAnim.draw(g, panelX + marginX + (i * rowHeight),
                        top + panelHeight + 1, bodyFrames[1], bodyTick,
                        0, false);
            }

            segs = panelHeight - (marginX << 1);
            int verticalCount;
            if (segs % rowHeight == 0) {
                verticalCount = segs / rowHeight;
            } else {
                verticalCount = segs / rowHeight + 1;
            }
            for (int i = 0; i < verticalCount; i++) {
                frameAnim.draw(g, panelX, top + marginX + (i * rowHeight),
                        bodyFrames[2], bodyTick, 0, false);
                frameAnim.draw(g, 240 - panelX, top + marginX
                        + (i * rowHeight), bodyFrames[3], bodyTick, 0, false);
            }

            // titleFrames 0 to 3 are the top-left, top-right, bottom-left and bottom-right
            // corners; bodyFrames 0 to 3 above are the top, bottom, left and right edges.
            frameAnim.draw(g, panelX, top, titleFrames[0], titleTick, 0, false);
            frameAnim.draw(g, (240 - panelX) + 1, top - 1, titleFrames[1],
                    titleTick, 0, false);
            frameAnim.draw(g, panelX - 1, top + panelHeight + 2, titleFrames[2],
                    titleTick, 0, false);
            frameAnim.draw(g, 240 - panelX, top + panelHeight, titleFrames[3],
                    titleTick, 0, false);
        }
        // Mode 0 shows text once the slide ends; other modes skip ticks where tick % mode is 1, so
        // mode 2 shows it on even ticks.
        if ((mode == 0 && panelX == left)
                || (mode != 0 && GameEngine.getTick() % mode != 1)) {
            long prev = color;
            // A single line is centred at x 120 with align 1; more lines are left-aligned at left
            // + 8, each drawText result feeding the next call.
            if (lines.length == 1) {
                prev = InfoBox.drawText(g, lines[0], 120,
                        top + (InfoBox.lineHeight >> 1), prev, 1);
            } else {
                for (int i = 0; i < lines.length; i++) {
                    prev = InfoBox.drawText(g, lines[i], left + 8,
                            top + (i * InfoBox.lineHeight)
                            + (InfoBox.lineHeight >> 1), prev, 0);
                }
            }
            g.setColor(color);
            if (leftButton != null) {
                g.drawText(leftButton, left + 8, (top + panelHeight)
                        - InfoBox.lineHeight - padding, 0);
            }
            if (rightButton != null) {
                // Mirrors the left button's inset: the text ends 8 pixels in from 240 - left.
                int dx = InfoBox.font.stringWidth(rightButton) + 8;
                g.drawText(rightButton, (240 - left) - dx, (top + panelHeight)
                        - InfoBox.lineHeight - padding, 0);
            }
        }
    }

    public final void dispose() {
        releaseChildren();
    }

    private int titleFrames[] = {
        4, 5, 6, 7
    };
    private int bodyFrames[] = {
        8, 9, 10, 11
    };
    private Animation frameAnim;
    private int titleTick;
    private int bodyTick;
    private static int padding = 3;
    private String lines[];
    private String leftButton;
    private String rightButton;
    private int left;
    private int top;
    private int color;
    private int mode;
    private static int marginX = 5;
    private static int rowHeight = 3;
    private int panelX;
    private int panelHeight;
    private int timer;

}
