package unnamed;

/**
 * Loads the ranking page the screen asks for and puts its rows in place of the old ones, off the
 * canvas thread; it hides the loading notice that reloadPage showed.
 */
final class ReloadThread extends Thread {

    private RankPageScreen screen;

    ReloadThread(RankPageScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        RankPageScreen.refreshData(this.screen);
        this.screen.children.removeElement(this.screen.rankPanel);
        RankPageScreen.refreshRows(this.screen);
        this.screen.addChild(this.screen.rankPanel);
        this.screen.rankPanel.setSelectedIndex(0);
        Globals.hideLoading();
    }
}
