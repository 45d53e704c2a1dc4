/*
 * Shows one message, held in the static messageData, as wrapped text followed by time and sender
 * lines, and adds reply and delete labels for user messages (systemMode 0). Picking reply sets
 * state values 16 and 17. Picking delete opens a ConfirmDeleteAction in Globals.dialogs[1], and
 * confirming it calls deleteMessage. goBack, and deleteMessage on success, both set the pending
 * state to 6. messageData and systemMode must be set before construction, since the constructor
 * reads them.
 */
package unnamed;

public final class MessageDetailPanel extends Panel {

    public static MessageData messageData;
    public static int systemMode = 0;
    private DialogBox textBox;

    public MessageDetailPanel() {
        title = "信息详情";
        layoutMode = 2;
        try {
            Thread.sleep(600L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        String content = messageData.content;
        // Text is wrapped to ten elevenths of the panel width, e.g. a width of 220 gives 200.
        int lineWidth = width * 10 / 11;
        DialogBox wraptext = new DialogBox();
        String lines[] = Bounds.wrapText(content, InputUtil.font, lineWidth);
        for (int l = 0; l < lines.length; l++) {
            wraptext.addLine(lines[l], 0);
        }

        textBox = wraptext;
        textBox.font = InputUtil.font;
        // System messages (any systemMode other than 0) show a fixed sender and get no reply or
        // delete labels.
        if (systemMode == 0) {
            textBox.addLine((new StringBuffer("时间:")).append(Bounds.formatTime(messageData.time)).toString(), 0);
            textBox.addLine((new StringBuffer("发送者:")).append(messageData.sender).toString(), 0);
        } else {
            textBox.addLine((new StringBuffer("时间:")).append(Bounds.formatTime(messageData.time)).toString(), 0);
            textBox.addLine("发送者:系统", 0);
        }
        textBox.setBounds(x, y, width, height);
        if (systemMode == 0) {
            LabelItem reply;
            LabelItem deleteItem;
            reply = new LabelItem(0x59a9de, "回复", textBox.font);
            textBox.addLabel(reply);
            reply.posX = width * 3 / 8;
            // Reply is focus index 0 and delete is index 1. onItemSelected relies on that order.
            textBox.labels.addElement(textBox.items.lastElement());

            deleteItem = new LabelItem(0x59a9de, "删除", textBox.font);
            textBox.addLabelRight(deleteItem);
            deleteItem.posX += 10;
            textBox.labels.addElement(textBox.items.lastElement());
        }

        addChild(textBox);
        textBox.focused = true;
        textBox.selectedIndex = 0;

    }

    public final void show() {
        super.show();
        if (textBox.focused) {
            textBox.focused = true;
            textBox.show();
        }
    }

    public final void onItemSelected(Object source, int event) {
        super.onItemSelected(source, event);
        if (source == textBox) {
            // Any index other than 0 falls through to the delete confirmation.
            if (textBox.selectedIndex == 0) {

                Globals.currentState.firedValue = 16;
                Globals.currentState.pendingValue = 17;
                return;
            }

            ConfirmDeleteAction confirm = new ConfirmDeleteAction(this);
            confirm.setMessage("确认删除?");
            Globals.dialogs[1] = confirm;
        }

    }

    public final void goBack() {
        Globals.currentState.pendingValue = 6;
    }

    static void deleteMessage() {

        // The list entry is removed and the state changed only if Globals.deleteMessage reports
        // success.
        if (Globals.deleteMessage(messageData.id)) {
            SysMessageWindow.removeMessage(messageData);
            Globals.currentState.pendingValue = 6;
        }

    }

}
