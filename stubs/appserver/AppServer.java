/*
 * Stand-in for the app's backend (www.app-server.example), which can't be had: a small working
 * replacement on the JDK's HTTP server that keeps its data in memory (Store) and answers each
 * action the app sends from what earlier requests stored. It speaks the app's transport: the
 * action's JSON arrives url-encoded as "request" in a POST form body (NetworkRequest) or in the
 * query (Manipulate.gainReqURL), signed as SignUtil signs it. Replies are
 * {"success":true,"data":...} or {"success":false,"error_code":n,"error_text":"..."}.
 * Start: java -cp <class path> appserver.AppServer [port]
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class AppServer {

    /** The key SignUtil signs with; the server holds the same one. */
    private static final String SIGN_KEY = "wejoin-app-sign-key-2019";

    public interface Action {
        Object run(Call call) throws Refusal;
    }

    public final Store store = new Store();
    /** Tests may add actions while the server runs. */
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final HttpServer http;

    public AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/apis/api_app", this::api);
        Devices.install(this);
        Accounts.install(this);
        // Profile, wallet, bank cards, points, coupons, messages, feedback and photos
        Profile.install(this);
        Wallet.install(this);
        Feedback.install(this);
        // Addresses, map and location, settings, help center and version update
        Addresses.install(this);
        Places.install(this);
        Settings.install(this);
        // Borrow requests, orders, payment and reviews of the other party
        Orders.install(this);
        // Books: browse, search, categories, detail, adding and editing, bookshelves and reviews
        Books.install(this);
        // Social feed
        Social.install(this);
        // The start: launcher, main screen, home and mine tabs, push
        Start.install(this);
    }

    public void on(String action, Action handler) {
        actions.put(action, handler);
    }

    /** The handler of this action, for a test that replaces it for a while and puts it back. */
    public Action action(String action) {
        return actions.get(action);
    }

    /**
     * Answers requests under this path: what the app loads from the server's host (uploaded images, ...).
     * The handler runs outside the actions' lock: what it reads of the store it reads under it.
     */
    public void serve(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    public AppServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address to put in the wejoin.host setting. */
    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            fields.putAll(form(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        // A multipart body (an image_upload's file) is kept whole for the action (Call.body).
        byte[] body = type != null && type.startsWith("multipart/form-data") ? read(exchange.getRequestBody()) : null;
        JsonObject reply = new JsonObject();
        try {
            JsonElement request = fields.containsKey("request") ? JsonParser.parseString(fields.get("request")) : null;
            if (request == null || !request.isJsonObject()) {
                throw new Refusal(3, "参数缺失或无效");
            }
            Call call = new Call(this, request.getAsJsonObject(), fields);
            call.body = body;
            call.bodyType = type;
            checkSign(call);
            Action action = actions.get(call.text("action"));
            if (action == null) {
                throw new Refusal(3, "未知的请求：" + call.text("action"));
            }
            Object data;
            // One action at a time, so each sees and leaves the store whole.
            synchronized (store) {
                data = action.run(call);
            }
            reply.addProperty("success", true);
            reply.add("data", data == null ? new JsonObject() : new Gson().toJsonTree(data));
        } catch (Refusal refusal) {
            reply.addProperty("success", false);
            reply.addProperty("error_code", refusal.code);
            reply.addProperty("error_text", refusal.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("success", false);
            reply.addProperty("error_code", 3);
            reply.addProperty("error_text", "参数缺失或无效");
        }
        System.out.println("appserver: " + fields.get("request") + " -> " + reply);
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** SignUtil's fields: sign is the upper-case MD5 of nonce_str, timestamp and the shared key. */
    private static void checkSign(Call call) throws Refusal {
        String expected = md5("nonce_str=" + call.optional("nonce_str") + "&timestamp="
                + call.optional("timestamp") + "&key=" + SIGN_KEY).toUpperCase();
        if (!expected.equals(call.optional("sign"))) {
            throw new Refusal(1, "签名错误");
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A reply's data with one field. */
    static Map<String, Object> reply(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }

    /** The reply to a path that holds nothing. */
    static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A plain HTML page with a title and one paragraph: the pages the app opens in its web view. */
    static void sendPage(HttpExchange exchange, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("appserver: listening on " + server.host() + " (run the app with -Dwejoin.host=" + server.host() + ")");
    }
}
