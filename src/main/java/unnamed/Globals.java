package unnamed;

import game.DelayedTask;
import game.GameCanvas;
import game.MyMidlet;
import game.Scene;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

/**
 * The community client as the canvas runs it, and its link to the community server.
 *
 * Each frame runs the screen switch (currentState), then the request a screen left in
 * pendingValue: Globals is itself delayedTask. Requests: 1 issues a challenge, whose opponent is
 * picked on the ranking; 112 shows the results of ChallengeSession.selectedChallenge.
 *
 * Settings, each a MIDlet property, else a system property: Community-Server /
 * community.server, the server's address (default http://localhost:8765/); Community-User /
 * community.user, the user's uid (default 1001); Community-Test-Number / community.testNumber,
 * a test number, whose notice the canvas shows while it is set.
 *
 * The server answers GET requests with lines of UTF-8 text, fields split by tabs; a paged answer
 * starts with the line "pages, page", the page being the one served after clamping.
 */
public final class Globals extends DelayedTask implements Scene {

    /** The key and mode of the main ranking. */
    static final String RANKING = "arena";
    static final String RANKING_MODE = "all";

    /** A game hosts the client; MainMidlet runs it on its own. */
    public static boolean hosted;
    /** The client is the whole MIDlet: leaving the main menu ends it. */
    public static boolean standalone;
    public static MyMidlet midlet;
    public static String server;
    public static String testNumber;
    /** The local player; its id is the uid. */
    public static RankEntry user;
    /** The screen on show, null until the first one is built. */
    public static Panel current;
    public static StageState currentState;
    public static DelayedTask delayedTask;
    /** Dialogs shown over the screen, the highest slot on top; slot 1 holds confirmations. */
    public static PopupDialog[] dialogs;
    /** The page count and the page the last paged load was served. */
    public static int pageCount;
    public static int servedPage;
    /** How many loads are running; while any is, the loading notice shows and input waits. */
    public static int loading;
    /** One line over the soft key bar until the user next chooses something or the screen changes. */
    public static String notice;

    public Globals() {
        server = setting("Community-Server", "community.server", "http://localhost:8765/");
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        user = new RankEntry();
        user.id = setting("Community-User", "community.user", "1001");
        testNumber = setting("Community-Test-Number", "community.testNumber", null);
        current = null;
        currentState = new StageState();
        currentState.pendingValue = 1;
        delayedTask = this;
        dialogs = new PopupDialog[2];
        loading = 0;
        notice = null;
    }

    private static String setting(String property, String systemProperty, String fallback) {
        String value = MyMidlet.instance == null ? null : MyMidlet.instance.getAppProperty(property);
        if (value == null || value.length() == 0) {
            value = System.getProperty(systemProperty);
        }
        return value == null || value.length() == 0 ? fallback : value;
    }

    public void tick() {
        currentState.update();
    }

    public void fire(int request) {
        switch (request) {
        case 1:
            openRanking("\u9009\u62e9\u5bf9\u624b", RANKING, RANKING_MODE);
            break;
        case 112:
            ChallengeInfo challenge = ChallengeSession.selectedChallenge;
            openRanking("\u6311\u6218\u7ed3\u679c", challenge.levelId, challenge.id);
            break;
        default:
            Bounds.log("no request " + request);
        }
    }

    static void openRanking(String title, String key, String mode) {
        RankPageScreen.titleText = title;
        RankPageScreen.rankKey = key;
        RankPageScreen.modeKey = mode;
        currentState.pendingValue = 3;
    }

    public void render(Graphics g) {
        int width = GameCanvas.screenWidth;
        int height = GameCanvas.screenHeight;
        g.setClip(0, 0, width, height);
        Panel panel = current;
        if (panel != null) {
            panel.paint(g);
            g.setClip(0, 0, width, height);
        } else {
            g.setColor(0xffffff);
            g.fillRect(0, 0, width, height);
        }
        for (int i = 0; i < dialogs.length; i++) {
            PopupDialog dialog = dialogs[i];
            if (dialog != null) {
                dialog.paint(g);
            }
        }
        g.setFont(InputUtil.font);
        int lineHeight = InputUtil.font.getHeight();
        String line = notice;
        if (loading > 0) {
            line = "\u52a0\u8f7d\u4e2d...";
        }
        if (line != null) {
            int top = height - 25 - lineHeight - 8;
            g.setColor(0x333333);
            g.fillRect(0, top, width, lineHeight + 8);
            g.setColor(0xffffff);
            g.drawString(line, width / 2, top + 4, Graphics.TOP | Graphics.HCENTER);
        }
    }

    static void closeDialog(PopupDialog dialog) {
        for (int i = 0; i < dialogs.length; i++) {
            if (dialogs[i] == dialog) {
                dialogs[i] = null;
            }
        }
    }

    public static synchronized void showLoading() {
        loading++;
    }

    public static synchronized void hideLoading() {
        if (loading > 0) {
            loading--;
        }
    }

    /**
     * The tapped challenge is played in the game, not here.
     */
    public static void prepare() {
        notice = "\u8bf7\u5728\u6e38\u620f\u4e2d\u8fdb\u884c\u6311\u6218";
    }

    /**
     * The user's uid, name, win rate and honour points.
     */
    public static String[] loadUserStats() {
        try {
            return (String[]) rows("user?uid=" + encode(user.id)).elementAt(0);
        } catch (IOException e) {
            failed(e);
            return new String[] {user.id, "", "-", "-"};
        }
    }

