/*
 * Stand-in for the game's HTTP server (not available here): a small server on the loopback
 * address and a free port that answers the paths the app's two GameApi classes call from the JSON
 * data files in data/, and serves the files those answers point at (H5 page, JS SDK, core package,
 * game packages, images) from files/. Its own address replaces {{base}} in every JSON answer.
 * It knows no app classes: callers point the app at baseUrl().
 */
package com.norvarel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GameServer {

    /**
     * The API paths and the data file that answers each.
     */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        // com.norvarel.game.words.request.GameApi
        ROUTES.put("/x/game/start", "game_start.json");
        ROUTES.put("/x/tabs/config", "tabs_config.json");
        ROUTES.put("/x/coin/daily", "coin_daily.json");
        ROUTES.put("/x/game/info", "game_info.json");
        ROUTES.put("/x/feature/switch", "feature_switch.json");
        // com.norvarel.qu.open.cocos.request.GameApi
        ROUTES.put("/x/user/token", "g_token.json");
        ROUTES.put("/x/cocos/game", "cocos_game.json");
    }

    private final String baseUrl;
    /**
     * Requests per path (query left out). Guarded by this.
     */
    private final Map<String, Integer> hits = new HashMap<>();
    /**
     * Answers set by setAnswer, by path; a null value answers HTTP 500. Guarded by this.
     */
    private final Map<String, String> answers = new HashMap<>();

    private GameServer(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Starts a server on the loopback address and a free port.
     */
    public static GameServer start() {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer httpServer;
        try {
            httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String host = loopback instanceof Inet6Address
                ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-game-server");
            thread.setDaemon(true);
            return thread;
        });
        GameServer gameServer = new GameServer("http://" + host + ":" + httpServer.getAddress().getPort());
        httpServer.createContext("/", gameServer::handle);
        httpServer.setExecutor(executor);
        httpServer.start();
        return gameServer;
    }

    /**
     * e.g. "http://127.0.0.1:PORT", without a trailing slash.
     */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * How many requests the path got since the start or the last reset.
     */
    public synchronized int hits(String path) {
        Integer count = hits.get(path);
        return count == null ? 0 : count;
    }

    /**
     * Answers the path with this JSON body from now on ({{base}} is replaced as in the data
     * files); a null body answers HTTP 500.
     */
    public synchronized void setAnswer(String path, String body) {
        answers.put(path, body);
    }

    /**
     * Back to the data files and files, with the hit counts cleared.
     */
    public synchronized void reset() {
        answers.clear();
        hits.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean overridden;
            String answer;
            synchronized (this) {
                hits.put(path, hits(path) + 1);
                overridden = answers.containsKey(path);
                answer = answers.get(path);
            }
            if (overridden) {
                if (answer == null) {
                    send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain; charset=utf-8", "server error");
                } else {
                    sendJson(exchange, answer);
                }
            } else if (ROUTES.containsKey(path)) {
                sendJson(exchange, new String(read("data/" + ROUTES.get(path)), StandardCharsets.UTF_8));
            } else {
                // Only a file name (no "..", an extension) is looked up, never a folder.
                boolean isFileName = !path.contains("..") && path.lastIndexOf('.') > path.lastIndexOf('/');
                byte[] content = isFileName ? read("files" + path) : null;
                if (content == null) {
                    send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=utf-8", "not found: " + path);
                } else {
                    send(exchange, HttpURLConnection.HTTP_OK, contentType(path), content);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", json.replace("{{base}}", baseUrl));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (path.endsWith(".js")) {
            return "application/javascript; charset=utf-8";
        } else if (path.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (path.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    /**
     * A file shipped beside this class, or null when there is none.
     */
    private static byte[] read(String name) throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
