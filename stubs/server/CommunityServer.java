/*
 * Stand-in for the community server, which cannot be had here. It serves the client's requests
 * over HTTP on this machine's loopback, from data held in memory and seeded from community.txt
 * (its format is stated at the top of that file).
 *
 *   java -cp target/classes server.CommunityServer [port] [data file]
 *
 * port defaults to 8765 (0 takes a free one), the data file to stubs/server/community.txt.
 * Every answer is UTF-8 text, one record a line, fields split by tabs; a paged answer starts
 * with the line "pages, page", the page clamped to 1..pages. Requests, all GET:
 *   user?uid                         uid, name, win rate, honour points
 *   totals?uid                       "challenge", "rank" and "message", each with its count
 *   challenges?uid&page&size         open challenges: id, type, challenger, icon, level
 *   results?uid&page&size            finished challenges, the same fields
 *   ranks?key&mode&page&size         uid, rank, name, score, avatar
 *   messages?uid&kind                kind system or user: id, time, sender name, text
 *   delete?uid&challenge | &message  "ok" once deleted
 *   challenge?uid&to&key&mode        mode 11 (from a ranking): a new challenge; "ok", its id
 *   reply?uid&message&text           a message back to the sender; "ok"
 *   avatar?key                       a flat-colour PNG in the colour of user key
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class CommunityServer {

    /** The records of the data file, by kind, each a list of field arrays. */
    private final Map<String, List<String[]>> data = new HashMap<>();
    private int lastId;

    public CommunityServer(List<String> lines) {
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\|", -1);
            data.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
            if (!fields[0].equals("user") && !fields[0].equals("rank")) {
                lastId = Math.max(lastId, Integer.parseInt(fields[1]));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String file = args.length > 1 ? args[1] : "stubs/server/community.txt";
        HttpServer server = start(port, file);
        System.out.println("community server stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**
     * Serves the data of file on the loopback port (0 for a free one) until stopped.
     */
    public static HttpServer start(int port, String file) throws IOException {
        CommunityServer community = new CommunityServer(Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", community::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        byte[] body;
        String type = "text/plain; charset=utf-8";
        try {
            synchronized (this) {
                if (path.equals("avatar")) {
                    body = avatar(query.get("key"));
                    type = "image/png";
                } else {
                    String text = answer(path, query);
                    body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            status = 400;
            body = ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            status = 404;
            body = ("no " + path).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The text answer to a request, or null for an unknown one.
     */
    String answer(String path, Map<String, String> q) {
        String uid = q.get("uid");
        switch (path) {
        case "user": {
            String[] user = user(uid);
            int played = 0;
            int won = 0;
            for (String[] c : records("challenge")) {
                if (!c[6].equals("-") && takesPart(c, uid)) {
                    played++;
                    won += c[6].equals(uid) ? 1 : 0;
                }
            }
            return line(uid, user[2], played == 0 ? "-" : won * 100 / played + "%", user[4]);
        }
        case "totals":
            return line("challenge", String.valueOf(challenges(uid, true).size()))
                    + line("rank", String.valueOf(board("arena", "all").size()))
                    + line("message", String.valueOf(messages(uid, "system").size() + messages(uid, "user").size()));
        case "challenges":
        case "results": {
            List<String> rows = new ArrayList<>();
            for (String[] c : challenges(uid, path.equals("challenges"))) {
                String icon = c[2].equals("0") && c[3].equals(uid) ? c[4] : c[3];
                rows.add(line(c[1], c[2], c[3], icon, c[5]));
            }
            return page(rows, q);
        }
        case "ranks": {
            List<String[]> board = board(q.get("key"), q.get("mode"));
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < board.size(); i++) {
                String[] r = board.get(i);
                rows.add(line(r[3], String.valueOf(i + 1), user(r[3])[2], r[4], r[3]));
            }
            return page(rows, q);
        }
        case "messages": {
            StringBuilder out = new StringBuilder();
            for (String[] m : messages(uid, q.get("kind"))) {
                out.append(line(m[1], m[5], m[3].equals("0") ? "\u7cfb\u7edf" : user(m[3])[2], m[6]));
            }
            return out.toString();
        }
        case "delete":
            if (q.containsKey("challenge")) {
                return removed(records("challenge").removeIf(c -> c[1].equals(q.get("challenge")) && (c[3].equals(uid) || c[4].equals(uid))));
            }
            return removed(records("message").removeIf(m -> m[1].equals(q.get("message")) && m[4].equals(uid)));
        case "challenge": {
            String to = q.get("to");
            if (!"11".equals(q.get("mode")) || to.equals(uid) || user(to)[2].isEmpty()) {
                return line("no");
            }
            String id = String.valueOf(++lastId);
            records("challenge").add(new String[] {"challenge", id, "0", uid, to, q.get("key"), "-"});
            return line("ok", id);
        }
        case "reply":
            for (String[] m : messages(uid, "user")) {
                if (m[1].equals(q.get("message"))) {
                    records("message").add(new String[] {"message", String.valueOf(++lastId), "user", uid, m[3],
                            String.valueOf(System.currentTimeMillis()), q.get("text").replaceAll("[\t\r\n]", " ")});
                    return line("ok");
                }
            }
            return line("no");
        default:
            return null;
        }
    }

    private List<String[]> records(String kind) {
        return data.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /**
     * The user record of uid; an unknown uid gets an empty name and a grey avatar.
     */
    private String[] user(String uid) {
        for (String[] u : records("user")) {
            if (u[1].equals(uid)) {
                return u;
            }
        }
        return new String[] {"user", uid, "", "999999", "0"};
    }

    private static boolean takesPart(String[] c, String uid) {
        return c[3].equals(uid) || c[4].equals(uid) || c[4].equals("*");
    }

    /**
     * The open or the finished challenges uid takes part in, newest first. An open challenge to
     * all is everyone's; a finished one is theirs who are on its results.
     */
    private List<String[]> challenges(String uid, boolean open) {
        List<String[]> list = new ArrayList<>();
        for (String[] c : records("challenge")) {
            boolean finished = !c[6].equals("-");
            if (finished == open) {
                continue;
            }
            boolean mine = c[2].equals("5") && finished ? onBoard(board(c[5], c[1]), uid) : takesPart(c, uid);
            if (mine) {
                list.add(0, c);
            }
        }
        return list;
    }

    private static boolean onBoard(List<String[]> board, String uid) {
        for (String[] r : board) {
            if (r[3].equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The entries of one ranking, best score first.
     */
    private List<String[]> board(String key, String mode) {
        List<String[]> board = new ArrayList<>();
        for (String[] r : records("rank")) {
            if (r[1].equals(key) && r[2].equals(mode)) {
                board.add(r);
            }
        }
        board.sort(Comparator.comparingInt((String[] r) -> Integer.parseInt(r[4])).reversed());
        return board;
    }

    /**
     * The messages of a kind that reach uid, newest first.
     */
    private List<String[]> messages(String uid, String kind) {
        List<String[]> list = new ArrayList<>();
        for (String[] m : records("message")) {
            if (m[2].equals(kind) && (m[4].equals(uid) || m[4].equals("*"))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((String[] m) -> Long.parseLong(m[5])).reversed());
        return list;
    }

    /**
     * One page of rows under the head line; pages is at least 1.
     */
    private static String page(List<String> rows, Map<String, String> q) {
        int size = Integer.parseInt(q.get("size"));
        if (size < 1) {
            throw new IllegalArgumentException("size " + size);
        }
        int pages = Math.max(1, (rows.size() + size - 1) / size);
        int page = Math.max(1, Math.min(pages, Integer.parseInt(q.get("page"))));
        StringBuilder out = new StringBuilder(line(String.valueOf(pages), String.valueOf(page)));
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            out.append(rows.get(i));
        }
        return out.toString();
    }

    private static String removed(boolean done) {
        return line(done ? "ok" : "no");
    }

    private static String line(String... fields) {
        return String.join("\t", fields) + "\n";
    }

    /**
     * A 24 x 24 PNG filled with the colour of user key.
     */
    private byte[] avatar(String key) throws IOException {
        int colour = Integer.parseInt(user(key)[3], 16);
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 24; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
