/*
 * Builds a challenge screen with a start button, two stat labels, a two-entry tab and one of two
 * scrolling lists, each filled from paged data loaded through Globals. Focus sits on the button,
 * the tab or a list, and update routes input to the first of these that holds it, checked in that
 * order. Selections come back through onItemSelected, which sets Globals.delayedTask.pendingValue
 * for other code, edits the first list in place, or changes a page number and reloads on a
 * background thread. Both lists are placed at the shared cursor currentY, and only one list panel
 * is kept among the children at a time.
 */
package unnamed;

import game.DelayedTask;
import game.GameCanvas;

import java.util.Vector;

// 挑战界面 (Challenge screen)
public final class ChallengeScreen extends Panel {

    /**
     * 1-based page number sent to the next load. Each load then replaces it with the value left in
     * Globals.servedPage.
     */
    private int page = 1;
    /**
     * Entries per page requested from Globals.loadChallenges.
     */
    private int pageSize = 10;
    /**
     * Copied from Globals after each first-list load and passed to Bounds.layoutPages when that
     * list is rebuilt.
     */
    private int pageCount;
    private int servedPage;
    /**
     * 1-based page of the second list. loadOpponentData replaces it with Globals.servedPage after each
     * load.
     */
    private int opponentPage = 1;
    private int opponentPageSize = 10;
    /**
     * Same role as pageCount, but for the second list, filled by loadOpponentData.
     */
    private int opponentPageCount;
    private int opponentServedPage;
    private Vector challengeList;  // 竞技场 list entries
    private Vector opponentList;   // 查看战果 list entries
    private String winRate = "";   // 胜率
    private String winPoints = ""; // 荣誉点数
    public ItemList myListPanel;   // 竞技场 list panel
    public ItemList opponentPanel; // 查看战果 list panel
    private Button startButton;    // "发起挑战"按钮
    private ItemList arenaTab; // 竞技场 / 查看战果 切换标签
    /**
     * Vertical layout cursor; once the constructor finishes it holds the top edge of whichever
     * list panel is shown, and both build methods size their panel from it.
     */
    private int currentY;

    public ChallengeScreen() {
        this.title = "\u6311\u6218";
        this.layoutMode = 2;
        // Entries 2 and 3 of the stored user stats supply the values shown in the two stat labels.
        String[] userStats = Globals.loadUserStats();
        this.winRate = userStats[2];
        this.winPoints = userStats[3];
        // Must run before buildMyList, which reads challengeList, pageCount and servedPage.
        this.loadMyData();
        this.font = InputUtil.font;
        // Layout runs top to bottom: a 2 px gap, the 21 px button, a 2 px gap, the stat labels, a
        // 2 px gap, the 25 px tab, then the list.
        this.currentY = this.innerY;
        this.currentY += 2;
        this.startButton = new Button("\u53d1\u8d77\u6311\u6218",
                InputUtil.titleFont,
                InputUtil.titleFont.stringWidth("\u53d1\u8d77\u6311\u6218"));
        this.startButton.style = 1;
        // Centres the button: an inner width of 200 and a 60-wide button put it at innerX + 70.
        this.startButton.posX = this.innerX + (this.innerWidth - this.startButton.width) / 2;
        this.startButton.posY = this.currentY;
        // The height is set after construction, and the cursor advances by this same 21 below.
        this.startButton.height = 21;
        this.startButton.highlighted = false;
        this.addChild(this.startButton);
        this.currentY += this.startButton.height;
        this.currentY += 2;
        LabelItem winRateLabel = new LabelItem(0,
                new StringBuffer("\u80dc\u7387:").append(this.winRate).toString(),
                InputUtil.font);
        LabelItem winPtsLabel = new LabelItem(0,
                new StringBuffer("\u8363\u8a89\u70b9\u6570:").append(this.winPoints).toString(),
                InputUtil.font);
        winRateLabel.posX = this.innerX + 6;
        winRateLabel.posY = this.currentY;
        // Right-aligns the second label with the same 6 px inset the first label has on the left.
        winPtsLabel.posX = this.innerX + this.innerWidth - winPtsLabel.width - 6;
        winPtsLabel.posY = this.currentY;
        this.addChild(winRateLabel);
        this.addChild(winPtsLabel);
        this.currentY += winRateLabel.height;
        this.currentY += 2;
        // The tab is 25 high, and currentY advances by that same amount so the list starts right
        // below it.
        this.arenaTab = this.createTab("\u7ade\u6280\u573a", "\u67e5\u770b\u6218\u679c",
                this.innerX, this.currentY, this.innerWidth, 25, 6);
        this.arenaTab.active = true;
        this.arenaTab.activate();
        this.currentY += 25;
        // Only the first list is built here; the second is loaded the first time tab entry 1 is
        // selected.
        this.buildMyList();
        this.addChild(this.myListPanel);
        this.startButton.highlighted = false;
        // Initial focus is on the tab activated above, not on the list.
        this.myListPanel.active = false;
    }

