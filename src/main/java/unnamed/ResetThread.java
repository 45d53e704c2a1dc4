package unnamed;

/**
 * Reloads, removes both lists, rebuilds the first, re-adds it, then leaves both without focus.
 */
final class ResetThread extends Thread {
    ResetThread(ChallengeScreen popup) {
        this.popup = popup;
    }

    public final void run() {
        ChallengeScreen.reloadData(popup);
        popup.children.removeElement(popup.opponentPanel);
        popup.children.removeElement(popup.myListPanel);
        popup.buildMyList();
        popup.addChild(popup.myListPanel);
        if (popup.opponentPanel != null)
            popup.opponentPanel.active = false;
        popup.myListPanel.active = false;
        Globals.hideLoading();
    }

    private ChallengeScreen popup;
}