    /**
     * Gives each entry the count the server has for its name; an entry without one is disabled.
     */
    public static void loadTotals(Vector entries) {
        Vector rows;
        try {
            rows = rows("totals?uid=" + encode(user.id));
        } catch (IOException e) {
            failed(e);
            rows = new Vector();
        }
        for (int i = 0; i < entries.size(); i++) {
            MenuItem item = (MenuItem) entries.elementAt(i);
            item.enabled = false;
            for (int j = 0; j < rows.size(); j++) {
                String[] row = (String[]) rows.elementAt(j);
                if (row[0].equals(item.name)) {
                    item.count = Integer.parseInt(row[1]);
                    item.enabled = true;
                }
            }
        }
    }

    /**
     * A page of the user's open challenges.
     */
    public static Vector loadChallenges(int page, int size) {
        return challenges("challenges", page, size);
    }

    /**
     * A page of the user's finished challenges.
     */
    public static Vector loadResults(int page, int size) {
        return challenges("results", page, size);
    }

    private static Vector challenges(String kind, int page, int size) {
        Vector list = new Vector();
        Vector rows = paged(kind + "?uid=" + encode(user.id), page, size);
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.elementAt(i);
            ChallengeInfo challenge = new ChallengeInfo();
            challenge.id = row[0];
            challenge.type = Integer.parseInt(row[1]);
            challenge.challengerUid = row[2];
            challenge.iconId = row[3];
            challenge.levelId = row[4];
            list.addElement(challenge);
        }
        return list;
    }

    /**
     * A page of the ranking key in mode.
     */
    public static Vector loadRanks(String key, String mode, int page, int size) {
        Vector list = new Vector();
        Vector rows = paged("ranks?key=" + encode(key) + "&mode=" + encode(mode), page, size);
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.elementAt(i);
            RankEntry entry = new RankEntry();
            entry.id = row[0];
            entry.rank = Integer.parseInt(row[1]);
            entry.name = row[2];
            entry.score = Integer.parseInt(row[3]);
            entry.avatarKey = row[4];
            list.addElement(entry);
        }
        return list;
    }

    /**
     * The rows of one page; the page count and the page served go to pageCount and servedPage. A
     * failed load gives one empty page.
     */
    private static Vector paged(String path, int page, int size) {
        try {
            Vector rows = rows(path + "&page=" + page + "&size=" + size);
            String[] head = (String[]) rows.elementAt(0);
            pageCount = Integer.parseInt(head[0]);
            servedPage = Integer.parseInt(head[1]);
            rows.removeElementAt(0);
            return rows;
        } catch (IOException e) {
            failed(e);
            pageCount = 1;
            servedPage = 1;
            return new Vector();
        }
    }

    /**
     * The user's system messages, or the messages other players sent.
     */
    public static Vector loadMessages(boolean system) {
        Vector list = new Vector();
        try {
            Vector rows = rows("messages?uid=" + encode(user.id) + "&kind=" + (system ? "system" : "user"));
            for (int i = 0; i < rows.size(); i++) {
                String[] row = (String[]) rows.elementAt(i);
                MessageData message = new MessageData();
                message.id = row[0];
                message.time = Long.parseLong(row[1]);
                message.sender = row[2];
                message.content = row[3];
                list.addElement(message);
            }
        } catch (IOException e) {
            failed(e);
        }
        return list;
    }

    public static void deleteChallenge(String id) {
        call("delete?uid=" + encode(user.id) + "&challenge=" + encode(id));
    }

    /**
     * Deletes a message; true when the server did.
     */
    public static boolean deleteMessage(String id) {
        return call("delete?uid=" + encode(user.id) + "&message=" + encode(id));
    }

    /**
     * Challenges player to on the level key; mode says how the challenge was issued.
     */
    public static void newChallenge(String to, String key, int mode) {
        if (call("challenge?uid=" + encode(user.id) + "&to=" + encode(to) + "&key=" + encode(key) + "&mode=" + mode)) {
            notice = "\u6311\u6218\u5df2\u53d1\u51fa";
        }
    }

    public static boolean sendReply(String messageId, String text) {
        return call("reply?uid=" + encode(user.id) + "&message=" + encode(messageId) + "&text=" + encode(text));
    }

    /**
     * A request whose answer is "ok"; anything else, or no answer, is false and says so in the
     * notice.
     */
    private static boolean call(String path) {
        try {
            Vector rows = rows(path);
            if (rows.size() > 0 && "ok".equals(((String[]) rows.elementAt(0))[0])) {
                return true;
            }
            notice = "\u64cd\u4f5c\u672a\u5b8c\u6210";
        } catch (IOException e) {
            failed(e);
        }
        return false;
    }

    private static void failed(IOException e) {
        Bounds.log("community server: " + e);
        notice = "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25";
    }

    /**
     * The answer's lines, each split at its tabs.
     */
    private static Vector rows(String path) throws IOException {
        String text = new String(fetch(path), "UTF-8");
        Vector rows = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            if (end > start) {
                rows.addElement(split(text.substring(start, end)));
            }
            start = end + 1;
        }
        return rows;
    }

    private static String[] split(String line) {
        Vector fields = new Vector();
        int start = 0;
        int end;
        while ((end = line.indexOf('\t', start)) >= 0) {
            fields.addElement(line.substring(start, end));
            start = end + 1;
        }
        fields.addElement(line.substring(start));
        String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }

    /**
     * The body of the server's answer to path; an answer other than 200 is an IOException.
     */
    static byte[] fetch(String path) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(server + path);
        try {
            int code = connection.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                throw new IOException(code + " " + connection.getResponseMessage());
            }
            InputStream in = connection.openInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            connection.close();
        }
    }

    /**
     * Text as a URL query value: UTF-8, every byte but letters, digits and -_.~ as %XX.
     */
    static String encode(String text) {
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || b == '-' || b == '_' || b == '.' || b == '~') {
                out.append((char) b);
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return out.toString();
    }
}
