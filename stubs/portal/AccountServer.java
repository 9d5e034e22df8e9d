/*
 * Stand-in for the app's account server, an outside service that is not available here. It serves
 * the endpoints the app calls (sessions by cookie with a CSRF token, password and browser sign-in,
 * profile, avatar, sign-out, providers, entitlements, promo codes, store purchase claims) over
 * plain HTTP on 127.0.0.1, from the accounts it is given. It grants no premium: entitlements are
 * always empty, every promo code is refused and no store purchase can be verified.
 */
package portal;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountServer {

    /** The app's deep link: the browser page ends with a redirect to DEEP_LINK + "?code=CODE". */
    public static final String DEEP_LINK = "seedmap://auth";

    private record Account(String login, String password, String name, String tier, String provider) {}

    /** A cookie session: its CSRF token and the account signed in, if any. */
    private static final class Session {
        final String csrf = token();
        volatile Account user;
    }

    /** A sign-in finished in the browser: redeemable once by its code, claimable once by its challenge. */
    private static final class BrowserLogin {
        final Account account;
        final String challenge;
        boolean codeUsed, claimed;
        BrowserLogin(Account account, String challenge) { this.account = account; this.challenge = challenge; }
    }

    /** Ends a request with an error reply {"ok":false,"error":message}. */
    private static final class Refusal extends Exception {
        final int status;
        Refusal(int status, String message) { super(message); this.status = status; }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final ServerSocket server;
    private final ExecutorService pool;
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, BrowserLogin> codes = new HashMap<>(); // guarded by this
    private int signups; // guarded by this

    private AccountServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "account-server");
            t.setDaemon(true);
            return t;
        });
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                pool.execute(() -> {
                    try {
                        handle(new Exchange(socket));
                    } catch (IOException e) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                            // already gone
                        }
                    }
                });
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Starts a server on 127.0.0.1 on a free port. */
    public static AccountServer start() {
        try {
            AccountServer s = new AccountServer();
            s.pool.execute(s::accept);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** Adds an account; provider (e.g. "google") links it to that browser sign-in, null for password only. */
    public AccountServer addAccount(String login, String password, String name, String tier, String provider) {
        accounts.add(new Account(login, password, name, tier, provider));
        return this;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    // ---- requests ----

    private void handle(Exchange ex) {
        try {
            Session session = session(ex);
            String path = ex.uri.getPath();
            Map<String, String> query = query(ex.uri.getRawQuery());
            boolean post = "POST".equals(ex.method);
            try {
                if (path.equals("/api/app-auth/start.php")) {
                    browserStart(ex, query);
                    return;
                }
                if (path.equals("/api/avatar.php")) {
                    avatar(ex, session, query.get("u"));
                    return;
                }
                if (post && !session.csrf.equals(ex.header("X-CSRF-Token")))
                    throw new Refusal(403, "Invalid CSRF token.");
                JSONObject body = post ? body(ex) : null;
                String key = ex.method + " " + path + "?" + query.get("action");
                sendJson(ex, 200, session, route(key, session, body).put("ok", true));
            } catch (Refusal r) {
                sendJson(ex, r.status, session, new JSONObject().put("ok", false).put("error", r.getMessage()));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json", "{\"ok\":false,\"error\":\"Server error.\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject route(String key, Session s, JSONObject body) throws Exception {
        switch (key) {
            case "GET /api/mb?me":
                return new JSONObject().put("user", user(signedIn(s)));
            case "POST /api/mb?login": {
                String login = body.optString("login").trim(), password = body.optString("password");
                if (login.isEmpty() || password.isEmpty()) throw new Refusal(400, "Login and password are required.");
                for (Account a : accounts) {
                    if (a.login.equals(login) && a.password.equals(password)) {
                        s.user = a;
                        return new JSONObject().put("user", user(a));
                    }
                }
                throw new Refusal(401, "Wrong login or password.");
            }
            case "POST /api/mb?logout":
                s.user = null;
                return new JSONObject();
            case "GET /api/example-works/social.php?providers": {
                Set<String> providers = new LinkedHashSet<>();
                for (Account a : accounts) if (a.provider != null) providers.add(a.provider);
                providers.add("email");
                return new JSONObject().put("providers", new JSONArray(providers));
            }
            case "POST /api/mb?app-auth-exchange": {
                String code = body.optString("code"), verifier = body.optString("verifier");
                if (code.isEmpty() || verifier.isEmpty()) throw new Refusal(400, "Code and verifier are required.");
                synchronized (this) {
                    BrowserLogin l = codes.get(code);
                    if (l == null || l.codeUsed) throw new Refusal(400, "This sign-in code is not valid or was already used.");
                    if (!l.challenge.equals(sha256Hex(verifier))) throw new Refusal(400, "The verifier does not match this sign-in.");
                    l.codeUsed = true;
                    s.user = l.account;
                }
                return new JSONObject().put("user", user(s.user));
            }
            case "POST /api/mb?app-auth-claim": {
                String challenge = sha256Hex(body.optString("verifier"));
                synchronized (this) {
                    for (BrowserLogin l : codes.values()) {
                        if (!l.claimed && l.challenge.equals(challenge)) {
                            l.claimed = true;
                            s.user = l.account;
                            return new JSONObject().put("user", user(l.account));
                        }
                    }
                }
                throw new Refusal(404, "Sign-in not finished yet.");
            }
            case "GET /api/mb?app-entitlements":
                signedIn(s);
                return new JSONObject().put("entitlements", new JSONArray()); // never any premium
            case "POST /api/mb?promo-redeem":
                signedIn(s);
                throw new Refusal(400, "This code is not valid."); // the stand-in holds no codes
            case "POST /api/mb?app-play-claim":
                signedIn(s);
                // a purchase can only be verified with the store, which the stand-in cannot reach
                throw new Refusal(400, "The purchase could not be verified.");
            default:
                throw new Refusal(404, "Unknown action.");
        }
    }

    /** The browser page: picks or creates the account, records the sign-in and sends the browser back to the app. */
    private void browserStart(Exchange ex, Map<String, String> q) throws IOException {
        String provider = q.getOrDefault("provider", ""), challenge = q.getOrDefault("challenge", "").toLowerCase();
        if (provider.isEmpty() || challenge.isEmpty()) {
            sendPage(ex, 400, "Missing provider or challenge.");
            return;
        }
        String code = token();
        Account account = null;
        synchronized (this) {
            if (provider.equals("signup")) {
                String login;
                do login = "player" + ++signups; while (find(login) != null);
                account = new Account(login, token(), "Player " + signups, "free", null);
                accounts.add(account);
            } else if (provider.equals("email")) {
                account = accounts.isEmpty() ? null : accounts.get(0);
            } else {
                for (Account a : accounts) if (provider.equals(a.provider)) { account = a; break; }
            }
            if (account != null) codes.put(code, new BrowserLogin(account, challenge));
        }
        if (account == null) {
            sendPage(ex, 404, "No account can sign in with " + provider + " here.");
            return;
        }
        ex.header("Location", DEEP_LINK + "?code=" + code);
        ex.reply(302, new byte[0]);
    }

    private void avatar(Exchange ex, Session s, String login) throws Exception {
        signedIn(s);
        Account a = login == null ? null : find(login);
        if (a == null) throw new Refusal(404, "No such user.");
        send(ex, 200, "image/png", png(32, 0x404040 | (a.login.hashCode() & 0xbfbfbf)));
    }

    // ---- helpers ----

    private Account find(String login) {
        for (Account a : accounts) if (a.login.equals(login)) return a;
        return null;
    }

    private static Account signedIn(Session s) throws Refusal {
        Account a = s.user;
        if (a == null) throw new Refusal(401, "Not signed in.");
        return a;
    }

    private static JSONObject user(Account a) throws Exception {
        return new JSONObject().put("name", a.name)
                .put("avatar_url", "/api/avatar.php?u=" + URLEncoder.encode(a.login, StandardCharsets.UTF_8))
                .put("membershipTier", a.tier);
    }

    /** The session named by the sid cookie, or a new one announced with Set-Cookie. */
    private Session session(Exchange ex) {
        for (String part : String.valueOf(ex.header("Cookie")).split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("sid") && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
        }
        String sid = token();
        Session s = new Session();
        sessions.put(sid, s);
        ex.header("Set-Cookie", "sid=" + sid + "; Path=/; HttpOnly");
        return s;
    }

    private static JSONObject body(Exchange ex) throws IOException, Refusal {
        String text = new String(ex.body, StandardCharsets.UTF_8).trim();
        try {
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            throw new Refusal(400, "Invalid request body.");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static void sendJson(Exchange ex, int status, Session s, JSONObject reply) throws Exception {
        send(ex, status, "application/json", reply.put("csrf", s.csrf).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendPage(Exchange ex, int status, String text) throws IOException {
        String html = "<!doctype html><title>Sign-in</title><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p>";
        send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(Exchange ex, int status, String type, byte[] bytes) {
        ex.header("Content-Type", type);
        ex.reply(status, bytes);
    }

    /** One HTTP/1.1 request read from its socket, and the reply, written on close() with its header names as given. */
    private static final class Exchange {
        final Socket socket;
        final String method;
        final URI uri;
        final byte[] body;
        private final Map<String, String> requestHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private final List<String[]> replyHeaders = new ArrayList<>();
        private int status = 500;
        private byte[] reply = new byte[0];

        Exchange(Socket socket) throws IOException {
            this.socket = socket;
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] request = line(in).split(" ");
            if (request.length < 3) throw new IOException("Bad request line.");
            method = request[0];
            uri = URI.create(request[1]);
            for (String line = line(in); !line.isEmpty(); line = line(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) requestHeaders.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            String length = requestHeaders.get("Content-Length");
            body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
        }

        private static String line(InputStream in) throws IOException {
            StringBuilder line = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) throw new IOException("Connection closed.");
                if (c != '\r') line.append((char) c);
            }
            return line.toString();
        }

        String header(String name) {
            return requestHeaders.get(name);
        }

        void header(String name, String value) {
            replyHeaders.add(new String[] {name, value});
        }

        void reply(int status, byte[] bytes) {
            this.status = status;
            this.reply = bytes;
        }

        void close() {
            try (Socket s = socket) {
                StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + (status < 400 ? "OK" : "Error") + "\r\n");
                for (String[] h : replyHeaders) head.append(h[0]).append(": ").append(h[1]).append("\r\n");
                head.append("Content-Length: ").append(reply.length).append("\r\nConnection: close\r\n\r\n");
                OutputStream out = s.getOutputStream();
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                out.write(reply);
                out.flush();
            } catch (IOException ignored) {
                // the client went away
            }
        }
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** Lowercase hex of SHA-256 of the UTF-8 bytes, as the app computes its challenge. */
    private static String sha256Hex(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A size x size PNG of one RGB colour, written by hand (8-bit truecolour, no filter). */
    private static byte[] png(int size, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
