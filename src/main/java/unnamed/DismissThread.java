package unnamed;

/**
 * Clears the current popup, removes the overlay and dialogBox, rebuilds, then re-adds the
 * dialogBox as the only visible part.
 */
final class DismissThread extends Thread {
    DismissThread(Popup popup) {
        this.popup = popup;
    }

    public final void run() {
        Popup.current = null;
        Popup.resetState();
        popup.children.removeElement(popup.overlay);
        popup.children.removeElement(popup.dialogBox);
        Popup.rebuildPopup(popup);
        popup.addDialog(popup.dialogBox);
        if (popup.overlay != null)
            popup.overlay.visible = false;
        popup.dialogBox.visible = true;
        popup.dialogBox.relayout();
        Globals.syncState();
    }

    private Popup popup;
}
