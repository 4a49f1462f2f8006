// Stand-in web services, used only by tests and the start command: one local HttpServer answers for
// the hosts listed in stubs/hosts, from the made-up data in stubs/data.json.
package standins;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Executors;

public final class StandIns {
    private static final String PORT_KEY = "standins.port";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static JsonObject data;

    private StandIns() {}

    /** An answer: status, content type and body. */
    static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        static Reply json(int status, JsonElement e) {
            return new Reply(status, "application/json;charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
        static Reply text(int status, String type, String s) {
            return new Reply(status, type + ";charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Starts the stand-ins once per JVM and points the listed hosts (http and https) at them.
     * Later calls, from any class loader, just return the port.
     */
    public static int start() {
        synchronized (System.getProperties()) {
            String known = System.getProperty(PORT_KEY);
            if (known != null) return Integer.parseInt(known);
            try {
                File dir = new File(System.getProperty("standins.dir", "stubs"));
                data = JsonParser.parseString(new String(Files.readAllBytes(
                        new File(System.getProperty("standins.data", new File(dir, "data.json").getPath())).toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                Set<String> hosts = new HashSet<>();
                for (String line : Files.readAllLines(new File(System.getProperty("standins.hosts",
                        new File(dir, "hosts").getPath())).toPath())) {
                    if (!line.trim().isEmpty() && !line.trim().startsWith("#")) hosts.add(line.trim().toLowerCase(Locale.ROOT));
                }
                final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
                server.createContext("/", StandIns::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standins-http");
                    t.setDaemon(true);
                    return t;
                }));
                Thread starter = new Thread(server::start, "standins-start");
                starter.setDaemon(true); // the server's dispatcher thread inherits this, so it never keeps the JVM alive
                starter.start();
                starter.join();
                int port = server.getAddress().getPort();
                URL http = new URL("http://127.0.0.1/"), https = new URL("https://127.0.0.1/");
                URL.setURLStreamHandlerFactory(new Redirect(hosts, http, https));
                System.setProperty(PORT_KEY, String.valueOf(port));
                return port;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stand-ins did not start", e);
            }
        }
    }

    /**
     * Sends http(s) URLs of the listed hosts to http://127.0.0.1:PORT/host/path?query, PORT being
     * read from the standins.port property on each request (a test may point it at a closed port);
     * other hosts go to the JDK.
     */
    private static final class Redirect implements URLStreamHandlerFactory {
        final Set<String> hosts; final URL http, https;
        Redirect(Set<String> hosts, URL http, URL https) { this.hosts = hosts; this.http = http; this.https = https; }

        public URLStreamHandler createURLStreamHandler(String protocol) {
            if (!protocol.equalsIgnoreCase("http") && !protocol.equalsIgnoreCase("https")) return null;
            final URL base = protocol.equalsIgnoreCase("http") ? http : https;
            return new URLStreamHandler() {
                protected URLConnection openConnection(URL u) throws IOException { return openConnection(u, null); }
                protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                    URL target;
                    String host = u.getHost() == null ? "" : u.getHost().toLowerCase(Locale.ROOT);
                    if (hosts.contains(host)) {
                        String path = u.getPath() == null || u.getPath().isEmpty() ? "/" : u.getPath();
                        // Every listed host is served over plain http from the loopback server,
                        // even when the app asked for https.
                        target = new URL(http, "http://127.0.0.1:" + System.getProperty(PORT_KEY) + "/" + host + path
                                + (u.getQuery() != null ? "?" + u.getQuery() : ""));
                    } else {
                        target = new URL(base, u.toExternalForm());
                    }
                    return proxy == null ? target.openConnection() : target.openConnection(proxy);
                }
            };
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String raw = ex.getRequestURI().getRawPath();
            int slash = raw.indexOf('/', 1);
            String host = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
            String path = slash < 0 ? "/" : decode(raw.substring(slash));
            reply = route(host, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders()::getFirst);
        } catch (RuntimeException e) {
            reply = Reply.text(500, "text/plain", "stand-in error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
        ex.close();
    }

    interface Headers { String get(String name); }

    static Reply route(String host, String path, String rawQuery, Headers headers) {
        Map<String, String> q = query(rawQuery);
        switch (host) {
            // Answers come from the loaded data file, not from the live services.
            case "api.themoviedb.org": return Tmdb.handle(path, q);
            case "image.tmdb.org": case "img.youtube.com": case "i.ytimg.com": return Images.handle(host, path);
            case "www.omdbapi.com": return Omdb.handle(path, q);
            case "api.trakt.tv": return Trakt.handle(path, q, headers);
            case "www.googleapis.com": return YouTube.handle(path, q);
            case "www.cinemablend.com": return News.handle(path);
            // A host with no handler gets a 404 here rather than reaching the real service.
            default: return Reply.text(404, "text/plain", "unknown host " + host);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (IllegalArgumentException | UnsupportedEncodingException e) { return s; }
    }

    // ---- small helpers over the data set ----

    static List<JsonObject> all(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(kind)) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject byId(String kind, String key, String value) {
        for (JsonObject o : all(kind)) if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) return o;
        return null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** Builds a JSON object from alternating keys and values (String, Number, Boolean, JsonElement, null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
