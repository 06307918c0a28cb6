package com.quarera.stubs.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the app's content server, https://content-server.example: OAuth
 * sign-in (an authorize page that sends its one user's code straight back to the redirect
 * address) and tokens, the user and the user data, the language, device, program, recipe and
 * ingredient catalogs, the user's devices, the commit and images (also on the image server
 * http://image-server.devicemaker.example/i), and the user's profile pages on
 * https://content.example (with a session cookie), and the firmware server
 * ({@link FirmwareServer}). Answers are computed from the data files in stubs/server/data, read
 * afresh at each start, and from what the app sends; what it posts is kept until the server stops.
 * Every host name of {@link #routes()} is served on the address it resolves to (stubs/hosts):
 * HTTPS on 443 with the key of stubs/stubs.p12, HTTP on 80.
 */
public final class ContentServer implements HttpHandler {

    public static final String HOST = "content-server.example";
    static final File DATA = new File("stubs/server/data");

    /** The port of each host name; 443 is served over HTTPS. */
    private static final Map<String, Integer> PORTS = new HashMap<>();

    static {
        PORTS.put(HOST, 443);
        PORTS.put("content.example", 443);
        PORTS.put("service.devicemaker.example", 80);
        PORTS.put("image-server.devicemaker.example", 80);
    }

    private static ContentServer sRunning;

    /** Answers the requests of one route. */
    public interface Route {
        Reply answer(Call call) throws IOException;
    }

    /** A request as a route sees it: path parts ({name}) and query values are in params. */
    public static final class Call {
        public final String method;
        public final String route;
        public final Map<String, String> params = new HashMap<>();
        public final HttpExchange exchange;
        public final String body;
        /** The user of the Bearer token on /api/ routes. */
        public String user;

        Call(String method, String route, HttpExchange exchange, String body) {
            this.method = method;
            this.route = route;
            this.exchange = exchange;
            this.body = body;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public int intParam(String name) {
            return Integer.parseInt(params.get(name));
        }
    }

    /** An answer: status, body and headers. */
    public static final class Reply {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.body = body;
            if (type != null) {
                headers.put("Content-Type", type);
            }
        }

        public static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply error(int status, String error) {
            JsonObject json = new JsonObject();
            json.addProperty("error", error);
            return json(status, json);
        }

        public Reply with(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private final List<String[]> mRoutePatterns = new ArrayList<>();
    private final List<Route> mRoutes = new ArrayList<>();
    private final List<HttpServer> mServers = new ArrayList<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Catalog mData = new Catalog(DATA);
    private final Tokens mTokens = new Tokens(mData.object("oauth").get("key").getAsString());
    /** Last change of each conditional collection (epoch ms, sent as Last-Modified). */
    private final Map<String, Long> mModified = new HashMap<>();
    /** The last access token issued to each user (the gateway stand-in keys its links with it). */
    private final Map<String, String> mAccessTokens = new HashMap<>();

    private ContentServer() {
        long now = System.currentTimeMillis();
        for (String origin : new String[] {"Device", "UserDevice", "UserData"}) {
            mModified.put(origin, now);
        }
        routes();
    }

    /** Starts a fresh server (from the data files); one that runs already is stopped first. */
    public static synchronized void start() {
        stop();
        ContentServer server = new ContentServer();
        server.listen();
        sRunning = server;
    }

    /** Stops the server; what the app sent it is gone. */
    public static synchronized void stop() {
        if (sRunning != null) {
            for (HttpServer server : sRunning.mServers) {
                server.stop(0);
            }
            sRunning.mExecutor.shutdownNow();
            sRunning = null;
        }
    }

    /**
     * The routes: method, host and path, where a {name} part matches any one segment. A route of
     * another host (of PORTS) or of another helper is one more on(...) line here.
     */
    private void routes() {
        Route api = new Route() {
            @Override
            public Reply answer(Call call) throws IOException {
                return api(call);
            }
        };
        for (String route : new String[] {
                "GET /oauth/v2/auth", "GET /oauth/v2/token",
                "GET /api/user/current", "GET /api/user_data", "POST /api/user_data",
                "GET /api/language/catalog",
                "GET /api/device/catalog/{filter}", "GET /api/device/item/{id}",
                "GET /api/device/user", "POST /api/device/user/{device}", "PUT /api/device/user/{id}",
                "DELETE /api/device/user/{id}",
                "GET /api/commit/last",
                "GET /api/program/catalog/{filter}",
                "GET /api/recipe_description/catalog/{locale}/{commit}/{filter}",
                "GET /api/recipe/catalog/{locale}/{commit}/{filter}",
                "GET /api/recipe_mode/catalog/{commit}/{filter}",
                "GET /api/recipe_category/catalog/{locale}/{commit}/{filter}",
                "GET /api/recipe_ingredient/catalog/{locale}/{commit}/{filter}",
                "GET /api/ingredient/catalog/{locale}/{commit}/{filter}",
                "GET /api/ingredient_category/catalog/{locale}/{commit}/{filter}",
                "GET /api/quantity_unit/catalog/{locale}/{commit}/{filter}",
                "GET /api/image/item/{id}/{size}"}) {
            String[] parts = route.split(" ");
            on(parts[0], HOST, parts[1], api);
        }
        Route pages = new Route() {
            @Override
            public Reply answer(Call call) {
                return page(call);
            }
        };
        on("GET", "content.example", "/profile/edit", pages);
        on("GET", "content.example", "/profile/change-password", pages);
        // The firmware server (FirmwareServer).
        new FirmwareServer(mData).routes(this);
        // The image server of Config.SERVER_IMAGE_URL: recipe (.jpg) and category (.png) pictures.
        on("GET", "image-server.devicemaker.example", "/i/{id}/{size}", new Route() {
            @Override
            public Reply answer(Call call) throws IOException {
                return image(call.intParam("id"), call.params.get("size"));
            }
        });
    }

    /** Adds a route. */
    void on(String method, String host, String path, Route route) {
        mRoutePatterns.add(new String[] {method, host, path});
        mRoutes.add(route);
    }

    /** The routes of the content server's own API. */
    private Reply api(Call call) throws IOException {
        JsonObject oauth = mData.object("oauth");
        String locale = call.params.get("locale");
        switch (call.route) {
            case "GET /oauth/v2/auth":
                return authorize(call, oauth);
            case "GET /oauth/v2/token":
                return token(call, oauth);
            case "GET /api/user/current": {
                JsonObject user = mData.object("user");
                JsonObject json = new JsonObject();
                json.add("username", user.get("username"));
                json.add("email", user.get("email"));
                return Reply.json(200, json);
            }
            case "GET /api/user_data": {
                JsonElement data = mData.object("user").get("userData");
                if (data == null || data.isJsonNull()) {
                    return Reply.error(404, "no user data");
                }
                return conditional(call, "UserData", data);
            }
            case "POST /api/user_data": {
                JsonObject posted = JsonParser.parseString(call.body).getAsJsonObject();
                JsonObject data = new JsonObject();
                for (String key : new String[] {"height", "weight", "sex", "age"}) {
                    data.add(key, posted.get(key));
                }
                mData.object("user").add("userData", data);
                touch("UserData");
                return id(1, null);
            }
            case "GET /api/language/catalog":
                return Reply.json(200, mData.array("language"));
            case "GET /api/device/catalog/{filter}":
                return conditional(call, "Device", mData.select("device", call.params.get("filter"), locale, -1));
            case "GET /api/device/item/{id}": {
                JsonArray found = mData.select("device", "id:in:" + call.intParam("id"), locale, -1);
                return found.size() == 0 ? Reply.error(404, "no device") : Reply.json(200, found.get(0));
            }
            case "GET /api/device/user":
                return conditional(call, "UserDevice", mData.array("user_device"));
            case "POST /api/device/user/{device}":
            case "PUT /api/device/user/{id}":
                return storeUserDevice(call);
            case "DELETE /api/device/user/{id}": {
                JsonObject device = userDevice(call.intParam("id"));
                if (device == null) {
                    return Reply.error(404, "no user device");
                }
                device.addProperty("state", 2);
                touch("UserDevice");
                JsonObject json = new JsonObject();
                json.addProperty("success", true);
                return Reply.json(200, json);
            }
            case "GET /api/commit/last":
                return Reply.json(200, mData.object("commit"));
            case "GET /api/program/catalog/{filter}":
                return Reply.json(200, mData.select("program", call.params.get("filter"), locale, -1));
            case "GET /api/image/item/{id}/{size}":
                return image(call.intParam("id"), call.params.get("size"));
            default: {
                // The catalogs of /api/<table>/catalog/[{locale}/]{commit}/{filter}
                String table = call.route.split("/")[2];
                return Reply.json(200, mData.select(table, call.params.get("filter"), locale, call.intParam("commit")));
            }
        }
    }

    /** The sign-in page: the stand-in's one user signs in at once; the code goes to the redirect. */
    private Reply authorize(Call call, JsonObject oauth) {
        String redirect = call.params.get("redirect_uri");
        if (!oauth.get("redirectUri").getAsString().equals(redirect)) {
            return Reply.error(400, "invalid_redirect_uri");
        }
        String query;
        if (!oauth.get("clientId").getAsString().equals(call.params.get("client_id"))) {
            query = "error=invalid_client&error_description=Unknown%20client";
        } else if (!"code".equals(call.params.get("response_type"))) {
            query = "error=unsupported_response_type&error_description=Only%20code%20is%20supported";
        } else {
            String user = mData.object("user").get("username").getAsString();
            query = "code=" + mTokens.issue("code", user, oauth.get("codeLifetime").getAsLong());
        }
        return new Reply(302, null, new byte[0]).with("Location", redirect + "?" + query);
    }

    /** The token endpoint: a code or a refresh token for a new access and refresh token. */
    private Reply token(Call call, JsonObject oauth) {
        if (!oauth.get("clientId").getAsString().equals(call.params.get("client_id"))
                || !oauth.get("clientSecret").getAsString().equals(call.params.get("client_secret"))) {
            return Reply.error(400, "invalid_client");
        }
        String grant = call.params.get("grant_type");
        String user;
        if ("authorization_code".equals(grant)) {
            user = oauth.get("redirectUri").getAsString().equals(call.params.get("redirect_uri"))
                    ? mTokens.check(call.params.get("code"), "code") : null;
        } else if ("refresh_token".equals(grant)) {
            user = mTokens.check(call.params.get("refresh_token"), "refresh");
        } else {
            return Reply.error(400, "unsupported_grant_type");
        }
        if (user == null) {
            return Reply.error(400, "invalid_grant");
        }
        long lifetime = oauth.get("accessLifetime").getAsLong();
        JsonObject json = new JsonObject();
        String access = mTokens.issue("access", user, lifetime);
        mAccessTokens.put(user, access);
        json.addProperty("access_token", access);
        json.addProperty("expires_in", lifetime);
        json.addProperty("token_type", "bearer");
        json.add("scope", null);
        json.addProperty("refresh_token", mTokens.issue("refresh", user, oauth.get("refreshLifetime").getAsLong()));
        return Reply.json(200, json);
    }

    /**
     * The profile pages of https://content.example, for the user of the access token or of the
     * session cookie, which the page sets: the profile, and the change of password.
     */
    private Reply page(Call call) {
        String user = mTokens.check(call.params.get("access_token"), "access");
        String cookie = String.valueOf(call.header("Cookie"));
        for (String pair : cookie.split(";\\s*")) {
            if (user == null && pair.startsWith("session=")) {
                user = mTokens.check(pair.substring(8), "session");
            }
        }
        if (user == null) {
            return html(401, "<h1>Sign in</h1><p>Sign in with the app again.</p>");
        }
        JsonObject data = mData.object("user");
        String body = call.route.endsWith("/edit")
                ? "<h1>Profile</h1><p>" + data.get("username").getAsString() + "</p><p>"
                        + data.get("email").getAsString() + "</p>"
                : "<h1>Change password</h1><p>" + data.get("username").getAsString() + "</p>";
        long lifetime = mData.object("oauth").get("accessLifetime").getAsLong();
        return html(200, body).with("Set-Cookie",
                "session=" + mTokens.issue("session", user, lifetime) + "; Path=/; Secure; HttpOnly");
    }

    private static Reply html(int status, String body) {
        String page = "<!DOCTYPE html><html><body>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** POST creates a user device of the catalog device; PUT replaces the fields of one. */
    private Reply storeUserDevice(Call call) {
        JsonObject posted = JsonParser.parseString(call.body).getAsJsonObject();
        JsonArray devices = mData.array("user_device");
        JsonObject device;
        if (call.method.equals("POST")) {
            int id = 0;
            for (JsonElement e : devices) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            }
            device = new JsonObject();
            device.addProperty("id", id + 1);
            device.addProperty("state", 0);
            device.addProperty("device", call.intParam("device"));
            devices.add(device);
        } else {
            device = userDevice(call.intParam("id"));
            if (device == null) {
                return Reply.error(404, "no user device");
            }
        }
        for (String key : new String[] {"address", "name", "pairToken", "isOnline", "state"}) {
            if (posted.has(key) && !posted.get(key).isJsonNull()) {
                device.add(key, posted.get(key));
            }
        }
        touch("UserDevice");
        return id(device.get("id").getAsInt(), device.get("address"));
    }

    private JsonObject userDevice(int id) {
        for (JsonElement e : mData.array("user_device")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Reply id(int id, JsonElement address) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        if (address != null) {
            json.add("address", address);
        }
        return Reply.json(200, json);
    }

    /**
     * A conditional GET: 304 when If-Modified-Since is the collection's Last-Modified or later,
     * else the collection with its Last-Modified and X-Origin ("0" or no value asks for all).
     */
    private Reply conditional(Call call, String origin, JsonElement body) {
        long modified = mModified.get(origin);
        try {
            if (Long.parseLong(call.header("If-Modified-Since")) >= modified) {
                return new Reply(304, null, new byte[0]);
            }
        } catch (NumberFormatException e) {
            // No value or none of ours: everything is sent.
        }
        return Reply.json(200, body).with("Last-Modified", String.valueOf(modified)).with("X-Origin", origin);
    }

    private void touch(String origin) {
        mModified.put(origin, Math.max(System.currentTimeMillis(), mModified.get(origin) + 1));
    }

    /** A picture of the asked size ("200x200.png"), its colour taken from the image id. */
    static Reply image(int id, String size) throws IOException {
        String[] wh = size.replaceAll("\\.\\w+$", "").split("x");
        BufferedImage picture = new BufferedImage(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]),
                BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 37 % 360) / 360f, 0.4f, 0.9f);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, size.endsWith(".jpg") ? "jpg" : "png", out);
        return new Reply(200, size.endsWith(".jpg") ? "image/jpeg" : "image/png", out.toByteArray());
    }

    /** Opens a server on each address and port that the host names of the routes give. */
    private void listen() {
        try {
            Map<InetSocketAddress, HttpServer> servers = new HashMap<>();
            for (String[] pattern : mRoutePatterns) {
                int port = PORTS.get(pattern[1]);
                InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(pattern[1]), port);
                if (!servers.containsKey(address)) {
                    HttpServer server = port == 443 ? https(address) : HttpServer.create(address, 0);
                    server.createContext("/", this);
                    server.setExecutor(mExecutor);
                    server.start();
                    servers.put(address, server);
                    mServers.add(server);
                }
            }
        } catch (IOException e) {
            for (HttpServer server : mServers) {
                server.stop(0);
            }
            throw new IllegalStateException(e);
        }
    }

    private static HttpsServer https(InetSocketAddress address) throws IOException {
        try (InputStream in = new FileInputStream("stubs/stubs.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stubpass".toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "stubpass".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(address, 0);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
            return server;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Reply reply;
            try {
                reply = dispatch(exchange);
            } catch (RuntimeException e) {
                // A request the data or the routes cannot answer (a bad filter, number or body).
                reply = Reply.error(400, String.valueOf(e));
            }
            exchange.getResponseHeaders().putAll(headers(reply));
            boolean empty = reply.body.length == 0;
            exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
            if (!empty) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, List<String>> headers(Reply reply) {
        Map<String, List<String>> headers = new HashMap<>();
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            headers.put(e.getKey(), Collections.singletonList(e.getValue()));
        }
        return headers;
    }

    /** Finds the route of a request, checks its Bearer token (/api/ of the content server), answers. */
    private synchronized Reply dispatch(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String method = exchange.getRequestMethod();
        String[] path = trim(exchange.getRequestURI().getRawPath()).split("/");
        for (int i = 0; i < mRoutes.size(); i++) {
            String[] pattern = mRoutePatterns.get(i);
            String[] parts = trim(pattern[2]).split("/");
            if (!pattern[0].equals(method) || !pattern[1].equals(host) || parts.length != path.length) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            boolean match = true;
            for (int p = 0; p < parts.length && match; p++) {
                if (parts[p].startsWith("{")) {
                    params.put(parts[p].substring(1, parts[p].length() - 1), decode(path[p]));
                } else {
                    match = parts[p].equals(path[p]);
                }
            }
            if (!match) {
                continue;
            }
            Call call = new Call(method, method + " " + pattern[2], exchange, read(exchange.getRequestBody()));
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    call.params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            call.params.putAll(params);
            if (host.equals(HOST) && pattern[2].startsWith("/api/")) {
                String authorization = String.valueOf(call.header("Authorization"));
                call.user = authorization.startsWith("Bearer ")
                        ? mTokens.check(authorization.substring(7), "access") : null;
                if (call.user == null) {
                    return Reply.error(401, "invalid_token").with("WWW-Authenticate", "Bearer");
                }
            }
            return mRoutes.get(i).answer(call);
        }
        return Reply.error(404, "no route for " + method + " " + host + exchange.getRequestURI());
    }

    /** A path without its trailing slash. */
    private static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Adds a record to a table of the running server in a commit of its own, as the content's
     * editors do: the record carries the new commit's id, which becomes the last commit, and the
     * table's Last-Modified moves.
     */
    public static void publish(String table, String json) {
        ContentServer server = sRunning;
        synchronized (server) {
            JsonObject commit = server.mData.object("commit");
            int id = commit.get("id").getAsInt() + 1;
            commit.addProperty("id", id);
            commit.addProperty("date", System.currentTimeMillis() / 1000);
            JsonObject record = JsonParser.parseString(json).getAsJsonObject();
            record.addProperty("commit", id);
            server.mData.array(table).add(record);
            String origin = "device".equals(table) ? "Device" : "user_device".equals(table) ? "UserDevice" : null;
            if (origin != null) {
                server.touch(origin);
            }
        }
    }

    /** A copy of a table of the running server, as the requests have left it. */
    public static JsonArray table(String name) {
        ContentServer server = sRunning;
        synchronized (server) {
            return server.mData.array(name).deepCopy();
        }
    }

    /** A copy of a record of the running server (the user, with the user data sent to it). */
    public static JsonObject object(String name) {
        ContentServer server = sRunning;
        synchronized (server) {
            return server.mData.object(name).deepCopy();
        }
    }

    /**
     * The access token of an account, as the gateway stand-in keys a link with it: the last one
     * issued to this user, while valid; null for an unknown user or one with no valid token.
     */
    public static String accessToken(String user) {
        ContentServer server = sRunning;
        if (server == null) {
            return null;
        }
        synchronized (server) {
            String token = server.mAccessTokens.get(user);
            return token != null && user.equals(server.mTokens.check(token, "access")) ? token : null;
        }
    }

    /** A user device of the data files: what a stand-in appliance needs to be that device. */
    public static final class UserDevice {
        public final String address;
        public final String name;
        public final String familyName;
        public final int catalogId;
        public final byte[] pairToken;

        UserDevice(String address, String name, String familyName, int catalogId, byte[] pairToken) {
            this.address = address;
            this.name = name;
            this.familyName = familyName;
            this.catalogId = catalogId;
            this.pairToken = pairToken;
        }
    }

    /** The user's devices as the data files hold them (a server start begins with these). */
    public static List<UserDevice> userDevices() {
        Catalog data = new Catalog(DATA);
        List<UserDevice> result = new ArrayList<>();
        for (JsonElement e : data.array("user_device")) {
            JsonObject device = e.getAsJsonObject();
            int catalogId = device.get("device").getAsInt();
            JsonObject catalog = data.select("device", "id:in:" + catalogId, null, -1).get(0).getAsJsonObject();
            JsonArray token = device.getAsJsonArray("pairToken");
            byte[] pairToken = new byte[token.size()];
            for (int i = 0; i < pairToken.length; i++) {
                pairToken[i] = token.get(i).getAsByte();
            }
            result.add(new UserDevice(device.get("address").getAsString(), device.get("name").getAsString(),
                    catalog.get("familyName").getAsString(), catalogId, pairToken));
        }
        return result;
    }
}
