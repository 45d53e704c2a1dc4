package unnamed;

import game.DelayedTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The screen switch of the client: a screen number set as pendingValue opens that screen on the
 * next update, and firedValue is the screen on show. 1 is the main menu, 2 the challenges, 3 a
 * ranking, 6 the messages, 16 one message, 17 the reply to it, 32 a new challenge to the player
 * Session names, then the challenges. Panels are built off the canvas thread under the loading
 * notice, since they load from the server.
 */
public final class StageState extends DelayedTask implements Runnable, CommandListener {

    private int opening;
    private int replyBack;
    private TextBox replyBox;
    private Command send;

    /**
     * One frame of the screen on show: the topmost dialog takes the input if there is one, else
     * the screen; nothing takes it while a screen loads.
     */
    public void tick() {
        if (Globals.loading > 0) {
            return;
        }
        for (int i = Globals.dialogs.length - 1; i >= 0; i--) {
            if (Globals.dialogs[i] != null) {
                Globals.dialogs[i].update();
                return;
            }
        }
        Panel panel = Globals.current;
        if (panel != null) {
            panel.update();
        }
    }

    public void fire(int screen) {
        Globals.notice = null;
        if (screen == 17) {
            this.reply();
            return;
        }
        this.opening = screen;
        Globals.showLoading();
        new Thread(this).start();
    }

    public void run() {
        try {
            if (this.opening == 32) {
                Globals.newChallenge(Session.opponentId, Session.rankKey, Session.mode);
            }
            Panel panel = open(this.opening);
            if (panel != null) {
                panel.show();
                Globals.current = panel;
            }
        } finally {
            Globals.hideLoading();
        }
    }

    private static Panel open(int screen) {
        switch (screen) {
        case 1:
            return new MainMenu();
        case 2:
        case 32:
            return new ChallengeScreen();
        case 3:
            return new RankPageScreen();
        case 6:
            return new SysMessageWindow();
        case 16:
            return new MessageDetailPanel();
        default:
            Bounds.log("no screen " + screen);
            return null;
        }
    }

    /**
     * Asks for the reply to the message on show in a text box of its own; both commands go back
     * to the screen that asked for it.
     */
    private void reply() {
        this.replyBack = this.firedValue;
        this.replyBox = new TextBox("\u56de\u590d " + MessageDetailPanel.messageData.sender, "", 200, TextField.ANY);
        this.send = new Command("\u53d1\u9001", Command.OK, 1);
        this.replyBox.addCommand(this.send);
        this.replyBox.addCommand(new Command("\u8fd4\u56de", Command.BACK, 1));
        this.replyBox.setCommandListener(this);
        Globals.midlet.showScreen(this.replyBox);
    }

    /**
     * A reply the server does not take keeps the text box open, saying so in its title.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == this.send && !Globals.sendReply(MessageDetailPanel.messageData.id, this.replyBox.getString())) {
            this.replyBox.setTitle("\u53d1\u9001\u5931\u8d25, \u8bf7\u91cd\u8bd5");
            return;
        }
        Globals.midlet.showCanvas();
        this.pendingValue = this.replyBack;
    }
}
