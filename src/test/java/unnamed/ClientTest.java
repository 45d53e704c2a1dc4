package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.TestClient;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The community client as MainMidlet runs it, against the server stand-in, driven by keys and
 * taps through the canvas.
 */
public class ClientTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        TestClient.start();
    }

    private static ItemList menuList() throws InterruptedException
    {
        // home() presses the right soft key until the main menu is on show, and the menu's first
        // child is its entry list.
        return (ItemList) TestClient.home().children.elementAt(0);
    }

    /** Opens main menu entry n (0 challenges, 1 ranking, 2 messages) by keys, through its notice. */
    private static void open(int n) throws InterruptedException
    {
        ItemList list = menuList();
        // Pressing UP selectedIndex times moves back to entry 0, so the later DOWN presses count
        // from a known place.
        TestClient.press(Canvas.UP, list.selectedIndex);
        TestClient.press(Canvas.DOWN, n);
        // The first FIRE shows the entry's notice and the second confirms it, as the checks on
        // dialogs[0] in the menu test show.
        TestClient.fire();
        TestClient.fire();
    }

    /** Opens the newest message another player sent. */
    private static void openUserMessage() throws InterruptedException
    {
        open(2);
        TestClient.waitFor(SysMessageWindow.class);
        // These keys leave the system messages for the ones other players sent and fire on the
        // first row.
        TestClient.press(Canvas.UP);
        TestClient.press(Canvas.RIGHT);
        TestClient.press(Canvas.DOWN);
        TestClient.fire();
        TestClient.waitFor(MessageDetailPanel.class);
    }

    private static void tapItem(ItemList list, int i) throws InterruptedException
    {
        LabelItem item = (LabelItem) list.itemList.elementAt(i);
        // The tap lands 10 pixels in from the item's left edge and halfway down its height.
        TestClient.tap(item.posX + 10, item.posY + item.height / 2);
    }

    private static int messageCount() throws Exception
    {
        // The count comes straight from the server, not from any screen.
        return Globals.loadMessages(false).size();
    }

    @Test
    public void startsOnTheMainMenuWithTheServersCountsAndTakesKeys() throws Exception
    {
        ItemList list = menuList();
        assertEquals(1, Globals.currentState.firedValue);
        ChallengeItem rank = (ChallengeItem) list.itemList.elementAt(1);
        assertEquals("\u6392\u884c\u699c (23)", ((LabelItem) rank.box.items.elementAt(0)).text);
        // Whatever entry is selected on arrival, three UP presses must end on entry 0.
        TestClient.press(Canvas.UP, 3);
        assertEquals(0, list.selectedIndex);
        TestClient.press(Canvas.DOWN);
        assertEquals(1, list.selectedIndex);
    }

    @Test
    public void settingsGiveTheServerUserAndTestNumberWhoseNoticeIsDrawn() throws Exception
    {
        TestClient.home();
        // The server address from the system property is stored with a trailing slash.
        assertEquals(System.getProperty("community.server") + "/", Globals.server);
        assertEquals("1001", Globals.user.id);
        assertEquals(TestClient.TEST_NUMBER, Globals.testNumber);
        int[] with = noticeArea();
        Globals.testNumber = null;
        int[] without = noticeArea();
        // The number is restored before asserting, so a failure cannot leave it null for later
        // tests.
        Globals.testNumber = TestClient.TEST_NUMBER;
        boolean differs = false;
        for (int i = 0; i < with.length; i++)
            differs |= with[i] != without[i];
        assertTrue(differs);
    }

    private static int[] noticeArea()
    {
        Image image = Image.createImage(240, 320);
        TestClient.canvas().paint(image.getGraphics());
        // The 90 by 20 pixel top-left corner, 1800 values read with a row stride of 90, is the
        // notice area that is compared.
        int[] pixels = new int[90 * 20];
        image.getRGB(pixels, 0, 90, 0, 20, 90, 20);
        return pixels;
    }

    @Test
    public void mainMenuOpensItsScreensWhichLeaveByTheirNumbers() throws Exception
    {
        ItemList list = menuList();
        TestClient.press(Canvas.UP, list.selectedIndex);
        TestClient.press(Canvas.DOWN);
        TestClient.fire();
        // The notice waits in dialog slot 0 and is gone once the ranking screen shows.
        PopupDialog notice = Globals.dialogs[0];
        assertTrue(notice instanceof MenuItemHandler);
        assertEquals(1, notice.type);
        TestClient.fire();
        RankPageScreen ranking = (RankPageScreen) TestClient.waitFor(RankPageScreen.class);
        assertEquals("\u6392\u884c\u699c", ranking.title);
        assertNull(Globals.dialogs[0]);
        TestClient.press(TestClient.SOFT_RIGHT);
        TestClient.waitFor(MainMenu.class);

        openUserMessage();
        assertEquals(16, Globals.currentState.firedValue);
        TestClient.fire();
        assertEquals(17, Globals.currentState.firedValue);
        // The reply editor is a TextBox on the display, not on the canvas, so its BACK command is
        // delivered through commandAction instead of a key press.
        TextBox reply = (TextBox) Display.getDisplay(Globals.midlet).getCurrent();
        Globals.currentState.commandAction(new Command("\u8fd4\u56de", Command.BACK, 1), reply);
        TestClient.settle();
        TestClient.waitFor(MessageDetailPanel.class);
        TestClient.press(TestClient.SOFT_RIGHT);
        // After the message detail panel, the right soft key sets firedValue 6.
        assertEquals(6, Globals.currentState.firedValue);
    }

    @Test
    public void screensLoadUnderTheNoticeAndRequestsRunOnTheNextUpdate() throws Exception
    {
        open(2);
        SysMessageWindow messages = (SysMessageWindow) TestClient.waitFor(SysMessageWindow.class);
        // The key goes to the canvas directly instead of through press, which would wait for the
        // load, so the test can see loading above 0 while the message list is still on show.
        TestClient.canvas().keyPressed(TestClient.canvas().getKeyCode(Canvas.FIRE));
        long end = System.currentTimeMillis() + 2000;
        while (Globals.loading == 0 && System.currentTimeMillis() < end)
            Thread.sleep(5);
        assertTrue(Globals.loading > 0);
        assertTrue(Globals.current == messages);
        TestClient.waitFor(MessageDetailPanel.class);
        // The load has finished by the time the detail panel is on show.
        assertEquals(0, Globals.loading);
        TestClient.fire();
        assertEquals(16, Globals.currentState.firedValue);

        open(0);
        TestClient.waitFor(ChallengeScreen.class);
        // On the challenges screen, UP then FIRE opens the ranking screen under another title, for
        // choosing an opponent.
        TestClient.press(Canvas.UP);
        TestClient.fire();
        RankPageScreen ranking = (RankPageScreen) TestClient.waitFor(RankPageScreen.class);
        assertEquals("\u9009\u62e9\u5bf9\u624b", ranking.title);
    }

    @Test
    public void widgetsTakeTaps() throws Exception
    {
        tapItem(menuList(), 2);
        PopupDialog notice = Globals.dialogs[0];
        int lineHeight = InputUtil.font.getHeight();
        int lines = Bounds.wrapText(notice.message, InputUtil.font, 184).length;
        int height = lines * lineHeight + lineHeight + 4 + 24;
        // The notice is centred on the 320-pixel-high screen, and its button row sits 8 pixels
        // above its bottom edge. With a line height of 16 and two wrapped lines, the height is 32
        // + 20 + 24 = 76, the top is 122 and the tap goes to 122 + 76 - 8 - 10 = 180, at x 120,
        // the middle of the 240-pixel width.
        TestClient.tap(120, (320 - height) / 2 + height - 8 - (lineHeight + 4) / 2);
        SysMessageWindow messages = (SysMessageWindow) TestClient.waitFor(SysMessageWindow.class);
        LabelItem user = (LabelItem) messages.header.labels.elementAt(1);
        // Label positions are relative to the header, so the header's own x and y are added, plus
        // 4 to land inside the second label.
        TestClient.tap(messages.header.x + user.posX + 4, messages.header.y + user.posY + 4);
        assertFalse(SysMessageWindow.showsSystemMessages(messages));
        assertEquals(messageCount(), messages.messageList.itemList.size());
        // A tap near the bottom-right corner must act as the right soft key and lead back to the
        // main menu.
        TestClient.tap(230, 310);
        TestClient.waitFor(MainMenu.class);
    }

    @Test
    public void challengeTabsListsAndADeleteReachTheServer() throws Exception
    {
        int open = Globals.loadChallenges(1, 50).size();
        open(0);
        ChallengeScreen challenges = (ChallengeScreen) TestClient.waitFor(ChallengeScreen.class);
        // RIGHT swaps the own-challenges panel for the opponents panel, and LEFT brings it back.
        TestClient.press(Canvas.RIGHT);
        assertTrue(challenges.children.contains(challenges.opponentPanel));
        assertFalse(challenges.children.contains(challenges.myListPanel));
        TestClient.press(Canvas.LEFT);
        TestClient.press(Canvas.DOWN);
        Vector mine = Globals.loadChallenges(1, 50);
        int row = 0;
        // The row to delete is the first challenge the test user 1001 issued, and DOWN moves onto
        // that row.
        while (!((ChallengeInfo) mine.elementAt(row)).challengerUid.equals("1001"))
            row++;
        TestClient.press(Canvas.DOWN, row);
        TestClient.press(Canvas.RIGHT);
        TestClient.fire();
        assertEquals(open - 1, Globals.loadChallenges(1, 50).size());
        assertEquals(open - 1, challenges.myListPanel.itemList.size());
        // After the delete, the selection stays on the same row index, which now holds the next
        // challenge.
        assertEquals(row, challenges.myListPanel.selectedIndex);
    }

    @Test
    public void aChallengeFromTheRankingIsSentAndListed() throws Exception
    {
        int open = Globals.loadChallenges(1, 50).size();
        open(1);
        TestClient.waitFor(RankPageScreen.class);
        TestClient.fire();
        TestClient.waitFor(ChallengeScreen.class);
        // Sending a challenge from the ranking ends on the challenges screen with firedValue 32.
        assertEquals(32, Globals.currentState.firedValue);
        Vector now = Globals.loadChallenges(1, 50);
        assertEquals(open + 1, now.size());
        // The new challenge comes back first in the server's list, from user 1001 to 1003.
        ChallengeInfo sent = (ChallengeInfo) now.elementAt(0);
        assertEquals("1001", sent.challengerUid);
        assertEquals("1003", sent.iconId);
    }

    @Test
    public void rankingWrapsRoundAndPagesThroughItsPagingRow() throws Exception
    {
        open(1);
        RankPageScreen ranking = (RankPageScreen) TestClient.waitFor(RankPageScreen.class);
        // UP from the first row wraps round to the paging row at the bottom, which on the first
        // page has one label and flag 1.
        TestClient.press(Canvas.UP);
        ChallengeItem paging = (ChallengeItem) ranking.rankPanel.getCurrentItem();
        assertEquals(1, paging.flags);
        assertEquals(1, paging.box.labels.size());
        TestClient.fire();
        assertEquals("11. \u963f\u82b3", ((LabelItem) ((ChallengeItem) ranking.rankPanel.itemList.elementAt(0)).box.items.elementAt(0)).text);
        TestClient.press(Canvas.UP);
        // On page 2 the paging row carries two labels, and RIGHT picks the second before FIRE.
        assertEquals(2, ((ChallengeItem) ranking.rankPanel.getCurrentItem()).box.labels.size());
        TestClient.press(Canvas.RIGHT);
        TestClient.fire();
        // The last page holds 3 ranks, as the paging test shows, plus the paging row, giving 4
        // items.
        assertEquals(4, ranking.rankPanel.itemList.size());
    }

    @Test
    public void pagedLoadsTakeThePageTheServerClampsAndFailuresGiveOneEmptyPage() throws Exception
    {
        // Asking for page 9 with 10 per page is clamped by the server to page 3 of 3, which holds
        // 3 ranks, so 23 ranks in all, matching the count on the main menu.
        assertEquals(3, Globals.loadRanks("arena", "all", 9, 10).size());
        assertEquals(3, Globals.pageCount);
        assertEquals(3, Globals.servedPage);
        // Page 0 is clamped up to page 1 and returns a full 10.
        assertEquals(10, Globals.loadRanks("arena", "all", 0, 10).size());
        assertEquals(1, Globals.servedPage);
        String server = Globals.server;
        // Port 1 on localhost refuses the connection, so every request below fails.
        Globals.server = "http://localhost:1/";
        try {
            assertEquals(0, Globals.loadChallenges(2, 10).size());
            // A failed load gives an empty list and reports one page, served as page 1.
            assertEquals(1, Globals.pageCount);
            assertEquals(1, Globals.servedPage);
            assertFalse(Globals.deleteMessage("3"));
            assertTrue(Globals.notice != null);
        } finally {
            // The real address is restored and the notice cleared even if an assertion fails, so
            // later tests are not affected.
            Globals.server = server;
            Globals.notice = null;
        }
    }

    @Test
    public void theDeleteConfirmationDeletesOnlyOnConfirm() throws Exception
    {
        int before = messageCount();
        openUserMessage();
        TestClient.press(Canvas.RIGHT);
        TestClient.fire();
        // RIGHT then FIRE on the detail panel asks for confirmation in dialog slot 1.
        assertTrue(Globals.dialogs[1] instanceof ConfirmDeleteAction);
        // RIGHT moves the confirmation's choice off delete, so FIRE closes it without deleting.
        TestClient.press(Canvas.RIGHT);
        TestClient.fire();
        assertNull(Globals.dialogs[1]);
        // FIRE reopens the confirmation, and the right soft key then cancels it.
        TestClient.fire();
        TestClient.press(TestClient.SOFT_RIGHT);
        assertNull(Globals.dialogs[1]);
        assertEquals(before, messageCount());
        assertTrue(Globals.current instanceof MessageDetailPanel);
        // The first FIRE opens the confirmation again, and the second accepts its default choice,
        // which deletes the message and returns to the message list.
        TestClient.fire();
        TestClient.fire();
        TestClient.waitFor(SysMessageWindow.class);
        assertEquals(before - 1, messageCount());
    }
}
