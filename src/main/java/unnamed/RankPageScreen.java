/*
 * Shows one page of ranking entries fetched by Globals.loadRanks for the static rankKey and
 * modeKey, as a circular list of rows with rank, name, avatar, score and, for other players, a
 * challenge action. A page-navigation item from Bounds.layoutPages moves pageIndex and starts a
 * ReloadThread behind the loading notice. Choosing a row's challenge action stores the opponent in
 * Session and sets the state's pendingValue to 32; goBack sets it to 1.
 */
package unnamed;

import java.util.Vector;

public final class RankPageScreen extends Panel {

    /**
     * One ChallengeItem per entry, in pageEntries order. An empty page gets a single placeholder
     * item whose size argument is width / 40, cast to byte.
     */
    private void buildRows() {
        rankPanel = new ItemList();
        rankPanel.setWidth(width);
        rankPanel.circular = true;
        rankPanel.setBounds(x, y, width, height);
        int n = pageEntries.size();
        for (int i = 0; i < n; i++) {
            RankEntry entry = (RankEntry) pageEntries.elementAt(i);
            ChallengeItem container = new ChallengeItem();
            container.width = rankPanel.width;
            DialogBox box = new DialogBox();
            box.marginX = box.marginY = 5;
            box.gap = 2;
            box.lineGap = 2;
            box.font = InputUtil.font;
            box.showBorder = false;
            container.setBox(box);
            if (entry.name == null || entry.name.length() == 0) {
                // The fallback name is written into the entry itself, so it stays after this
                // build.
                entry.name = "\u6e38\u5ba2";
            }
            box.addLine((new StringBuffer())
                    .append(entry.rank).append(". ").append(entry.name)
                    .toString(), 0);
            System.out.println(entry.avatarKey);
            box.setIcon(Bounds.loadImage(entry.avatarKey), 0);
            box.addLine((new StringBuffer()).append("\u5206\u6570:")
                    .append(entry.score).toString(), 0);
            // Only rows of other users get an action label, so the own row's labels stay empty and
            // onItemSelected ignores it.
            if (!entry.id.equals(Globals.user.id)) {
                box.addAction("\u53d1\u8d77\u6311\u6218", 5876190);
                box.labels.addElement(box.items.lastElement());
            }
            box.focusable = false;
            box.arrange(0);
            container.setBox(box);
            rankPanel.addItem(container);
            container.setBox(box);
        }

        if (pageEntries.size() == 0) {
            // A width of 240 gives a size of 6.
            rankPanel.addItem(Bounds.placeholder(rankPanel.width,
                    (byte) (width / 40)));
            return;
        } else {
            // Non-empty pages get the navigation item built from the page count and the served
            // page number.
            Bounds.layoutPages(rankPanel, width, pageCount, servedPage);
            return;
        }
    }

    private void reloadPage() {
        // The loading notice appears before the thread starts; the reload work continues in
        // ReloadThread.
        Globals.showLoading();
        (new ReloadThread(this)).start();
    }

    /**
     * Must run before buildRows, which reads pageEntries, pageCount and servedPage.
     */
    private void loadRankData() {
        pageEntries = Globals.loadRanks(rankKey, modeKey, pageIndex,
                pageSize);
        // pageCount and servedPage are copied from Globals fields right after loadRanks returns.
        pageCount = Globals.pageCount;
        servedPage = Globals.servedPage;
        // After every load pageIndex becomes servedPage, so the next reload requests from that value.
        pageIndex = servedPage;
    }

    public final void show() {
        super.show();
        rankPanel.dirty = true;
        rankPanel.refresh();
    }

    public final void onItemSelected(Object source, int action) {
        super.onItemSelected(source, action);
        if (source == rankPanel) {
            LabelItem item = rankPanel.getCurrentItem();
            switch (item.flags) {
                case 1:
                    if ((item instanceof ChallengeItem)) {
                        ChallengeItem container = (ChallengeItem) item;
                        // A selectedIndex of -1 means no label in the navigation box is chosen, so
                        // nothing happens.
                        if (container.box.selectedIndex == -1) {
                            return;
                        }
                        // One fixed label text lowers pageIndex and any other label raises it,
                        // before the reload.
                        if (((LabelItem) container.box.labels
                                .elementAt(container.box.selectedIndex)).text
                                .equals("\u4e0a\u4e00\u9875")) {
                            pageIndex--;
                            reloadPage();
                            return;
                        } else {
                            pageIndex++;
                            reloadPage();
                            return;
                        }
                    }
                    break;

                case 0: {
                    ChallengeItem container = (ChallengeItem) rankPanel.getCurrentItem();
                    // Reacts only when the row has its action label and it is selected; the list's
                    // selectedIndex indexes pageEntries, so rows must stay in pageEntries order.
                    if (container.box.labels.size() != 0
                            && container.box.selectedIndex == 0) {
                        RankEntry entry = (RankEntry) pageEntries
                                .elementAt(rankPanel.selectedIndex);
                        Session.mode = 11;
                        Session.opponentId = entry.id;
                        Session.rankKey = rankKey;
                        Globals.currentState.pendingValue = 32;
                    }
                    break;
                }
            }
        }
    }

    public final void handleInput() {
        super.handleInput();
    }

    public final void onShow() {
        super.onShow();
    }

    public final void goBack() {
        Globals.currentState.pendingValue = 1;
    }

    public RankPageScreen() {
        // pageIndex and pageSize are set first because loadRankData reads them, and rankPanel
        // exists only after buildRows.
        pageIndex = 1;
        pageSize = 10;
        System.out.println("CM_Rank_Single_Page");
        layoutMode = 2;
        title = titleText;
        loadRankData();
        buildRows();
        addChild(rankPanel);
        rankPanel.dirty = true;
        rankPanel.setSelectedIndex(0);
    }

    /**
     * Static entry points that run loadRankData and buildRows on the given screen, so another
     * class can drive a reload.
     */
    static void refreshData(RankPageScreen screen) {
        screen.loadRankData();
    }

    static void refreshRows(RankPageScreen screen) {
        screen.buildRows();
    }

    public static String titleText;
    public static String rankKey;
    public static String modeKey;
    private int pageIndex;
    private int pageCount;
    private int servedPage;
    private int pageSize;
    private Vector pageEntries;
    public ItemList rankPanel;

}
