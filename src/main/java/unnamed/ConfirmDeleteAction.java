/*
 * Confirmation popup: choosing option 1 deletes the message the detail panel currently shows.
 */
package unnamed;

final class ConfirmDeleteAction extends PopupDialog {

    private MessageDetailPanel panel;

    ConfirmDeleteAction(MessageDetailPanel owner) {
        panel = owner;
    }

    public final void onClick() {
        if (choice == 1) {
            MessageDetailPanel.deleteMessage();
        }
    }
}
