// Stand-in for the app's own server (REST and the push socket), which can't be had here: it listens on
// this machine's loopback, keeps in memory what the apps send and answers in the shapes the app's own
// models read. Not the real service: the request signature is not checked (its secret is the maker's),
// operator data is the plain content of operator-data.json, games, ads and pay are plain stand-ins.
package localserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The HTTP side: a route is found by its path (leading and trailing "/" left off); a path under a
 * registered prefix goes to the prefix's route; an unknown path answers the success envelope
 * {"result":1}. Uploads (the Qiniu replacement's multipart form, at qiniu/upload) are kept and served
 * at files/&lt;key&gt;.
 *
 *     java ... localserver.LocalServer [httpPort [pushPort]]     (defaults 8080 and 5226)
 */
public final class LocalServer {

    public static final String UPLOAD_PATH = "qiniu/upload";
    public static final String FILES_PATH = "files/";

    /** Gson as the app's own models are written and read. */
    public static final Gson GSON = new Gson();
    /** Gson as the Retrofit ("rx") client reads its models: field names in lower case with underscores. */
    public static final Gson RX_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /**
     * The server's zone: the app reads the times and days it is answered ("yyyy-MM-dd HH:mm:ss") in
     * TimeZoneUtil.getServerTimeZone(), GMT+08:00, whatever the zone this JVM runs in.
     */
    public static final java.time.ZoneId ZONE = java.time.ZoneId.of("GMT+08:00");

    public final Store store = new Store();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixes = new ConcurrentHashMap<>();
    private final Map<String, Route> uploadKinds = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer http;
    final PushServer pushServer;
    private final String host;

    private LocalServer(int httpPort, int pushPort) throws IOException {
        host = InetAddress.getLoopbackAddress().getHostAddress();
        pushServer = new PushServer(store, pushPort);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        route(UPLOAD_PATH, this::upload);
        CoreRoutes.register(this);
        TimelineAlbumRoutes.register(this);
        CoupleToolsRoutes.register(this);
        LifeRoutes.register(this);
        GamesShopPayRoutes.register(this);
    }

    /** Starts one on loopback; port 0 takes a free port. */
    public static LocalServer start(int httpPort, int pushPort) throws IOException {
        LocalServer server = new LocalServer(httpPort, pushPort);
        server.http.start();
        server.pushServer.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 5226);
        System.out.println("server: " + server.url() + "  push: " + server.pushAddress());
    }

    /** The REST address, without a trailing "/". */
    public String url() {
        return "http://" + host + ":" + http.getAddress().getPort();
    }

    /** The push socket's host:port. */
    public String pushAddress() {
        return host + ":" + pushServer.port();
    }

    public void stop() {
        http.stop(0);
        pushServer.stop();
    }

    /** Registers the route of one path ("v1/passport/login"). */
    public void route(String path, Route route) {
        routes.put(Request.trim(path), route);
    }

    /** Registers the route of every path under a prefix ("v5/album/"). */
    public void prefix(String prefix, Route route) {
        if (route != null) {
            prefixes.put(Request.trim(prefix) + "/", route);
        }
    }

    /**
     * Sends one notification to a user over the push socket (command 20995, read by the app's
     * NotificationPacket: id, type, sub_type, from, to, flag, desc, count, extension; "to" and a new
     * "id" are filled in), kept until the user acknowledges it.
     */
    public void push(long userId, JsonObject packet) {
        if (!packet.has("id")) {
            packet.addProperty("id", String.valueOf(store.nextId()));
        }
        packet.addProperty("to", userId);
        pushServer.send(userId, (short) 20995, packet, null);
    }

    // ---- uploads ----

    /** A token for the Qiniu replacement whose upload is answered by the route of that kind. */
    public String uploadToken(String kind) {
        return kind + ":" + UUID.randomUUID();
    }

    /**
     * The route that answers an upload made with a token of this kind; it reads the request's
     * fields plus "key" and "url" (the kept file's key and address).
     */
    public void onUpload(String kind, Route route) {
        uploadKinds.put(kind, route);
    }

    /** Keeps a file and gives the address it is served at. */
    public String keepFile(String key, byte[] content) {
        files.put(key, content);
        return url() + "/" + FILES_PATH + key;
    }

    private Object upload(Request request) throws Exception {
        byte[] content = request.files.get("file");
        if (content == null) {
            throw new Request.Refusal(400, "no file");
        }
        // When no key is sent, Qiniu names the file by its content hash, so one file uploaded
        // twice keeps one key; here every upload without a key gets a new random key, so the same
        // content is kept again under another name.
        String key = request.get("key", UUID.randomUUID().toString().replace("-", ""));
        request.fields.put("key", key);
        request.fields.put("url", keepFile(key, content));
        // Unlike Qiniu, which refuses an upload whose token it cannot verify, any token or none is
        // accepted here; the text before the first colon only picks the route registered by
        // onUpload, and a token without a colon, or of an unknown kind, gets the plain answer
        // below.
        String token = request.get("token", "");
        int colon = token.indexOf(':');
        Route kind = colon < 0 ? null : uploadKinds.get(token.substring(0, colon));
        if (kind != null) {
            return kind.handle(request);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        // Qiniu answers with the file's content etag as hash; this is only the hex of Java's array
        // hash code, which two different files can share and which no Qiniu client could check
        // against the content.
        answer.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(content)));
        answer.addProperty("url", request.get("url"));
        return answer;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange, store);
            if (request.path.startsWith(FILES_PATH)) {
                byte[] file = files.get(request.path.substring(FILES_PATH.length()));
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, file.length);
                    exchange.getResponseBody().write(file);
                }
                return;
            }
            Object answer;
            try {
                answer = find(request.path).handle(request);
            } catch (Request.Refusal refusal) {
                JsonObject error = new JsonObject();
                error.addProperty("result", refusal.code);
                error.addProperty("error_msg", refusal.getMessage());
                answer = error;
            } catch (Exception e) {
                e.printStackTrace();
                JsonObject error = new JsonObject();
                error.addProperty("result", 9999);
                error.addProperty("error_msg", String.valueOf(e));
                answer = error;
            }
            byte[] out = toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream body = exchange.getResponseBody();
            body.write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Route find(String path) {
        Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        for (Map.Entry<String, Route> prefix : prefixes.entrySet()) {
            if (path.startsWith(prefix.getKey())) {
                return prefix.getValue();
            }
        }
        return request -> new JsonObject();
    }

    /** Two answers of one model merged (the second's value where both name a field), for paths both clients read. */
    static JsonElement merge(JsonElement a, JsonElement b) {
        if (a.isJsonObject() && b.isJsonObject()) {
            JsonObject out = a.getAsJsonObject().deepCopy();
            for (Map.Entry<String, JsonElement> e : b.getAsJsonObject().entrySet()) {
                JsonElement old = out.get(e.getKey());
                out.add(e.getKey(), old == null ? e.getValue() : merge(old, e.getValue()));
            }
            return out;
        }
        if (a.isJsonArray() && b.isJsonArray() && a.getAsJsonArray().size() == b.getAsJsonArray().size()) {
            JsonArray out = new JsonArray();
            for (int i = 0; i < a.getAsJsonArray().size(); i++) {
                out.add(merge(a.getAsJsonArray().get(i), b.getAsJsonArray().get(i)));
            }
            return out;
        }
        return b;
    }

    static String toJson(Object answer) {
        JsonElement tree;
        if (answer == null) {
            tree = new JsonObject();
        } else if (answer instanceof String) {
            tree = JsonParser.parseString((String) answer);
        } else if (answer instanceof JsonElement) {
            tree = (JsonElement) answer;
        } else {
            tree = GSON.toJsonTree(answer);
        }
        // an app model's result left unset (0) is the success it stands for
        if (tree.isJsonObject() && (!tree.getAsJsonObject().has("result")
                || "0".equals(tree.getAsJsonObject().get("result").toString()))) {
            tree.getAsJsonObject().addProperty("result", 1);
        }
        return tree.toString();
    }
}
