// Stand-in for the news API (GET /v1/?view=...) that the app's ApiClient calls; answers from stubs/newsapi/data.json.
package newsapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Serves settings, post lists and article pages computed from the data file, on 127.0.0.1. */
public final class NewsApiServer {

    /** NORMAL answers; ERROR answers 500; DROP closes the connection unanswered; HANG never answers until stop(). */
    public enum Mode { NORMAL, ERROR, DROP, HANG }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Integer> FONT_PX = Map.of("S", 14, "M", 17, "L", 21);

    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final CountDownLatch stopped = new CountDownLatch(1);
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile Mode mode = Mode.NORMAL;

    private NewsApiServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {  // daemon threads, so a forgotten stop() cannot keep the JVM alive
            Thread t = new Thread(r, "newsapi-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Reads the data file (system property "newsapi.data", else stubs/newsapi/data.json) and starts serving on a free port. */
    public static NewsApiServer start() {
        Path file = Path.of(System.getProperty("newsapi.data", "stubs/newsapi/data.json"));
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            NewsApiServer s = new NewsApiServer(JsonParser.parseReader(in).getAsJsonObject());
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the news API stand-in with " + file.toAbsolutePath(), e);
        }
    }

    /** For example "http://127.0.0.1:41234/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** The raw query string of every request received so far, in arrival order ("" when there was none). */
    public List<String> requests() {
        return List.copyOf(requests);
    }

    /** Releases hanging requests and stops serving. */
    public void stop() {
        stopped.countDown();
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String rawQuery = ex.getRequestURI().getRawQuery();
        requests.add(rawQuery == null ? "" : rawQuery);
        try (ex) {
            Mode m = mode;
            if (m == Mode.HANG) {
                stopped.await();  // until stop()
            }
            if (m == Mode.HANG || m == Mode.DROP) {
                return;  // closing the exchange before sendResponseHeaders drops the connection
            }
            if (m == Mode.ERROR) {
                sendError(ex, 500, "stand-in set to fail");
                return;
            }
            Map<String, String> q = parseQuery(rawQuery);
            if (!ex.getRequestMethod().equals("GET") || !ex.getRequestURI().getPath().equals("/v1/")) {
                sendError(ex, 400, "only GET /v1/ is served");
            } else if (!data.get("api_key").getAsString().equals(q.get("api_key"))) {
                sendError(ex, 403, "invalid api_key");
            } else if ("app_settings".equals(q.get("view"))) {
                boolean ours = data.get("app_id").getAsString().equals(q.get("where_app_id"));
                sendJson(ex, 200, ours ? data.get("settings") : new JsonArray());
            } else if ("posts".equals(q.get("view"))) {
                sendJson(ex, 200, postList(q));
            } else if ("post".equals(q.get("view"))) {
                sendArticle(ex, q);
            } else {
                sendError(ex, 400, "unknown view: " + q.get("view"));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private JsonArray postList(Map<String, String> q) {
        int limit;
        try {
            limit = Math.max(0, Integer.parseInt(q.getOrDefault("limit", "30")));
        } catch (NumberFormatException e) {
            limit = 30;
        }
        JsonArray out = new JsonArray();
        matching(q).stream().limit(limit).forEach(p -> {
            JsonObject copy = p.deepCopy();
            copy.remove("tags");
            copy.remove("body");
            out.add(copy);
        });
        return out;
    }

    private void sendArticle(HttpExchange ex, Map<String, String> q) throws IOException {
        boolean byKey = q.containsKey("where_post_key");
        boolean byIds = q.containsKey("where_blog_id") && q.containsKey("where_post_id");
        List<JsonObject> found = byKey || byIds ? matching(q) : List.of();
        if (found.isEmpty()) {
            send(ex, 404, "text/html", "<html><body><p>No such post.</p></body></html>");
            return;
        }
        JsonObject p = found.get(0);
        String px = FONT_PX.getOrDefault(q.get("font"), FONT_PX.get("M")) + "px";
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + "<title>" + p.get("post_title").getAsString() + "</title>\n"
                + "<script>function setSize(code) { var px = {S: '14px', M: '17px', L: '21px'}[code] || '17px';"
                + " document.body.style.fontSize = px; }</script></head>\n"
                + "<body style=\"font-size: " + px + "\">\n"
                + "<h1>" + p.get("post_title").getAsString() + "</h1>\n"
                + "<p class=\"author\">By " + p.get("post_author_name").getAsString()
                + " &middot; " + p.get("post_date_utc").getAsString() + " UTC</p>\n"
                + p.get("body").getAsString() + "\n</body></html>\n";
        send(ex, 200, "text/html", html);
    }

    /** Posts matching the where_ filters the stand-in knows, newest first. */
    private List<JsonObject> matching(Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (same(p, "blog_id", q.get("where_blog_id")) && same(p, "post_id", q.get("where_post_id"))
                    && same(p, "post_key", q.get("where_post_key")) && hasTag(p, q.get("where_post_tags"))) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparing((JsonObject p) -> p.get("post_date_utc").getAsString()).reversed());
        return out;
    }

    private static boolean same(JsonObject p, String field, String wanted) {
        return wanted == null || (p.has(field) && p.get(field).getAsString().equals(wanted));
    }

    private static boolean hasTag(JsonObject p, String tag) {
        return tag == null || p.getAsJsonArray("tags").asList().stream().anyMatch(t -> t.getAsString().equalsIgnoreCase(tag));
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void sendError(HttpExchange ex, int status, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        sendJson(ex, status, o);
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json", GSON.toJson(body));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
