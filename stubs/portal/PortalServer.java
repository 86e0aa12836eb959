/*
 * PortalServer: a stand-in for the app's IPTV portal (http://www.tv-portal.example/api),
 * which can't be had. It is not part of the app's build.
 *
 * The app reaches it through the JVM's proxy setting (http.proxyHost / http.proxyPort
 * pointing at this machine), so no URL in the app changes: requests arrive in absolute
 * form ("GET http://www.tv-portal.example/api/Run2.php?... HTTP/1.1") and are routed on
 * their path only. Origin-form requests ("GET /api/Run2.php?...") work too.
 *
 *   /api/Run2.php?p=channelsList    live categories and channels
 *   /api/Run2.php?p=vodMovieList    VOD categories and movies
 *   /api/Run2.php?p=autoupdate      newest version for &cus=<customer>&t=<type>, if above &v=
 *   /api/Activate.php               subscription check: ALWAYS refused
 *   /files/<name>                   icons, posters, streams, movies, update packages
 *
 * Data comes from portal-data.txt and files/ in the data folder.
 * Start:  java stubs/portal/PortalServer.java [port (8089)] [data folder (stubs/portal)]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class PortalServer {
    static final String FILES_URL = "http://www.tv-portal.example/files/";
    static final String JSON = "application/json; charset=utf-8";
    static final Map<String, Integer> FIELD_COUNTS = Map.of(
            "livecat", 3, "channel", 6, "vodcat", 3, "movie", 6, "version", 5);

    final Map<String, List<String[]>> data;
    final Path filesDir;

    PortalServer(Path dir) throws IOException {
        this.data = load(dir.resolve("portal-data.txt"));
        this.filesDir = dir.resolve("files");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        PortalServer portal = new PortalServer(Path.of(args.length > 1 ? args[1] : "stubs/portal"));
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", portal::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("Stand-in IPTV portal listening on http://0.0.0.0:" + port
                + "/ (all interfaces; use it as the HTTP proxy for www.tv-portal.example)");
    }

    /** Reads the data file into records by kind; the fields exclude the kind, "-" means empty. */
    static Map<String, List<String[]>> load(Path file) throws IOException {
        Map<String, List<String[]>> records = new HashMap<>();
        FIELD_COUNTS.keySet().forEach(kind -> records.put(kind, new ArrayList<>()));
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.split("\t", -1);
            Integer count = FIELD_COUNTS.get(parts[0]);
            if (count == null || parts.length != count + 1) {
                throw new IOException(file + ":" + (i + 1) + ": bad record: " + line);
            }
            String[] fields = new String[count];
            for (int f = 0; f < count; f++) {
                String value = parts[f + 1].trim();
                fields[f] = value.equals("-") ? "" : value;
            }
            records.get(parts[0]).add(fields);
        }
        return records;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = String.valueOf(ex.getRequestURI().getPath());
            if (path.equals("/api/Run2.php")) {
                run2(ex, query(ex.getRequestURI().getRawQuery()));
            } else if (path.equals("/api/Activate.php")) {
                send(ex, 200, JSON, activate());
            } else if (path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
            } else {
                sendText(ex, 404, "Not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(ex, 500, "Internal error");
        } finally {
            ex.close();
        }
    }

    void run2(HttpExchange ex, Map<String, String> params) throws IOException {
        switch (params.getOrDefault("p", "")) {
            case "channelsList" -> send(ex, 200, JSON, channelsList());
            case "vodMovieList" -> send(ex, 200, JSON, vodMovieList());
            case "autoupdate" -> send(ex, 200, JSON, autoupdate(params.get("cus"), params.get("t"), params.get("v")));
            default -> sendText(ex, 400, "Unknown or missing parameter p");
        }
    }

    String channelsList() {
        String cats = list(data.get("livecat"), r -> obj("id", q(r[0]), "caption", q(r[1]), "icon_url", q(FILES_URL + r[2])));
        int[] number = {0};  // channels are numbered 1..n in data-file order
        String channels = list(data.get("channel"), r -> obj(
                "id", q(r[0]), "number", q(String.valueOf(++number[0])), "caption", q(r[1]),
                "icon_url", q(FILES_URL + r[3]), "streaming_url", q(FILES_URL + r[4]), "password", q(r[5]),
                "num_past_epg_days", q("0"), "num_future_epg_days", q("0"),
                "tv_categories", refs("tv_category_id", r[2])));
        return obj("tv_categories", obj("tv_category", cats), "tv_channel", channels);
    }

    String vodMovieList() {
        String cats = list(data.get("vodcat"), r -> obj("id", q(r[0]), "caption", q(r[1]), "icon_url", q(FILES_URL + r[2])));
        String movies = list(data.get("movie"), r -> obj(
                "id", q(r[0]), "caption", q(r[1]), "poster_url", q(FILES_URL + r[3]), "v_url", q(FILES_URL + r[4]),
                "vod_category", refs("vod_category_id", r[2]), "details", details(r[5])));
        return obj("vod_categories", obj("vod_category", cats), "movies", movies);
    }

    String autoupdate(String customer, String type, String version) {
        String[] newest = null;
        for (String[] r : data.get("version")) {
            if (r[0].equalsIgnoreCase(customer) && r[1].equalsIgnoreCase(type)
                    && (newest == null || toInt(r[2]) > toInt(newest[2]))) {
                newest = r;
            }
        }
        if (newest == null || newest[3].isEmpty() || toInt(newest[2]) <= toInt(version)) {
            return obj("Status", q("201"), "Msg ID", q("0"), "Msg", q("No update"));
        }
        return obj("Status", q("200"), "Msg ID", q("1"), "Msg", q(newest[4]), "Link", q(FILES_URL + newest[3]));
    }

    /** The subscription check. This stand-in activates nothing: it refuses every request. */
    static String activate() {
        return "{\"account\":0,\"status\":\"104\",\"message\":"
                + q("Activation refused: this stand-in portal activates no code.") + ",\"package_id\":\"\"}";
    }

    void sendFile(HttpExchange ex, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) {
            sendText(ex, 400, "Bad file name");
            return;
        }
        Path file = filesDir.resolve(name);
        if (!Files.isRegularFile(file)) {
            sendText(ex, 404, "No such file");
            return;
        }
        if (start(ex, 200, contentType(name), Files.size(file))) {
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(file, out);
            }
        }
    }

    static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".ts")) return "video/mp2t";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text + "\n");
    }

    static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (start(ex, status, contentType, bytes.length)) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Sends status and headers; returns false for a HEAD request, which gets no body. */
    static boolean start(HttpExchange ex, int status, String contentType, long length) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return false;
        }
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);  // 0 would mean "chunked"
        return true;
    }

    /** Decodes a raw query string (first value of a repeated name wins; a bad %-escape gives a 500). */
    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // --- Minimal JSON building: values passed to obj() and list() are already JSON. ---

    /** A JSON object from alternating names and (already encoded) values. */
    static String obj(String... namesAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(q(namesAndValues[i])).append(':').append(namesAndValues[i + 1]);
        }
        return sb.append('}').toString();
    }

    /** A JSON array with one element per record. */
    static String list(List<String[]> records, Function<String[], String> toJson) {
        StringBuilder sb = new StringBuilder("[");
        for (String[] r : records) {
            if (sb.length() > 1) sb.append(',');
            sb.append(toJson.apply(r));
        }
        return sb.append(']').toString();
    }

    /** Comma-separated ids as [{"<name>":"<id>"}, ...]. */
    static String refs(String name, String ids) {
        List<String[]> items = new ArrayList<>();
        for (String id : ids.split(",")) if (!id.isBlank()) items.add(new String[] {id.trim()});
        return list(items, r -> obj(name, q(r[0])));
    }

    /** "Year=2015|Genre=Action" as [{"caption":"Year","value":"2015"}, ...]. */
    static String details(String spec) {
        List<String[]> items = new ArrayList<>();
        for (String d : spec.split("\\|")) {
            int eq = d.indexOf('=');
            if (eq > 0) items.add(new String[] {d.substring(0, eq).trim(), d.substring(eq + 1).trim()});
        }
        return list(items, r -> obj("caption", q(r[0]), "value", q(r[1])));
    }

    /** A quoted, escaped JSON string. */
    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
