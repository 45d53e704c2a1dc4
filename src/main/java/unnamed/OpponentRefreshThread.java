package unnamed;

/**
 * Loads the page of results the screen asks for and puts them in place of either list, with
 * focus, off the canvas thread; it hides the loading notice that refreshOpponentList showed.
 */
final class OpponentRefreshThread extends Thread {

    private ChallengeScreen screen;

    OpponentRefreshThread(ChallengeScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        ChallengeScreen.loadOpponentData(this.screen);
        this.screen.children.removeElement(this.screen.myListPanel);
        this.screen.children.removeElement(this.screen.opponentPanel);
        this.screen.buildOpponentList();
        this.screen.addChild(this.screen.opponentPanel);
        this.screen.opponentPanel.active = true;
        if (this.screen.myListPanel != null) {
            this.screen.myListPanel.active = false;
        }
        this.screen.opponentPanel.activate();
        Globals.hideLoading();
    }
}
