package unnamed;

/**
 * Loads the second list's page, removes both lists, rebuilds, then re-adds the second list as the
 * only active part, off the canvas thread; it hides the loading notice refreshOpponentList showed.
 */
final class OpponentRefreshThread extends Thread {
    OpponentRefreshThread(ChallengeScreen popup) {
        this.popup = popup;
    }

    public final void run() {
        ChallengeScreen.loadOpponentData(popup);
        popup.children.removeElement(popup.myListPanel);
        popup.children.removeElement(popup.opponentPanel);
        popup.buildOpponentList();
        popup.addChild(popup.opponentPanel);
        if (popup.myListPanel != null)
            popup.myListPanel.active = false;
        popup.opponentPanel.active = true;
        popup.opponentPanel.activate();
        Globals.hideLoading();
    }

    private ChallengeScreen popup;
}
