package unnamed;

/**
 * Clears the target, removes both parts, rebuilds the items, re-adds the overlay, then hides both.
 */
final class ResetThread extends Thread {
    ResetThread(Popup popup) {
        this.popup = popup;
    }

    public final void run() {
        popup.target = null;
        Popup.prepareRemoval(popup);
        popup.children.removeElement(popup.dialogBox);
        popup.children.removeElement(popup.overlay);
        Popup.rebuildItems(popup);
        popup.addDialog(popup.overlay);
        if (popup.dialogBox != null)
            popup.dialogBox.visible = false;
        popup.overlay.visible = false;
        Globals.syncState();
    }

    private Popup popup;
}
