/*
 * Stand-in for the app's backend, which can't be had here: the version service, the app server
 * (plain and "token/<session>/" addresses), the H5 pages and the images. It listens on 127.0.0.1
 * only, keeps its state in memory, seeded from data.json beside this file, and computes each reply
 * from that state and the request. Success is retCode "00000" unless the caller expects another
 * code; every purchase or payment answers unpaid.
 *
 * Run on its own: java -cp ... stubserver.StandInServer [port]   (0 or none = a free port)
 * The app's first address (WebSite.getVersionInfo) is pointed at versionUrl() by the system
 * property "hdm.server" that the tests and the start command share.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {

    /** One request: the address key (path without root and token), the session user, the body. */
    public static class Call {
        public String key;
        public String token;
        public JsonObject user;
        public JsonObject body = new JsonObject();
        public Map<String, String> query = new HashMap<>();
        public byte[] raw;
        public String type;

        public String str(String name) {
            JsonElement e = body.get(name);
            if (e == null || e.isJsonNull()) {
                e = query.containsKey(name) ? new com.google.gson.JsonPrimitive(query.get(name)) : null;
            }
            return e == null ? "" : e.getAsString();
        }
    }

    public interface Handler {
        JsonElement handle(Call call);
    }

    public static final Path DATA = Paths.get("stubs", "server", "stubserver", "data.json");

    private final HttpServer http;
    private final ExecutorService workers = Executors.newFixedThreadPool(4);
    private final JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Files uploaded to this server, by their path under the root. */
    public final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    public StandInServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(workers);
        http.createContext("/", this::serve);
        Routes.register(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port, DATA);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        workers.shutdown();
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String versionUrl() {
        return base() + "versionservice/getVersionInfo";
    }

    /** The in-memory state; tests may change it (e.g. the version mode). */
    public JsonObject data() {
        return data;
    }

    public void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    /** The handler of an address, e.g. for a test that holds a reply back until its screen is drawn. */
    public Handler handler(String key) {
        return routes.get(key);
    }

    /** An address for a logged-in user: without a live session it answers "00002" (log in again). */
    public void userRoute(String key, Handler handler) {
        routes.put(key, c -> c.user == null ? fail("00002", "please log in again") : handler.handle(c));
    }

    public JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return user;
    }

    public void logout(String token) {
        sessions.remove(token);
    }

    public String tokenOf(JsonObject user) {
        for (Map.Entry<String, JsonObject> e : sessions.entrySet()) {
            if (e.getValue() == user) {
                return e.getKey();
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String[] parts = path.split("/", 2);
            String root = parts[0];
            String rest = parts.length > 1 ? parts[1] : "";
            if (rest.endsWith(".html")) {
                String name = rest.substring(rest.lastIndexOf('/') + 1);
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>"
                        + name + "</h1><p>Stand-in page " + root + "/" + rest + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (rest.endsWith(".png") || rest.endsWith(".jpg")) {
                send(ex, 200, "image/png", uploads.containsKey(path) ? uploads.get(path) : png(rest.hashCode()));
                return;
            }
            Call call = new Call();
            if (root.equals("versionservice")) {
                rest = "versionservice/" + rest;
            }
            if (rest.startsWith("token/")) {
                String[] t = rest.split("/", 3);
                call.token = t[1];
                call.user = sessions.get(call.token);
                rest = t.length > 2 ? t[2] : "";
            }
            call.key = rest;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    if (kv.isEmpty()) {
                        continue;
                    }
                    String[] p = kv.split("=", 2);
                    call.query.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                }
            }
            call.raw = readAll(ex.getRequestBody());
            call.type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(call.raw, StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                call.body = JsonParser.parseString(body).getAsJsonObject();
            } else if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/form-data")) {
                call.body = multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            }
            Handler h = routes.get(call.key);
            if (h == null) {
                System.err.println("stand-in server: no such address: " + path);
                send(ex, 404, "text/plain", ("no such address: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement reply = h.handle(call);
            if (reply.isJsonObject() && reply.getAsJsonObject().has("httpStatus")) {
                // an answer that is not a JSON reply: the status and its text, as a plain server gives
                send(ex, reply.getAsJsonObject().get("httpStatus").getAsInt(), "text/plain",
                        reply.getAsJsonObject().get("retMsg").getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            sendJson(ex, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The text parts of a multipart/form-data body as strings, its file parts as arrays of file names. */
    static JsonObject multipart(String body, String type) {
        JsonObject o = new JsonObject();
        java.util.regex.Pattern name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : body.split(java.util.regex.Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = name.matcher(part);
            if (end < 0 || !m.find() || m.start() > end) {
                continue;
            }
            if (m.group(3) == null) {
                o.addProperty(m.group(1), part.substring(end + 4, part.length() - 2));
            } else {
                if (!o.has(m.group(1))) {
                    o.add(m.group(1), new JsonArray());
                }
                o.getAsJsonArray(m.group(1)).add(m.group(3));
            }
        }
        return o;
    }

    private static void sendJson(HttpExchange ex, JsonElement reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A small solid-colour PNG placeholder, its colour taken from the name. */
    static byte[] png(int seed) throws IOException {
        int w = 32;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            int o = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[o + 1 + x * 3] = (byte) (seed >> 16);
                raw[o + 2 + x * 3] = (byte) (seed >> 8);
                raw[o + 3 + x * 3] = (byte) seed;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        int zn = d.deflate(z);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(z, zn));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("hdm.server.port", 0);
        StandInServer s = start(port);
        System.out.println("stand-in server: " + s.versionUrl());
    }

    static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("retCode", "00000");
        return r;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("retCode", code);
        r.addProperty("retMsg", msg);
        return r;
    }

    /** A copy of the element with every "img/" or "h5/" path made an address on this server. */
    JsonElement abs(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            return v.startsWith("img/") || v.startsWith("h5/") ? new com.google.gson.JsonPrimitive(base() + v) : e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(abs(x));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), abs(x.getValue()));
            }
            return o;
        }
        return e;
    }

    JsonArray array(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }
}
