/*
 * Stand-in for Twitter's REST API v1.1 and OAuth 1.0a endpoints, for tests and local runs. It
 * answers the calls twitter4j-core 4.0.6 makes, from an in-memory world (TwitterState) seeded from
 * a small text format. JDK only (com.sun.net.httpserver); listens on 127.0.0.1.
 */
package twitterstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A local stand-in for Twitter's REST API v1.1 and OAuth 1.0a, as twitter4j 4.0.6 calls them.
 *
 * <pre>
 * TwitterApiServer server = new TwitterApiServer("user 1 me Me\nuser 2 ann Ann\nfollow me ann\naccount me").start();
 * server.applyTwitter4jProperties();           // a fresh twitter4j ConfigurationBuilder now points here
 * String token = server.tokenFor(1);           // skip sign-in: an access token of user 1
 * String secret = server.tokenSecret(token);
 * ... server.state().isFollowing(1, 2) ...
 * server.stop();
 * </pre>
 *
 * <p>Sign-in is a stand-in with no signature checks: {@code POST /oauth/request_token} hands out a
 * request token and remembers the {@code oauth_callback}; {@code GET /oauth/authenticate} (or
 * {@code /oauth/authorize}) with {@code oauth_token} signs in the seed's {@code account} (or the
 * user named by an extra {@code screen_name} parameter) and answers 302 to the callback with
 * {@code oauth_token} and {@code oauth_verifier} ({@code denied=TOKEN} when {@code deny} is given);
 * {@code POST /oauth/access_token} trades token and verifier for an access token
 * "{@code <userId>-<random>}" with its secret, {@code user_id} and {@code screen_name}.
 *
 * <p>Each {@code /1.1/} call is made by the user whose access token is in its OAuth Authorization
 * header (no header: 400 code 215; unknown token: 401 code 89). Every answer carries
 * {@code x-rate-limit-limit/-remaining/-reset}, counted per token in a 15-minute window (limit 180
 * unless {@link #setRateLimit}); past it the answer is 429 with code 88. Errors use Twitter's
 * {@code {"errors":[{"code":N,"message":"..."}]}}. Any {@code /img/...} path answers a small PNG,
 * the profile images the user objects point at.
 */
public final class TwitterApiServer {
    private static final String[] PROPERTIES = {"twitter4j.restBaseURL", "twitter4j.oauth.requestTokenURL",
        "twitter4j.oauth.authorizationURL", "twitter4j.oauth.authenticationURL", "twitter4j.oauth.accessTokenURL"};
    private static final long WINDOW_MS = 15 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final TwitterState state = new TwitterState();
    private final Map<String, Long> tokenUser = new HashMap<>();
    private final Map<String, String> tokenSecret = new HashMap<>();
    private final Map<String, String[]> requestTokens = new HashMap<>(); // token -> secret, callback, verifier, user
    private final Map<String, long[]> windows = new HashMap<>();         // token -> window start, calls made
    private volatile int rateLimit = 180;
    private HttpServer http;
    private ExecutorService pool;

    /** An empty world; add to it with {@link #load(String)}. */
    public TwitterApiServer() {
    }

    /** A world from seed text (format: {@link TwitterState}). */
    public TwitterApiServer(String seedText) {
        state.load(seedText);
    }

    /** Adds seed text to the world; works before and after start. */
    public TwitterApiServer load(String seedText) {
        state.load(seedText);
        return this;
    }

    /** Adds a seed file (UTF-8) to the world. */
    public TwitterApiServer loadFile(Path seedFile) throws IOException {
        return load(Files.readString(seedFile, StandardCharsets.UTF_8));
    }

    /** The world, with its accessors for tests (isFollowing, listMembers, findStatus, ...). */
    public TwitterState state() {
        return state;
    }

    /** Starts on 127.0.0.1 at a free port. */
    public TwitterApiServer start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1 at the given port (0 for a free one). */
    public synchronized TwitterApiServer start(int port) throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "twitter-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        state.setImageBase(baseUrl() + "img/");
        return this;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    public synchronized int port() {
        if (http == null) throw new IllegalStateException("not started");
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The twitter4j system properties that point a fresh ConfigurationBuilder at this server. */
    public Map<String, String> twitter4jProperties() {
        String b = baseUrl();
        return Map.of(PROPERTIES[0], b + "1.1/", PROPERTIES[1], b + "oauth/request_token",
                PROPERTIES[2], b + "oauth/authorize", PROPERTIES[3], b + "oauth/authenticate",
                PROPERTIES[4], b + "oauth/access_token");
    }

    /** Sets {@link #twitter4jProperties()} as system properties. */
    public TwitterApiServer applyTwitter4jProperties() {
        twitter4jProperties().forEach(System::setProperty);
        return this;
    }

    /** Issues an access token of this user directly, as if it had signed in. */
    public synchronized String tokenFor(long userId) {
        if (!state.hasUser(userId)) throw new IllegalArgumentException("no user " + userId);
        String token = userId + "-" + random(24);
        tokenUser.put(token, userId);
        tokenSecret.put(token, random(40));
        return token;
    }

    /** The secret of an access token issued here, or null. */
    public synchronized String tokenSecret(String token) {
        return tokenSecret.get(token);
    }

    /** Calls allowed per token in each 15-minute window (default 180). */
    public void setRateLimit(int limit) {
        rateLimit = limit;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> p = params(ex);
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path), Map.of());
            } else if (path.startsWith("/oauth/")) {
                oauth(ex, path.substring(7), p);
            } else if (path.startsWith("/1.1/")) {
                api(ex, path.substring(5).replaceFirst("\\.json$", ""), p);
            } else {
                sendError(ex, new TwitterState.ApiError(404, 34, "Sorry, that page does not exist."), Map.of());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendError(ex, new TwitterState.ApiError(500, 131, "Internal error"), Map.of());
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String endpoint, Map<String, String> p) throws IOException {
        String token = oauthHeader(ex).get("oauth_token");
        Long me;
        synchronized (this) {
            me = token == null ? null : tokenUser.get(token);
        }
        if (token == null) {
            sendError(ex, new TwitterState.ApiError(400, 215, "Bad Authentication data."), Map.of());
            return;
        }
        if (me == null) {
            sendError(ex, new TwitterState.ApiError(401, 89, "Invalid or expired token."), Map.of());
            return;
        }
        Map<String, String> headers = new HashMap<>();
        boolean allowed;
        synchronized (this) {
            long now = System.currentTimeMillis();
            long[] w = windows.get(token);
            if (w == null || now >= w[0] + WINDOW_MS) windows.put(token, w = new long[] {now, 0});
            int limit = rateLimit;
            allowed = w[1] < limit;
            if (allowed) w[1]++;
            headers.put("x-rate-limit-limit", "" + limit);
            headers.put("x-rate-limit-remaining", "" + Math.max(0, limit - w[1]));
            headers.put("x-rate-limit-reset", "" + (w[0] + WINDOW_MS) / 1000);
        }
        if (!allowed) {
            sendError(ex, new TwitterState.ApiError(429, 88, "Rate limit exceeded"), headers);
            return;
        }
        try {
            Object answer = state.api(endpoint, p, me);
            send(ex, 200, "application/json;charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8), headers);
        } catch (TwitterState.ApiError e) {
            sendError(ex, e, headers);
        }
    }

    private void oauth(HttpExchange ex, String step, Map<String, String> p) throws IOException {
        Map<String, String> h = oauthHeader(ex);
        h.putAll(p);
        String token = h.get("oauth_token");
        String reply;
        synchronized (this) {
            String[] req = token == null ? null : requestTokens.get(token);
            switch (step) {
                case "request_token": {
                    String t = random(32);
                    requestTokens.put(t, new String[] {random(40), h.getOrDefault("oauth_callback", "oob"), null, null});
                    reply = "oauth_token=" + t + "&oauth_token_secret=" + requestTokens.get(t)[0] + "&oauth_callback_confirmed=true";
                    break;
                }
                case "authenticate":
                case "authorize": {
                    if (req == null) {
                        reply = null;
                        break;
                    }
                    long user = p.containsKey("screen_name") ? state.userId(p.get("screen_name")) : state.accountId();
                    if (user < 0) throw new IllegalStateException("no account to sign in: give the seed an 'account' line");
                    String callback = req[1];
                    String sep = callback.contains("?") ? "&" : "?";
                    if (p.containsKey("deny")) {
                        requestTokens.remove(token);
                        redirect(ex, callback + sep + "denied=" + token);
                        return;
                    }
                    req[2] = random(32);
                    req[3] = "" + user;
                    if (callback.equals("oob")) {
                        byte[] page = ("<html><body>PIN: <code>" + req[2] + "</code></body></html>").getBytes(StandardCharsets.UTF_8);
                        send(ex, 200, "text/html;charset=utf-8", page, Map.of());
                        return;
                    }
                    redirect(ex, callback + sep + "oauth_token=" + token + "&oauth_verifier=" + req[2]);
                    return;
                }
                case "access_token": {
                    if (req == null || req[2] == null || !req[2].equals(h.get("oauth_verifier"))) {
                        reply = null;
                        break;
                    }
                    requestTokens.remove(token);
                    long user = Long.parseLong(req[3]);
                    String access = tokenFor(user);
                    reply = "oauth_token=" + access + "&oauth_token_secret=" + tokenSecret.get(access)
                            + "&user_id=" + user + "&screen_name=" + state.screenName(user);
                    break;
                }
                default:
                    sendError(ex, new TwitterState.ApiError(404, 34, "Sorry, that page does not exist."), Map.of());
                    return;
            }
        }
        if (reply == null) {
            send(ex, 401, "text/plain;charset=utf-8", "Invalid request token.".getBytes(StandardCharsets.UTF_8), Map.of());
        } else {
            send(ex, 200, "text/plain;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8), Map.of());
        }
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/plain", new byte[0], Map.of());
    }

    private static void sendError(HttpExchange ex, TwitterState.ApiError e, Map<String, String> headers) throws IOException {
        String body = Json.write(Json.obj("errors", java.util.List.of(Json.obj("code", e.code, "message", e.getMessage()))));
        send(ex, e.http, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8), headers);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Query-string and form-body parameters, decoded. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The parameters of an {@code Authorization: OAuth k="v", ...} header. */
    private static Map<String, String> oauthHeader(HttpExchange ex) {
        Map<String, String> m = new HashMap<>();
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "OAuth ", 0, 6)) return m;
        for (String part : h.substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq < 0) continue;
            String v = part.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            m.put(URLDecoder.decode(part.substring(0, eq).trim(), StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String random(int n) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) sb.append(abc.charAt(RANDOM.nextInt(abc.length())));
        return sb.toString();
    }

    /** A square PNG of one colour taken from the path; 24, 48, 73 or 128 px for _mini, _normal, _bigger, else. */
    static byte[] png(String path) {
        int size = path.contains("_mini") ? 24 : path.contains("_normal") ? 48 : path.contains("_bigger") ? 73 : 128;
        int rgb = path.replaceAll("_(mini|normal|bigger)|\\.png$", "").hashCode() * 0x9E3779B1 | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                int dx = x - size / 2, dy = y - size * 2 / 5;
                boolean head = dx * dx + dy * dy < size * size / 25 || (y > size * 2 / 3 && Math.abs(dx) < size / 3);
                int c = head ? 0xF4F4F4 : rgb;
                raw.write(c >> 16 & 255);
                raw.write(c >> 8 & 255);
                raw.write(c & 255);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        out.writeBytes(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        long c = crc.getValue();
        out.writeBytes(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    /**
     * Runs the stand-in until killed: {@code [PORT [SEED_FILE]]}, port 0 or none for a free one,
     * seed file defaulting to stubs/twitter/seed.txt. Prints the twitter4j properties to use.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/twitter/seed.txt");
        TwitterApiServer server = new TwitterApiServer();
        if (Files.exists(seed)) server.loadFile(seed);
        else System.out.println("No seed file at " + seed.toAbsolutePath() + "; the world is empty.");
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Twitter API stand-in listening on " + server.baseUrl());
        server.twitter4jProperties().entrySet().stream().sorted(Map.Entry.comparingByKey())
                .forEach(e -> System.out.println("-D" + e.getKey() + "=" + e.getValue()));
        long account = server.state().accountId();
        if (account > 0) {
            String token = server.tokenFor(account);
            System.out.println("Access token of @" + server.state().screenName(account) + " (id " + account + "): "
                    + token + " secret " + server.tokenSecret(token));
        }
        new CountDownLatch(1).await();
    }
}
