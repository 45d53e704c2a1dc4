/*
 * Background thread that drops the cached list for the window's current message kind and reloads
 * the messages. It then swaps the old header and list for a rebuilt list, activates that list and
 * hides the loading indicator.
 */
package unnamed;

final class SysMsgReloader extends Thread {

    private SysMessageWindow owner;

    SysMsgReloader(SysMessageWindow window) {
        owner = window;
    }

    public final void run() {

        if (SysMessageWindow.showsSystemMessages(owner)) {
            SysMessageWindow.systemMessageCache = null;
        } else {
            SysMessageWindow.userMessageCache = null;
        }

        System.out.println("this is reloadSysMsg");
        SysMessageWindow.reloadMessages(owner);
        System.out.println("this is reloadSysMsg");
        owner.children.removeElement(owner.header);
        owner.children.removeElement(owner.messageList);
        SysMessageWindow.buildList(owner);
        owner.addChild(owner.messageList);
        // header is checked because it can be null.
        if (owner.header != null) {
            owner.header.focused = false;
        }
        owner.messageList.active = true;
        owner.messageList.activate();
        Globals.hideLoading();

    }
}
