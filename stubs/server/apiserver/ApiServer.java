// Stand-in: a small replacement of the app's REST API server, used by the Robolectric tests
// and the start command. It serves stubs/data/items.json (filtered by the request path) and
// stubs/uploads/* over HTTPS on 127.0.0.1:443.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
    private static final String REST = "/index.php/rest/";
    private static HttpsServer server;
    private static ExecutorService executor;
    private static boolean hookAdded;
    private static volatile JsonObject data;
    private static volatile Path uploads;

    public static synchronized void start() {
        if (server != null) return;
        try {
            Path stubs = Paths.get(System.getProperty("stubs.dir", "stubs"));
            data = JsonParser.parseString(Files.readString(stubs.resolve("data/items.json"))).getAsJsonObject();
            uploads = stubs.resolve("uploads").toAbsolutePath().normalize();
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("server.keystore")))) { ks.load(in, pass); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", ApiServer::handle);
            executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "api-server"); t.setDaemon(true); return t; });
            s.setExecutor(executor);
            executor.submit(s::start).get(); // started from a daemon thread: its dispatcher thread is a daemon too
            server = s;
            if (!hookAdded) {
                Runtime.getRuntime().addShutdownHook(new Thread(ApiServer::stop, "api-server-stop"));
                hookAdded = true;
            }
        } catch (Exception e) {
            if (executor != null) executor.shutdownNow();
            executor = null;
            throw new IllegalStateException("ApiServer could not start", e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            int up = path.indexOf("/uploads/");
            if (up >= 0) serveFile(ex, decode(path.substring(up + "/uploads/".length())));
            else answer(ex, path);
        } catch (Exception e) {
            sendJson(ex, 500, "error", new JsonPrimitive("server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        Path file = uploads.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(uploads) || !Files.isRegularFile(file)) {
            notFound(ex, "file not found"); return;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "image/png";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void answer(HttpExchange ex, String path) throws IOException {
        int rest = path.indexOf(REST);
        if (rest < 0) { notFound(ex, "unknown path"); return; }
        String prefix = path.substring(0, rest);
        String country = prefix.substring(prefix.lastIndexOf('/') + 1);
        JsonArray items = new JsonArray();
        if (prefix.equals("/api") || prefix.equals("/backend")) {
            for (String key : data.keySet()) items.addAll(data.getAsJsonArray(key));
        } else if (data.has(country)) {
            items.addAll(data.getAsJsonArray(country));
        } else {
            notFound(ex, "unknown country " + country); return;
        }
        String[] seg = path.substring(rest + REST.length()).split("/", -1);
        int n = seg.length;
        if (n % 2 == 1 && seg[n - 1].isEmpty()) n--; // trailing slash
        boolean form = n >= 2 && seg[1].equals("get") && (seg[0].equals("MyAPI") || seg[0].equals("items"));
        if (!form || n % 2 == 1) { notFound(ex, "unknown path"); return; }
        Integer id = null;
        for (int i = 2; i < n; i += 2) {
            String key = seg[i], value = decode(seg[i + 1]);
            if (!key.matches("coupon|main_cat_id|sub_cat_id|city|id|city_id|ordering_sub|keyword")) {
                notFound(ex, "unknown filter " + key); return;
            }
            int num;
            try {
                num = key.matches("ordering_sub|keyword") ? 0 : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                notFound(ex, "bad number " + value); return;
            }
            if (key.equals("id")) id = num;
            JsonArray kept = new JsonArray();
            for (JsonElement e : items) if (matches(e.getAsJsonObject(), key, value, num)) kept.add(e);
            items = kept;
        }
        if (id == null) sendJson(ex, 200, "success", items);
        else if (items.isEmpty()) sendJson(ex, 200, "error", new JsonPrimitive("item not found"));
        else sendJson(ex, 200, "success", items.get(0));
    }

    private static boolean matches(JsonObject it, String key, String value, int num) {
        return switch (key) {
            case "coupon" -> num == 2 || it.get("is_coupon").getAsInt() == num;
            case "main_cat_id", "sub_cat_id", "id" -> it.get(key).getAsInt() == num;
            case "city" -> num == 0 || it.get("city").getAsInt() == num;
            case "ordering_sub" -> it.get("ordering_sub").getAsBoolean() == Boolean.parseBoolean(value);
            case "keyword" -> contains(it, value);
            default -> true; // city_id: item ids are global
        };
    }

    private static boolean contains(JsonObject it, String word) {
        String w = word.toLowerCase(Locale.ROOT);
        for (String f : new String[]{"name", "description", "address"}) {
            if (it.get(f).getAsString().toLowerCase(Locale.ROOT).contains(w)) return true;
        }
        return false;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static void notFound(HttpExchange ex, String why) throws IOException {
        sendJson(ex, 404, "error", new JsonPrimitive(why));
    }

    private static void sendJson(HttpExchange ex, int code, String status, JsonElement payload) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("data", payload);
        send(ex, code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
