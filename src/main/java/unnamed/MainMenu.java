package unnamed;

import game.GameCanvas;

import java.util.Vector;

/**
 * The top screen: one row an entry, with the count the server gives for it. Choosing an enabled
 * entry shows its description; 确定 opens its screen. The right soft key ends a standalone client.
 */
public final class MainMenu extends Panel {

    /** The screen the entry last chosen opens. */
    static int targetScreen;
    /** The screen of each entry, in the order of entries. */
    private static final int[] SCREENS = {2, 3, 6};
    private Vector entries = new Vector();
    private ItemList list;

    public MainMenu() {
        this.title = "\u6e38\u620f\u793e\u533a";
        this.layoutMode = 1;
        this.entries.addElement(entry("challenge", "\u6311\u6218", "\u5411\u5176\u4ed6\u73a9\u5bb6\u53d1\u8d77\u6311\u6218, \u6216\u5e94\u6218\u3001\u67e5\u770b\u6218\u679c"));
        this.entries.addElement(entry("rank", "\u6392\u884c\u699c", "\u67e5\u770b\u73a9\u5bb6\u6392\u540d, \u5411\u699c\u4e0a\u7684\u73a9\u5bb6\u53d1\u8d77\u6311\u6218"));
        this.entries.addElement(entry("message", "\u6d88\u606f", "\u7cfb\u7edf\u6d88\u606f\u548c\u73a9\u5bb6\u7559\u8a00"));
        Globals.loadTotals(this.entries);
        this.list = new ItemList();
        this.list.setWidth(this.innerWidth);
        for (int i = 0; i < this.entries.size(); i++) {
            MenuItem item = (MenuItem) this.entries.elementAt(i);
            ChallengeItem row = new ChallengeItem();
            row.width = this.list.width;
            DialogBox box = new DialogBox();
            box.marginX = box.marginY = 10;
            box.showBorder = false;
            row.setBox(box);
            StringBuffer text = new StringBuffer(item.label);
            if (item.count > 0) {
                text.append(" (").append(item.count).append(')');
            }
            box.addLine(text.toString(), item.enabled ? 0 : 0x808080);
            box.arrange(0);
            row.setBox(box);
            this.list.addItem(row);
        }
        this.list.setBounds(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
        this.addChild(this.list);
        this.list.setSelectedIndex(0);
    }

    private static MenuItem entry(String name, String label, String description) {
        MenuItem item = new MenuItem();
        item.name = name;
        item.label = label;
        item.description = description;
        return item;
    }

    public void onItemSelected(Object source, int event) {
        super.onItemSelected(source, event);
        MenuItem item = (MenuItem) this.entries.elementAt(this.list.selectedIndex);
        if (!item.enabled) {
            Globals.notice = item.label + "\u6682\u4e0d\u53ef\u7528";
            return;
        }
        targetScreen = SCREENS[this.list.selectedIndex];
        MenuItemHandler handler = new MenuItemHandler(this);
        handler.type = 1;
        handler.setMessage(item.description);
        Globals.dialogs[0] = handler;
    }

    /**
     * Opens a screen; the ranking takes the chosen entry's label as its title.
     */
    static void switchTo(MainMenu menu, int screen) {
        if (screen == 3) {
            MenuItem item = (MenuItem) menu.entries.elementAt(menu.list.selectedIndex);
            Globals.openRanking(item.label, Globals.RANKING, Globals.RANKING_MODE);
        } else {
            Globals.currentState.pendingValue = screen;
        }
    }

    /**
     * A standalone client ends here: the canvas loop stops and the MIDlet is destroyed.
     */
    public void goBack() {
        if (Globals.standalone) {
            GameCanvas.stopped = true;
            Globals.midlet.notifyDestroyed();
        }
    }
}
