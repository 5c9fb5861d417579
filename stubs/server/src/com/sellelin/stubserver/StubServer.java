// Stand-in for the Sellelin app's backend server, for local runs and tests (not the real service).
package com.sellelin.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP front of the stand-in server: the 31 calls of the app's network/ClientServices under
 * /api/v1, plus POST /machine/scans for sampling machines, and GET /media/... for the images in
 * stubs/server/media that the answers name. Listens on 127.0.0.1 only.
 *
 * Run: java -cp <build dir>:gson-2.8.5.jar:zxing-core-3.5.3.jar com.sellelin.stubserver.StubServer [port] [seed.json]
 * In tests: StubServer s = StubServer.start(0, "stubs/server/seed.json"); s.baseUrl(); ... s.stop();
 *
 * Sampling machine: POST /machine/scans {"user_code": "<the user's fmi, which the QR holds>",
 * "location_id": 1, "product_id": 1} (also accepts "qr_code" for user_code, and an optional
 * "scan_time" in the models' format). It answers 201 {id, user_code, location_id, product_id,
 * scan_time, post_sample_sequence_id}.
 */
public final class StubServer {

    private static final String DEFAULT_SEED = "stubs/server/seed.json";
    private static final Path MEDIA = Paths.get("stubs/server/media").toAbsolutePath().normalize();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] USER_FIELDS = {"name", "email", "password", "phone", "zip_code", "birth_date"};
    private static final String[] EVENT_KINDS = {"session", "offer", "membership_program", "location",
            "card_element", "feedback", "scan", "share"};

    private final HttpServer http;
    private final Store store;

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with the catalogue in seedPath (null: stubs/server/seed.json). */
    public static StubServer start(int port, String seedPath) throws IOException {
        if (seedPath == null) seedPath = DEFAULT_SEED;
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer(http, new Store(seed));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL for the app's setting, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Every event recorded so far, oldest first, as JSON text: [{id, kind, user_code, received_at, body}]. */
    public String eventsJson() {
        synchronized (store) {
            return GSON.toJson(store.events());
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : DEFAULT_SEED;
        StubServer server = start(port, seed);
        System.out.println("Sellelin stand-in server listening on " + server.baseUrl());
    }

    // ---- requests ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String type, String body) {
            this(status, type, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(withMediaUrls(body)));
    }

    /** The seed names its images by a path under media/; an answer's *_url gets this server's base URL before it. */
    private JsonElement withMediaUrls(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) a.add(withMediaUrls(item));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
            JsonElement v = f.getValue();
            boolean media = f.getKey().endsWith("_url") && v.isJsonPrimitive() && v.getAsString().startsWith("media/");
            o.add(f.getKey(), media ? new JsonPrimitive(baseUrl() + v.getAsString()) : withMediaUrls(v));
        }
        return o;
    }

    /** GET media/...: the image file, with its content type. */
    private static Reply media(String path) throws IOException {
        Path file = MEDIA.resolve(path.substring("/media/".length())).normalize();
        if (!file.startsWith(MEDIA) || !Files.isRegularFile(file)) throw ApiError.notFound("The image " + path);
        return new Reply(200, URLConnection.guessContentTypeFromName(file.toString()), Files.readAllBytes(file));
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Reply reply;
        String note = "";
        try {
            synchronized (store) {
                reply = route(method, path, query(ex.getRequestURI().getRawQuery()), ex);
            }
        } catch (ApiError e) {
            reply = error(e);
            note = " " + e.reason;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(new ApiError(500, "server_error", "Error", "Something went wrong on the server."));
            note = " " + e;
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.body == null) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
        System.out.println(method + " " + path + " " + reply.status + note);
    }

    /** The error body that the app's SellelinResponse reads; buttons are always present. */
    private Reply error(ApiError e) {
        JsonObject r = new JsonObject();
        r.addProperty("reason", e.reason);
        r.addProperty("title", e.title);
        r.addProperty("message", e.getMessage());
        JsonArray buttons = Store.okButtons();
        if (e.buttonAction != null) {
            JsonObject action = new JsonObject();
            action.addProperty("text", "Sign In");
            action.addProperty("action", e.buttonAction);
            buttons = new JsonArray();
            buttons.add(action);
            JsonObject cancel = new JsonObject();
            cancel.addProperty("text", "Cancel");
            buttons.add(cancel);
        }
        r.add("buttons", buttons);
        JsonObject o = new JsonObject();
        o.add("response", r);
        return json(e.status, o);
    }

    private Reply route(String method, String path, Map<String, String> q, HttpExchange ex) throws IOException {
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        if (path.equals("/machine/scans")) {
            allow(method, "POST");
            return json(201, store.machineScan(body(ex)));
        }
        if (path.startsWith("/media/")) {
            allow(method, "GET");
            return media(path);
        }
        if (!path.startsWith("/api/v1/")) throw ApiError.notFound("The path " + path);
        String[] p = path.substring("/api/v1/".length()).split("/");
        String head = p[0];
        if (p.length == 1) {
            switch (head) {
                case "users":
                    allow(method, "POST");
                    return json(201, store.register(body(ex)));
                case "user":
                    allow(method, "GET");
                    return json(200, store.userJson(store.userForToken(q.get("auth_token"))));
                case "post_sample_sequences":
                    allow(method, "GET");
                    return json(200, store.sequences(store.userForToken(q.get("auth_token"))));
                case "scans":
                    allow(method, "GET");
                    return json(200, store.scans(store.userForToken(q.get("auth_token"))));
                case "contents":
                    allow(method, "GET");
                    store.userForToken(q.get("auth_token"));
                    return json(200, store.contents());
                case "offers":
                    allow(method, "GET");
                    return json(200, store.offers(store.userForToken(q.get("auth_token"))));
                case "locations":
                    allow(method, "GET");
                    store.userForToken(q.get("auth_token"));
                    return json(200, store.locations(q));
                case "membership_programs":
                    allow(method, "GET");
                    return json(200, store.programs(store.userForToken(q.get("auth_token"))));
                case "like": {
                    allow(method, "POST", "DELETE");
                    JsonObject b = body(ex);
                    return json(200, store.like(store.userForToken(Store.str(b, "auth_token")), b, method.equals("POST")));
                }
                default:
                    if (head.endsWith("_events") && Arrays.asList(EVENT_KINDS).contains(head.substring(0, head.length() - 7))) {
                        allow(method, "POST");
                        JsonObject b = body(ex);
                        return json(201, store.event(store.userForToken(Store.str(b, "auth_token")), head.substring(0, head.length() - 7), b));
                    }
            }
        } else if (p.length == 2) {
            if (head.equals("users") && p[1].equals("sign_in")) {
                allow(method, "POST");
                return json(200, store.signIn(body(ex)));
            }
            if (head.equals("users") && p[1].equals("password")) {
                allow(method, "GET");
                return json(200, store.passwordReset(q.get("email")));
            }
            if (head.equals("user") && p[1].equals("qr")) {
                allow(method, "GET");
                return qr(store.userForToken(q.get("auth_token")), ex);
            }
            if (head.equals("user") && Arrays.asList(USER_FIELDS).contains(p[1])) {
                allow(method, "PUT");
                JsonObject b = body(ex);
                return json(200, store.updateUser(store.userForToken(Store.str(b, "auth_token")), p[1], b));
            }
            if (head.equals("scans") && p[1].equals("dashboard")) {
                allow(method, "GET");
                return json(200, store.dashboard(store.userForToken(q.get("auth_token"))));
            }
            if (head.equals("locations")) {
                allow(method, "GET");
                store.userForToken(q.get("auth_token"));
                return json(200, store.location(p[1]));
            }
            if (head.equals("membership_programs")) {
                allow(method, "PUT", "DELETE");
                if (method.equals("DELETE")) return json(200, store.deleteProgram(store.userForToken(q.get("auth_token")), p[1]));
                JsonObject b = body(ex);
                return json(200, store.saveProgram(store.userForToken(Store.str(b, "auth_token")), p[1], b));
            }
        }
        throw ApiError.notFound("The path " + path);
    }

    /** GET user/qr: the SVG, with an ETag; 304 without a body when If-None-Match names it. */
    private Reply qr(Store.User user, HttpExchange ex) {
        String accept = ex.getRequestHeaders().getFirst("Accept");
        if (accept != null && !accept.contains("image/svg+xml") && !accept.contains("*/*") && !accept.contains("image/*")) {
            throw new ApiError(406, "not_acceptable", "Error", "The QR code is only served as image/svg+xml.");
        }
        String svg = store.qrSvg(user);
        String etag = "\"" + Store.sha256Hex(svg.getBytes(StandardCharsets.UTF_8)).substring(0, 32) + "\"";
        String seen = ex.getRequestHeaders().getFirst("If-None-Match");
        Reply reply = etag.equals(seen) ? new Reply(304, null, (String) null) : new Reply(200, "image/svg+xml", svg);
        reply.headers.put("ETag", etag);
        return reply;
    }

    private static void allow(String method, String... allowed) {
        if (!Arrays.asList(allowed).contains(method)) {
            throw new ApiError(405, "method_not_allowed", "Error", method + " is not allowed here.");
        }
    }

    /** The request body as a JSON object; an empty body reads as {}. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException e) {
            // answered below
        }
        throw ApiError.badRequest("The request body must be a JSON object.");
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException e) {
                throw ApiError.badRequest("The query string is not well formed.");
            }
        }
        return q;
    }
}
