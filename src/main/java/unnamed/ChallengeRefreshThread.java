/*
 * Runs on its own thread: it reloads the first list's data, swaps in a rebuilt list panel that
 * takes focus, and finally hides the loading indicator that refreshMyList showed.
 */
package unnamed;

// reloads and rebuilds the first challenge list in the background
final class ChallengeRefreshThread extends Thread {

    private ChallengeScreen screen;

    ChallengeRefreshThread(ChallengeScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        ChallengeScreen.reloadData(this.screen);
        // Both panels are removed so that only the rebuilt list stays among the children.
        this.screen.children.removeElement(this.screen.myListPanel);
        this.screen.children.removeElement(this.screen.opponentPanel);
        this.screen.buildMyList();
        this.screen.addChild(this.screen.myListPanel);
        this.screen.myListPanel.active = true;
        if (this.screen.opponentPanel != null) {
            this.screen.opponentPanel.active = false;
        }
        this.screen.myListPanel.activate();
        Globals.hideLoading();
    }
}