    private void loadMyData() {
        // Blocking load; it runs either during construction or on ChallengeRefreshThread.
        this.challengeList = Globals.loadChallenges(this.page, this.pageSize);
        this.pageCount = Globals.pageCount;
        this.servedPage = Globals.servedPage;
        this.page = this.servedPage;
    }

    /**
     * Each branch returns, so only one focus target handles input per call.
     */
    public final void update() {
        super.update();
        if (this.startButton.highlighted) {
            // Action 6 hands focus back to the tab and action 8 calls the button's onSelect; any
            // other action is ignored while the button is highlighted.
            switch (GameCanvas.pressAction) {
                case 6:
                    this.startButton.highlighted = false;
                    this.arenaTab.active = true;
                    return;
                case 8:
                    this.startButton.onSelect();
                    return;
            }
            return;
        }
        if (this.arenaTab.active) {
            // The tab processes input on every call while it has focus, before the focus moves
            // below are checked.
            this.arenaTab.onSelect();
            switch (GameCanvas.keyChangeAction) {
                case 1:
                    this.startButton.highlighted = true;
                    this.arenaTab.active = false;
                    return;
                case 6:
                    // Action 6 moves focus into the list matching the chosen tab entry and
                    // activates it.
                    if (this.arenaTab.selectedIndex == 0) {
                        this.startButton.highlighted = false;
                        this.arenaTab.active = false;
                        this.myListPanel.active = true;
                        this.myListPanel.activate();
                        return;
                    }
                    if (this.arenaTab.selectedIndex == 1) {
                        this.startButton.highlighted = false;
                        this.arenaTab.active = false;
                        this.opponentPanel.active = true;
                        this.opponentPanel.activate();
                        return;
                    }
                    return;
            }
            return;
        }
        if (this.myListPanel != null && this.myListPanel.active) {
            // Action 1 leaves the list only from the first row or when the list has no rows;
            // otherwise the list handles the input itself.
            if (GameCanvas.keyChangeAction == 1 && (this.myListPanel.selectedIndex == 0 || this.myListPanel.itemList.size() == 0)) {
                this.arenaTab.active = true;
                this.myListPanel.active = false;
                ((ChallengeItem) this.myListPanel.getCurrentItem()).box.visible = false;
                this.myListPanel.selectedIndex = -1;
                this.myListPanel.refresh();
                return;
            }
            this.myListPanel.onSelect();
            return;
        }
        if (this.opponentPanel != null && this.opponentPanel.active) {
            if (GameCanvas.keyChangeAction == 1 && (this.opponentPanel.selectedIndex == 0 || this.opponentPanel.itemList.size() == 0)) {
                this.arenaTab.active = true;
                this.opponentPanel.active = false;
                ((ChallengeItem) this.opponentPanel.getCurrentItem()).box.visible = false;
                this.opponentPanel.selectedIndex = -1;
                this.opponentPanel.refresh();
                return;
            }
            this.opponentPanel.onSelect();
            return;
        }
    }

