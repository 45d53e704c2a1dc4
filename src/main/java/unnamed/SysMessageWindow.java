package unnamed;

import game.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The messages: a header to pick system or user messages, and the list of that kind. Both kinds
 * stay cached once loaded; picking a kind in the header reloads it with SysMsgReloader. Choosing
 * a message opens it (screen 16).
 */
public final class SysMessageWindow extends Panel {

    static Vector systemMessageCache;
    static Vector userMessageCache;
    public DialogBox header;
    public ItemList messageList;
    private boolean system = true;

    public SysMessageWindow() {
        this.title = "\u6d88\u606f";
        this.layoutMode = 2;
        reloadMessages(this);
        buildList(this);
        this.addChild(this.messageList);
        this.messageList.activate();
    }

    static boolean showsSystemMessages(SysMessageWindow window) {
        return window.system;
    }

    /**
     * Loads the kind the window shows unless it is cached.
     */
    static void reloadMessages(SysMessageWindow window) {
        if (window.system && systemMessageCache == null) {
            systemMessageCache = Globals.loadMessages(true);
        } else if (!window.system && userMessageCache == null) {
            userMessageCache = Globals.loadMessages(false);
        }
    }

    /**
     * Builds and adds the header, and builds the list of the cached messages of the kind shown,
     * newest first as the server sends them; the caller adds the list.
     */
    static void buildList(SysMessageWindow window) {
        DialogBox header = new DialogBox();
        header.width = window.innerWidth;
        header.marginX = 6;
        LabelItem systemLabel = new LabelItem(5876190, "\u7cfb\u7edf\u6d88\u606f", header.font);
        LabelItem userLabel = new LabelItem(5876190, "\u4e2a\u4eba\u6d88\u606f", header.font);
        header.addLabel(systemLabel);
        header.addLabelRight(userLabel);
        userLabel.posX += 20;
        header.labels.addElement(systemLabel);
        header.labels.addElement(userLabel);
        header.selectedIndex = window.system ? 0 : 1;
        header.arrange(0);
        header.setBounds(window.innerX, window.innerY, window.innerWidth, header.height);
        header.listener = window;
        window.header = header;
        window.addChild(header);

        ItemList list = new ItemList();
        list.setWidth(window.innerWidth);
        Vector messages = window.system ? systemMessageCache : userMessageCache;
        for (int i = 0; i < messages.size(); i++) {
            MessageData message = (MessageData) messages.elementAt(i);
            ChallengeItem row = new ChallengeItem();
            row.width = list.width;
            DialogBox box = new DialogBox();
            box.showBorder = false;
            row.setBox(box);
            box.addLine(new StringBuffer(message.sender).append("  ").append(Bounds.formatTime(message.time)).toString(), 5876190);
            box.addLine(Bounds.wrapText(message.content, box.font, list.width - 8)[0], 0);
            box.arrange(0);
            row.setBox(box);
            list.addItem(row);
        }
        if (messages.size() == 0) {
            list.addItem(Bounds.placeholder(list.width, (byte) (window.width / 40)));
        }
        int top = header.y + header.height + 2;
        list.setBounds(window.innerX, top, window.innerWidth, window.innerY + window.innerHeight - top);
        window.messageList = list;
    }

    static void removeMessage(MessageData message) {
        if (userMessageCache != null) {
            userMessageCache.removeElement(message);
        }
        if (systemMessageCache != null) {
            systemMessageCache.removeElement(message);
        }
    }

    /**
     * Focus is on the header or on the list: down leaves the header for the list, up on the
     * first row goes back; in the header left and right pick the kind.
     */
    public void update() {
        super.update();
        if (this.header.focused) {
            this.header.onSelect();
            this.showKind(this.header.selectedIndex == 0);
            if (GameCanvas.pressAction == Canvas.DOWN) {
                this.header.focused = false;
                this.messageList.active = true;
                this.messageList.activate();
            }
            return;
        }
        if (GameCanvas.pressAction == Canvas.UP && this.messageList.selectedIndex <= 0) {
            this.header.focused = true;
            this.messageList.active = false;
            this.messageList.refresh();
            return;
        }
        this.messageList.onSelect();
    }

    public void onItemSelected(Object source, int event) {
        super.onItemSelected(source, event);
        if (source == this.header) {
            this.showKind(this.header.selectedIndex == 0);
        } else if (source == this.messageList && this.messageList.getCurrentItem().flags == 0) {
            Vector messages = this.system ? systemMessageCache : userMessageCache;
            MessageDetailPanel.messageData = (MessageData) messages.elementAt(this.messageList.selectedIndex);
            MessageDetailPanel.systemMode = this.system ? 1 : 0;
            Globals.currentState.pendingValue = 16;
        }
    }

    /**
     * Switches to system or user messages, reloading them, when that is not the kind shown.
     */
    private void showKind(boolean system) {
        if (system != this.system) {
            this.system = system;
            Globals.showLoading();
            new SysMsgReloader(this).start();
        }
    }
}