    public final void onItemSelected(Object source, int eventType) {
        super.onItemSelected(source, eventType);
        
        // Only posts a pending code here; resetState sets it back to 0.
        if (source == this.startButton) {
            Globals.delayedTask.pendingValue = 1;
        } else if (source == this.arenaTab) {
            // Entry 0 rebuilds the first list from the entries already in memory, without
            // reloading, and leaves focus on the tab.
            if (this.arenaTab.selectedIndex == 0) {
                this.children.removeElement(this.opponentPanel);
                this.children.removeElement(this.myListPanel);
                this.buildMyList();
                this.children.addElement(this.myListPanel);
                this.myListPanel.active = false;
                if (this.opponentPanel != null) {
                    this.opponentPanel.active = false;
                }
            } else if (this.arenaTab.selectedIndex == 1) {
                // The second list is fetched only the first time it is shown; later switches
                // rebuild it from the cached entries and clear its selection.
                if (this.opponentPanel == null) {
                    this.refreshOpponentList();
                } else {
                    this.children.removeElement(this.myListPanel);
                    this.children.removeElement(this.opponentPanel);
                    this.buildOpponentList();
                    this.children.addElement(this.opponentPanel);
                    if (this.myListPanel != null) {
                        this.myListPanel.active = false;
                    }
                    this.opponentPanel.active = false;
                    this.opponentPanel.setSelectedIndex(-1);
                }
            }
        } else if (source == this.myListPanel) {
            LabelItem item = this.myListPanel.getCurrentItem();
            // flags 0 marks a challenge row and flags 1 a page-control row; other values do
            // nothing.
            switch (item.flags) {
                case 0: {
                    ChallengeItem challengeItem = (ChallengeItem) this.myListPanel.getCurrentItem();
                    // List row i maps to challengeList element i, because buildMyList adds one row
                    // per entry, in order, before any page or placeholder row.
                    ChallengeInfo challenge = (ChallengeInfo) this.challengeList.elementAt(this.myListPanel.selectedIndex);
                    
                    // box.selectedIndex is the chosen label: 0 is the left label and 1 the right,
                    // in the order buildMyList put them into box.labels.
                    if (challengeItem.box.selectedIndex == 0) {
                        // 继续 / 应战 / 参加
                        if (challenge.type == 5) {
                            Globals.prepare();
                            String levelId = challenge.levelId;
                            System.out.println(new StringBuffer("....................levelId:").append(levelId).toString());
                        } else if (challenge.type == 0) {
                            Globals.prepare();
                            String levelId = challenge.levelId;
                            System.out.println(new StringBuffer("....................levelId:").append(levelId).toString());
                        }
                    } else if (challengeItem.box.selectedIndex == 1) {
                        // 删除 / 拒绝 / 查看
                        System.out.println("...............xiang xi ye............");
                        if (challenge.type == 5) {
                            System.out.println("this is  challengerType55555555555555555");
                            // Stores the chosen challenge in ChallengeSession and posts pending
                            // code 112 through the delayed task.
                            ChallengeSession.selectedChallenge = challenge;
                            Globals.delayedTask.pendingValue = 112;
                        } else if (challenge.type == 0) {
                            // Deletes through Globals, then drops the row locally so the list
                            // matches without a reload.
                            Globals.deleteChallenge(challenge.id);
                            this.challengeList.removeElementAt(this.myListPanel.selectedIndex);
                            this.myListPanel.refreshItems();
                            // When the last row of a page is removed, steps back one page, never
                            // below 1, and reloads at once on this thread; emptying page 3 loads
                            // page 2, while emptying page 1 reloads page 1.
                            if (this.challengeList.size() == 0) {
                                if (this.page > 1) {
                                    this.page--;
                                }
                                this.loadMyData();
                                this.children.removeElement(this.myListPanel);
                                this.buildMyList();
                                this.addChild(this.myListPanel);
                                // Focus stays in the rebuilt list, with its first row selected.
                                this.myListPanel.setSelectedIndex(0);
                                this.myListPanel.active = true;
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    ChallengeItem pageIndicator = (ChallengeItem) item;
                    
                    // An index of -1 means no label is chosen, so nothing happens.
                    if (pageIndicator.box.selectedIndex != -1) {
                        LabelItem label = (LabelItem) pageIndicator.box.labels.elementAt(pageIndicator.box.selectedIndex);
                        // A label whose text matches the previous-page string lowers the page
                        // number, and any other label raises it; the reload then runs on
                        // ChallengeRefreshThread behind the loading indicator.
                        if (label.text.equals("\u4e0a\u4e00\u9875")) {
                            System.out.println("...prePage");
                            this.page--;
                            this.refreshMyList();
                        } else {
                            System.out.println("...nextPage");
                            this.page++;
                            this.refreshMyList();
                        }
                    }
                    break;
                }
            }
        } else if (source == this.opponentPanel) {
            LabelItem item = this.opponentPanel.getCurrentItem();
            switch (item.flags) {
                case 0: {
                    this.opponentPanel.getCurrentItem();
                    ChallengeInfo challenge = (ChallengeInfo) this.opponentList.elementAt(this.opponentPanel.selectedIndex);
                    // Only type 5 results react to selection, posting the same code 112 as the
                    // first list's right-hand choice.
                    if (challenge.type == 5) {
                        ChallengeSession.selectedChallenge = challenge;
                        Globals.delayedTask.pendingValue = 112;
                    }
                    break;
                }
                case 1: {
                    ChallengeItem pageIndicator = (ChallengeItem) item;
                    
                    if (pageIndicator.box.selectedIndex != -1) {
                        LabelItem label = (LabelItem) pageIndicator.box.labels.elementAt(pageIndicator.box.selectedIndex);
                        if (label.text.equals("\u4e0a\u4e00\u9875")) {
                            System.out.println("...prePage");
                            // Same paging rule as the first list, applied to opponentPage and
                            // reloaded on OpponentRefreshThread.
                            this.opponentPage--;
                            this.refreshOpponentList();
                        } else {
                            System.out.println("...nextPage");
                            this.opponentPage++;
                            this.refreshOpponentList();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Creates a fresh panel from challengeList, pageCount and servedPage; callers must remove the
     * old panel from children and add this one. Each row gets a hidden choice box whose labels
     * depend on challenge.type, and the list ends with either a placeholder when it is empty or
     * the page controls from Bounds.layoutPages.
     */
    public final void buildMyList() {
        this.myListPanel = new ItemList();
        this.myListPanel.setWidth(this.innerWidth);
        this.myListPanel.scrollable = true;
        this.myListPanel.active = false;
        // Selections on this panel reach onItemSelected with the panel as the source.
        this.myListPanel.listener = this;
        
        for (int i = 0; i < this.challengeList.size(); i++) {
            ChallengeInfo challenge = (ChallengeInfo) this.challengeList.elementAt(i);
            ChallengeItem item = new ChallengeItem();
            item.width = this.myListPanel.width;
            
            DialogBox box = new DialogBox();
            box.gap = 5;
            box.marginX = 2;
            box.marginY = 2;
            box.font = InputUtil.font;
            box.centered = false;
            item.setBox(box);
            
            Bounds.layout(box, challenge.iconId, box.width, 0);
            
            LabelItem leftLabel;
            LabelItem rightLabel;
            
            System.out.println(new StringBuffer("challenge.challengerUid").append(challenge.challengerUid).toString());
            System.out.println(new StringBuffer("GameCommunity.user.UID").append(Globals.user.id).toString());
            
            switch (challenge.type) {
                case 0: {
                    String leftText;
                    String rightText;
                    // For type 0, the label pair depends on whether the signed-in user issued the
                    // challenge, but onItemSelected reads indexes 0 and 1 the same way for either
                    // pair.
                    if (challenge.challengerUid.equals(Globals.user.id)) {
                        leftText = "\u7ee7\u7eed";
                        rightText = "\u5220\u9664";
                    } else {
                        leftText = "\u5e94\u6218";
                        rightText = "\u62d2\u7edd";
                    }
                    leftLabel = new LabelItem(5876190, leftText, box.font);
                    rightLabel = new LabelItem(5876190, rightText, box.font);
                    box.addLabel(leftLabel);
                    leftLabel.posX += 6;
                    box.addLabelRight(rightLabel);
                    rightLabel.posX += 10;
                    // box.labels receives the left label first, so index 0 is the left choice and
                    // 1 the right; rows of other types get no labels.
                    box.labels.addElement(leftLabel);
                    box.labels.addElement(rightLabel);
                    break;
                }
                case 5: {
                    leftLabel = new LabelItem(5876190, "\u53c2\u52a0", box.font);
                    rightLabel = new LabelItem(5876190, "\u67e5\u770b", box.font);
                    box.addLabel(leftLabel);
                    leftLabel.posX += 6;
                    box.addLabelRight(rightLabel);
                    rightLabel.posX += 10;
                    box.labels.addElement(leftLabel);
                    box.labels.addElement(rightLabel);
                    break;
                }
            }
            
            // Boxes start hidden; update hides the current one again when focus leaves the list.
            box.visible = false;
            box.arrange(0);
            item.setBox(box);
            this.myListPanel.addItem(item);
            item.setBox(box);
        }
        
        if (this.challengeList.size() == 0) {
            // The second argument is the screen width divided by 40 and cast to a byte, for
            // example 6 on a 240-wide screen.
            this.myListPanel.addItem(Bounds.placeholder(this.myListPanel.width, (byte) (this.width / 40)));
        } else {
            Bounds.layoutPages(this.myListPanel, this.width, this.pageCount, this.servedPage);
        }
        
        // The height runs from currentY down to 25 below innerHeight: an innerHeight of 280 and a
        // currentY of 100 give 205.
        this.myListPanel.setBounds(this.innerX, this.currentY, this.innerWidth, this.innerHeight + 25 - this.currentY);
        this.myListPanel.active = false;
    }

    /**
     * Mirrors buildMyList for opponentList: at most one label per row, only for type 5, with
     * paging from opponentPageCount and opponentServedPage.
     */
    public final void buildOpponentList() {
        this.opponentPanel = new ItemList();
        this.opponentPanel.setWidth(this.innerWidth);
        this.opponentPanel.scrollable = true;
        this.opponentPanel.active = false;
        this.opponentPanel.listener = this;
        
        for (int i = 0; i < this.opponentList.size(); i++) {
            ChallengeInfo challenge = (ChallengeInfo) this.opponentList.elementAt(i);
            ChallengeItem item = new ChallengeItem();
            item.width = this.myListPanel.width;
            
            DialogBox box = new DialogBox();
            box.gap = 5;
            box.marginX = 2;
            box.marginY = 2;
            box.font = InputUtil.font;
            box.centered = false;
            item.setBox(box);
            
            Bounds.layout(box, challenge.iconId, box.width, 0);
            
            if (challenge.type == 5) {
                LabelItem viewLabel = new LabelItem(5876190, "\u67e5\u770b", box.font);
                viewLabel.posX += 6;
                box.addLabel(viewLabel);
                box.labels.addElement(viewLabel);
            }
            
            box.visible = false;
            box.arrange(0);
            item.setBox(box);
            this.opponentPanel.addItem(item);
            item.setBox(box);
            this.opponentPanel.listener = this;
        }
        
        if (this.opponentList.size() == 0) {
            this.opponentPanel.addItem(Bounds.placeholder(this.opponentPanel.width, (byte) (this.width / 40)));
        } else {
            Bounds.layoutPages(this.opponentPanel, this.width, this.opponentPageCount, this.opponentServedPage);
        }
        
        this.opponentPanel.setBounds(this.innerX, this.currentY, this.innerWidth, this.innerHeight + 25 - this.currentY);
        this.opponentPanel.active = false;
    }

    private void refreshMyList() {
        // The indicator shown here is hidden by ChallengeRefreshThread once it has rebuilt the
        // list.
        Globals.showLoading();
        new ChallengeRefreshThread(this).start();
    }

    private void refreshOpponentList() {
        Globals.showLoading();
        // Same pattern for the second list, with OpponentRefreshThread doing the load.
        new OpponentRefreshThread(this).start();
    }

    /**
     * Clears the pending code set by the start button or by a type 5 selection.
     */
    public final void resetState() {
        Globals.delayedTask.pendingValue = 0;
    }

    // called by ChallengeRefreshThread
    static void reloadData(ChallengeScreen screen) { 
        // Static access to the private loader for the thread; it blocks until the load returns.
        screen.loadMyData(); 
    }

    // loads the opponentPage page of the second list
    static void loadOpponentData(ChallengeScreen self) {
        // Replaces the cached entries, which buildOpponentList reads on the next rebuild.
        self.opponentList = Globals.loadResults(self.opponentPage, self.opponentPageSize);
        // Globals.pageCount and servedPage are shared by all loads, so they are read right after this
        // load.
        self.opponentPageCount = Globals.pageCount;
        self.opponentServedPage = Globals.servedPage;
        // If the served page differs from the one requested, the served one is used for later
        // requests.
        self.opponentPage = self.opponentServedPage;
    }
}
