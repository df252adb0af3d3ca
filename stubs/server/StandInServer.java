// Stand-in for the app's backend, which can't be had here: see the class comment below and the README.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (Api.URL, which can't be had here): a small HTTP server on
 * 127.0.0.1 that answers the HttpService paths under /api/ and /api/v5/, and the Twitter timeline
 * that the tweetui stand-in reads under /twitter/.
 *
 * <p>Content comes from a JSON data file (system property {@code vat.server.data}, default
 * {@code stubs/server/data.json} relative to the working directory); texts held there as
 * {@code {"en": ..., "ar": ...}} are served in the request's Accept-Language. Users, SMS codes,
 * tokens, reports, uploads and readiness answers live in memory for the server's lifetime.
 *
 * <p>Every answer has the envelope the app checks: {@code {"code":200,"status":true,"data":...}};
 * a refused request gets HTTP 200 with another code, {@code "status":false} and the reason as
 * {@code data}, in English or Arabic.
 *
 * <p>Run alone: {@code java -cp <gson.jar>:<classes> server.StandInServer [port]} (default 8321).
 */
public final class StandInServer {

    /**
     * Port used by main when no argument is given; start(0) instead asks the system for any free
     * port, which port() then reports.
     */
    private static final int DEFAULT_PORT = 8321;
    /**
     * Ten minutes in milliseconds (10 × 60 × 1000 = 600000); sendSms adds it to the current time
     * to set when a code stops being accepted.
     */
    private static final long SMS_CODE_LIFETIME_MS = 10 * 60 * 1000L;
    /**
     * Upper bound for a request body, 10 MiB (10485760 bytes); readBody returns null past it and
     * serve answers 413.
     */
    private static final int MAX_BODY_BYTES = 10 * 1024 * 1024;
    /**
     * Checked after sendSms removes spaces: an optional leading plus and then 9 to 15 digits, so
     * "+966 501 234 567" passes as "+966501234567" while dashes or brackets fail.
     */
    private static final Pattern MOBILE = Pattern.compile("\\+?[0-9]{9,15}");
    /**
     * Used with matches(), so the whole string must be exactly 10 digits (a commercial
     * registration number in taxpayerLookup); DIGITS_15 likewise means exactly 15 (a TIN or VAT
     * number).
     */
    private static final Pattern DIGITS_10 = Pattern.compile("[0-9]{10}");
    private static final Pattern DIGITS_15 = Pattern.compile("[0-9]{15}");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@([\\w-]+\\.)+[A-Za-z]{2,}$");
    /**
     * An upload's extension is kept only when it is 1 to 5 letters or digits; anything else, such
     * as a slash, a space or six characters, makes storeUpload fall back to jpg.
     */
    private static final Pattern SAFE_EXT = Pattern.compile("[A-Za-z0-9]{1,5}");
    /**
     * Route key with a trailing space; registerRoutes stores it both as is and trimmed.
     */
    private static final String STORE_READINESS = "vat-e-service/store-readiness-tracker ";

    /**
     * HTML escaping is off so page text such as "<p>" reaches the app as written instead of as
     * Unicode escapes, and serializeNulls keeps keys whose value is JSON null, such as a null
     * "data" in an envelope.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    /**
     * Source of SMS codes, SMS keys, bearer and access tokens, and the random part of upload
     * names.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * The parsed data file; handlers only read it, and anything they change is a copy made by
     * localise or deepCopy.
     */
    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService pool;
    /**
     * A temporary directory made for this server in the constructor, where storeUpload writes
     * report images.
     */
    private final Path uploads;

    /**
     * Routes keyed by the path after /api/ or /api/v5/; serve looks the path up in the map of the
     * request's method, and a path found only in the other map is answered 405.
     */
    private final Map<String, Route> getRoutes = new HashMap<>();
    private final Map<String, Route> postRoutes = new HashMap<>();

    // In-memory state; every access holds the lock of this server.
    private final Map<String, JsonObject> users = new LinkedHashMap<>();      // mobile digits -> user
    /**
     * Keyed by the random hex key sendSms returns, so several codes for one mobile can be pending
     * at once; verifySms removes an entry only after the right code.
     */
    private final Map<String, PendingCode> pendingCodes = new HashMap<>();    // key -> code sent
    /**
     * Each new code overwrites the previous one for that mobile; smsCode reads it, and nothing in
     * this class removes it.
     */
    private final Map<String, String> inbox = new HashMap<>();                // mobile digits -> last code
    /**
     * Bearer tokens from verifySms; nothing in this class removes one, so each stays valid for the
     * server's lifetime.
     */
    private final Map<String, String> mobileTokens = new HashMap<>();         // token -> mobile digits
    /**
     * Filled by login, one new token per successful login; earlier tokens of the same account stay
     * valid.
     */
    private final Map<String, Long> accessTokens = new HashMap<>();           // access_token -> account id
    /**
     * Account id to answers, made lazily by answersOf; a key is a section key for a text answer or
     * "section/question/option" for an option, the form readinessTracker reads back.
     */
    private final Map<Long, Map<String, JsonObject>> readinessAnswers = new HashMap<>();
    /**
     * Seeded by loadState and appended to by addReport, oldest first; getReports walks it
     * backwards to list newest first.
     */
    private final List<JsonObject> reports = new ArrayList<>();                // each with "owner"
    /**
     * Stored upload names; addReport accepts an attachment only if its name is here.
     */
    private final Set<String> uploaded = new HashSet<>();
    /**
     * Next ticket_id to hand out; loadState raises it past every seeded ticket, so seeded tickets
     * 100001 and 100007 leave it at 100008.
     */
    private long nextTicket = 100001;
    /**
     * Next ticket_post_id; loadState does not touch it, so each server's first report gets 5001.
     */
    private long nextTicketPost = 5001;
    /**
     * Counter in upload names, so names stay distinct even apart from the random suffix.
     */
    private long nextUpload = 1;

    /**
     * State is loaded and routes registered before the server starts, so no request can arrive
     * before the maps it reads are filled.
     */
    private StandInServer(JsonObject data, int port) throws IOException {
        this.data = data;
        // Each server gets its own new directory, so uploads of two servers never share a folder.
        this.uploads = Files.createTempDirectory("vat-stand-in-uploads");
        loadState();
        registerRoutes();
        // Bound to the loopback address only; a backlog of 0 leaves the queue length to the system
        // default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Cached pool: one thread per concurrent exchange, reused when idle; the threads are
        // daemons, so the pool alone never keeps the JVM running.
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        // One context for every path; serve does the routing itself so unknown paths still get the
        // JSON envelope rather than the built-in 404 page.
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        // The dispatcher thread inherits the daemon flag of the thread that starts the server, so
        // starting it from a daemon thread keeps a server left running from holding the JVM open.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                http.start();
            }
        }, "stand-in-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            // Waits until start() has returned in the other thread, so the server is dispatching
            // by the time the constructor returns.
            starter.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interruption into an IOException for
            // start's caller.
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting the stand-in server", e);
        }
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StandInServer start(int port) throws IOException {
        // The relative default resolves against the working directory, so running from another
        // folder needs -Dvat.server.data.
        Path file = Paths.get(System.getProperty("vat.server.data", "stubs/server/data.json"));
        if (!Files.isRegularFile(file)) {
            throw new IOException("stand-in server data file not found: " + file.toAbsolutePath());
        }
        JsonObject data;
        try {
            // getAsJsonObject throws IllegalStateException when the file holds an array or a
            // primitive, which is why that exception is caught with the parse error.
            data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("stand-in server data file is not a JSON object: " + file.toAbsolutePath(), e);
        }
        return new StandInServer(data, port);
    }

    /**
     * The port actually bound, which differs from the requested one when start was given 0.
     */
    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        // Delay 0 stops at once without waiting for exchanges in progress; shutdownNow then
        // interrupts the pool's threads.
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code delivered by SMS to that mobile (the phone's inbox), or null. */
    public synchronized String smsCode(String mobile) {
        // The mobile is reduced to digits first, so "+966 500" and "966500" read the same inbox
        // entry.
        return mobile == null ? null : inbox.get(digits(mobile));
    }

    public static void main(String[] args) throws Exception {
        // A non-numeric argument throws NumberFormatException before any server starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = start(port);
        System.out.println("Stand-in server: http://127.0.0.1:" + server.port() + "/api/");
        // Every server thread is a daemon, so main waits on itself forever to keep the process
        // running until it is stopped from outside.
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- plumbing

    private interface Route {
        /**
         * Returns the data for a success envelope, or throws Refusal for a status-false answer.
         */
        JsonElement handle(Request request) throws Refusal;
    }

    /**
     * Filled by serve before routing: method upper-cased, lang reduced to "en" or "ar", path
     * relative to /api/ or /api/v5/ (or the full timeline path), and body never null once a route
     * runs.
     */
    private static final class Request {
        String method;
        String path;
        String lang;
        Headers headers;
        Map<String, String> query;
        byte[] body;
    }

    /** A refused request: answered with HTTP 200, this code, status false and the message. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final String en;
        final String ar;

        /**
         * The exception message is the English text, so a stack trace reads in English whatever
         * the request language.
         */
        Refusal(int code, String en, String ar) {
            super(en);
            this.code = code;
            this.en = en;
            this.ar = ar;
        }
    }

    /**
     * A code waiting for verifySms: the mobile it was sent to, as digits, and the epoch
     * millisecond after which it is refused.
     */
    private static final class PendingCode {
        final String mobile;
        final String code;
        final long expires;

        PendingCode(String mobile, String code, long expires) {
            this.mobile = mobile;
            this.code = code;
            this.expires = expires;
        }
    }

    /**
     * Builds a Request, routes it and answers JSON on every path: 413 for an oversize body, 404 or
     * 405 with that HTTP status, HTTP 200 for handled or refused requests, and 500 when something
     * throws a RuntimeException.
     */
    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            request.headers = exchange.getRequestHeaders();
            request.lang = language(request.headers.getFirst("Accept-Language"));
            request.query = parseQuery(exchange.getRequestURI().getRawQuery());
            // The body is read for every method before routing, so a GET with an oversize body is
            // also answered 413.
            request.body = readBody(exchange.getRequestBody());
            // getPath returns the decoded path, so "%20" in a URL arrives here as a space.
            String path = exchange.getRequestURI().getPath();

            if (request.body == null) {
                send(exchange, 413, envelope(413, false, new JsonPrimitive(
                        pick(request.lang, "The request is too large.", "الطلب كبير جدا."))));
                return;
            }

            Route route = null;
            boolean known = false;
            String apiPath = null;
            // /api/v5/ must be tested first: it also starts with /api/, which would leave "v5/" at
            // the front of the route key.
            if (path.startsWith("/api/v5/")) {
                apiPath = path.substring("/api/v5/".length());
            } else if (path.startsWith("/api/")) {
                apiPath = path.substring("/api/".length());
            }
            if (apiPath != null) {
                request.path = apiPath;
                // known is true when the path exists for either method, which turns a wrong method
                // into 405 instead of 404; a GET on sendSms, for example, gives 405.
                known = getRoutes.containsKey(apiPath) || postRoutes.containsKey(apiPath);
                route = ("POST".equals(request.method) ? postRoutes : getRoutes).get(apiPath);
            } else if (path.equals("/twitter/user_timeline")) {
                request.path = path;
                known = true;
                if ("GET".equals(request.method)) {
                    // Only GET reaches the timeline; a POST to it is known but has no route, so it
                    // gets 405.
                    route = this::userTimeline;
                }
            }

            if (route == null) {
                int status = known ? 405 : 404;
                send(exchange, status, envelope(status, false, new JsonPrimitive(known
                        ? pick(request.lang, "Method not allowed.", "الطريقة غير مسموح بها.")
                        : pick(request.lang, "Not found.", "غير موجود."))));
                return;
            }

            JsonObject answer;
            try {
                // A success is wrapped as code 200, status true and whatever the route returned,
                // which may be JSON null.
                answer = envelope(200, true, route.handle(request));
            } catch (Refusal refusal) {
                // A refusal keeps HTTP 200 but carries its own code, status false and the message
                // in the request language.
                answer = envelope(refusal.code, false, new JsonPrimitive(pick(request.lang, refusal.en, refusal.ar)));
            }
            send(exchange, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, envelope(500, false, new JsonPrimitive("Internal error.")));
        } finally {
            // Runs on every path, so each exchange is closed even after a failure.
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        // The length is taken from the UTF-8 bytes, not the string, because each Arabic character
        // takes two bytes.
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Headers must go before the body; the exact byte count sets Content-Length.
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JsonObject envelope(int code, boolean status, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", status);
        // A null route result becomes JSON null, which serializeNulls keeps in the output as
        // "data":null.
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    /** Returns null when the body exceeds MAX_BODY_BYTES. */
    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (out.size() + n > MAX_BODY_BYTES) {
                while (in.read(buffer) != -1) {
                    // drain what is left so the connection ends cleanly
                }
                return null;
            }
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Splits the raw query on & and on the first =, decoding each side: "a=1&b&c=x%3Dy" gives
     * a→"1", b→"" and c→"x=y"; a repeated name keeps its last value.
     */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(urlDecode(name), urlDecode(value));
        }
        return query;
    }

    private static String urlDecode(String s) {
        try {
            // URLDecoder also turns + into a space; a malformed escape such as "%zz" throws
            // IllegalArgumentException, and the text is then kept undecoded.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** "ar" when the first language of the header is Arabic, else "en". */
    private static String language(String acceptLanguage) {
        if (acceptLanguage == null) {
            return "en";
        }
        // Only the first entry counts and weights are ignored: "en-US,ar;q=0.9" gives "en" and
        // "ar-SA,en" gives "ar".
        String first = acceptLanguage.split(",")[0].trim().toLowerCase(Locale.ROOT);
        return first.startsWith("ar") ? "ar" : "en";
    }

    /**
     * Any language value other than "ar" gets the English text, so an unexpected value falls back
     * to English.
     */
    private static String pick(String lang, String en, String ar) {
        return "ar".equals(lang) ? ar : en;
    }

    /**
     * An empty or all-whitespace body counts as {}; anything else must parse as a JSON object, so
     * an array or a bare string is refused with 400 like malformed text.
     */
    private JsonObject jsonBody(Request r) throws Refusal {
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // refused below
        }
        throw new Refusal(400, "The request body is not valid JSON.", "نص الطلب ليس JSON صالحا.");
    }

    /**
     * Null for a missing name or for a value that is an object, array or JSON null; numbers and
     * booleans come back as their text, so 5 gives "5".
     */
    private static String str(JsonObject o, String name) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        return e.getAsString();
    }

    /**
     * Like str but never null: a missing field gives an empty string, and surrounding spaces are
     * removed.
     */
    private static String trimmed(JsonObject o, String name) {
        String s = str(o, name);
        return s == null ? "" : s.trim();
    }

    private static String digits(String mobile) {
        // Keeps only 0-9, so "+966 50-123" becomes "96650123"; null becomes an empty string.
        return mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
    }

    /**
     * Two hex digits per byte, so randomHex(16) gives 32 characters and randomHex(24) gives 48;
     * the mask turns a negative byte into 128 to 255 so each prints as exactly two digits, -1 as
     * "ff".
     */
    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- localisation

    private static boolean isLocalised(JsonElement e) {
        // Only an object with exactly the two keys en and ar counts; {"en":…,"ar":…,"note":…} is
        // treated as an ordinary object and walked key by key.
        if (!e.isJsonObject()) {
            return false;
        }
        JsonObject o = e.getAsJsonObject();
        return o.size() == 2 && o.has("en") && o.has("ar");
    }

    /** A deep copy of e where every {"en":…,"ar":…} object is replaced by the language's value. */
    private static JsonElement localise(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (isLocalised(e)) {
            // The chosen value is localised again, so it may itself hold nested texts; a language
            // value that is null comes out as JSON null.
            return localise(e.getAsJsonObject().get(lang), lang);
        }
        // New objects and arrays are built so callers may change the result, as mainMenu and
        // getReports do by removing keys, without touching the data file's tree or the stored
        // reports.
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), localise(entry.getValue(), lang));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(localise(item, lang));
            }
            return copy;
        }
        // Primitives cannot be changed, so they are returned without copying.
        return e;
    }

    private static String text(JsonElement e, String lang) {
        JsonElement l = localise(e, lang);
        // An object, array or null left after localising reads as an empty string.
        return l.isJsonPrimitive() ? l.getAsString() : "";
    }

    private static String other(String lang) {
        return "ar".equals(lang) ? "en" : "ar";
    }

    /** True when s equals the text in either language. */
    private static boolean matches(JsonElement localised, String s) {
        if (s == null) {
            return false;
        }
        String t = s.trim();
        // Both sides are trimmed and otherwise compared exactly, so case counts: " Yes " matches
        // "Yes" but "yes" does not.
        return text(localised, "en").trim().equals(t) || text(localised, "ar").trim().equals(t);
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        // Content pages named in the data file, served as they are, in the request's language.
        final JsonObject pages = data.getAsJsonObject("pages");
        // Each key of pages becomes a GET route under its own name, so adding a page to the data
        // file adds an endpoint; routes put after this loop replace a page of the same name.
        for (final String path : pages.keySet()) {
            // The page is fetched on each request and rendered by page() in that request's
            // language.
            getRoutes.put(path, r -> page(pages.get(path), r.lang));
        }
        getRoutes.put("get-main-menu", r -> mainMenu(r.lang));
        // Only id, title, related and message are passed on; other category fields, such as
        // vat_number_required used by addReport, stay on the server.
        getRoutes.put("list-categories", new Route() {
            @Override
            public JsonElement handle(Request r) {
                JsonArray list = new JsonArray();
                for (JsonElement e : localise(data.get("report_categories"), r.lang).getAsJsonArray()) {
                    JsonObject category = e.getAsJsonObject();
                    JsonObject c = new JsonObject();
                    c.add("id", category.get("id"));
                    c.add("title", category.get("title"));
                    c.add("related", category.get("related"));
                    c.add("message", category.get("message"));
                    list.add(c);
                }
                return list;
            }
        });
        getRoutes.put("v2/categories", r -> localise(data.get("health_categories"), r.lang));
        getRoutes.put("list-regions", r -> regions(r.lang));
        getRoutes.put("list-cities", this::cities);
        // The double slash is part of the key, so the request path must carry it exactly as
        // written here.
        getRoutes.put("users//media/recent/", r -> localise(data.get("instagram_media"), r.lang));

        postRoutes.put("v2/prefetch-products", this::products);
        postRoutes.put("QR", this::taxpayerLookup);
        Route sendSms = this::sendSms;
        // Map lookup is case-sensitive, so both spellings are registered to one handler.
        postRoutes.put("sendSms", sendSms);
        postRoutes.put("SendSMS", sendSms);
        postRoutes.put("verifySms", this::verifySms);
        Route userByMobile = this::userByMobile;
        // One handler for the paths with and without the v2/ prefix.
        postRoutes.put("get-user-by-mobile", userByMobile);
        postRoutes.put("v2/get-user-by-mobile", userByMobile);
        postRoutes.put("user/register", this::register);
        postRoutes.put("report-image", this::reportImage);
        postRoutes.put("add-report", this::addReport);
        postRoutes.put("get-reports", this::getReports);
        postRoutes.put("user/login", this::login);
        postRoutes.put("vat-e-service/get-readiness-tracker-v3", this::readinessTracker);
        Route storeReadiness = this::storeReadiness;
        // HttpService names this path with a trailing space; OkHttp trims it off the URL, while
        // a client that keeps it sends "%20".
        postRoutes.put(STORE_READINESS, storeReadiness);
        postRoutes.put(STORE_READINESS.trim(), storeReadiness);
    }

    // ---------------------------------------------------------------- content

    /**
     * A page in the request's language. An object {"join": path} stands for the HTML of that
     * page's text blocks joined by newlines, so one text serves both a page and its block list.
     */
    private JsonElement page(JsonElement page, String lang) {
        // Example: a join naming a list [text "A", an image block, text "B"] gives "A\nB"; blocks
        // whose type is not text, in any case, are skipped.
        if (page.isJsonObject() && page.getAsJsonObject().size() == 1 && page.getAsJsonObject().has("join")) {
            // The join path must name a page holding an array of objects; anything else throws and
            // serve answers 500.
            JsonElement source = data.getAsJsonObject("pages").get(page.getAsJsonObject().get("join").getAsString());
            StringBuilder html = new StringBuilder();
            for (JsonElement block : source.getAsJsonArray()) {
                JsonObject b = block.getAsJsonObject();
                if ("text".equalsIgnoreCase(str(b, "type"))) {
                    if (html.length() > 0) {
                        html.append('\n');
                    }
                    html.append(text(b.get("value"), lang));
                }
            }
            return new JsonPrimitive(html.toString());
        }
        // Other objects are rebuilt key by key through page(), so a join nested inside a page is
        // resolved too; a localised pair falls through to localise.
        if (page.isJsonObject() && !isLocalised(page)) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : page.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), page(entry.getValue(), lang));
            }
            return copy;
        }
        return localise(page, lang);
    }

    /** The home screen: its own texts, videos and slides, plus the events and the latest news. */
    private JsonElement mainMenu(String lang) {
        // localise returns a copy, so adding and removing keys here leaves the data file's
        // main_menu as it is.
        JsonObject menu = localise(data.get("main_menu"), lang).getAsJsonObject();
        JsonObject pages = data.getAsJsonObject("pages");
        menu.add("event", localise(pages.get("usefullinks/events"), lang));
        JsonArray news = new JsonArray();
        // Read from the raw data, since the count is removed from the copy on the next line and
        // the app never receives it.
        int latest = data.getAsJsonObject("main_menu").get("latest_news_count").getAsInt();
        menu.remove("latest_news_count");
        for (JsonElement item : localise(pages.get("news/press_release"), lang).getAsJsonArray()) {
            // Stops once the count is reached: a count of 3 over 10 press releases keeps the first
            // 3 in data order, and a count of 0 keeps none.
            if (news.size() == latest) {
                break;
            }
            JsonObject press = item.getAsJsonObject();
            JsonObject n = new JsonObject();
            n.add("image", press.get("image"));
            n.add("description", press.get("description"));
            n.add("title", press.get("title"));
            news.add(n);
        }
        menu.add("latest_news", news);
        return menu;
    }

    /**
     * Regions as id and name only; their cities are left to list-cities.
     */
    private JsonElement regions(String lang) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("regions")) {
            JsonObject region = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.add("id", region.get("id"));
            r.addProperty("name", text(region.get("name"), lang));
            list.add(r);
        }
        return list;
    }

    /** list-cities?region=N: that region's cities; region 0 all of them. */
    private JsonElement cities(Request r) throws Refusal {
        String param = r.query.get("region");
        int region;
        try {
            // Spaces around the number are allowed, while a missing or non-numeric region is
            // refused with 400.
            region = Integer.parseInt(param == null ? "" : param.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(400, "A region number is required.", "رقم المنطقة مطلوب.");
        }
        JsonArray list = new JsonArray();
        // Region 0 lists the cities of every region in data order and is not refused even if there
        // are no regions; an existing region with no cities gives an empty list.
        boolean found = region == 0;
        for (JsonElement e : data.getAsJsonArray("regions")) {
            JsonObject reg = e.getAsJsonObject();
            if (region != 0 && reg.get("id").getAsInt() != region) {
                continue;
            }
            found = true;
            for (JsonElement c : reg.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("id", city.get("id"));
                out.addProperty("name", text(city.get("name"), r.lang));
                list.add(out);
            }
        }
        if (!found) {
            throw new Refusal(404, "There is no such region.", "لا توجد منطقة بهذا الرقم.");
        }
        return list;
    }

    /** {type:"1"} medicines, {type:"2"} vitamins; every Medicine field is a string. */
    private JsonElement products(Request r) throws Refusal {
        String type = trimmed(jsonBody(r), "type");
        JsonObject products = data.getAsJsonObject("products");
        // Looked up by the trimmed text, so {"type":1} works like "1", while "01" finds nothing
        // and is refused.
        JsonElement list = products.getAsJsonObject("by_type").get(type);
        if (type.isEmpty() || list == null) {
            throw new Refusal(400, "Unknown product type.", "نوع المنتج غير معروف.");
        }
        // Every listed field is present as a string in each item: a missing or null value becomes
        // "", and a number such as 12.5 becomes "12.5".
        String[] fields = {"registration_number", "commercial_name", "concentration_and_unit", "pharmaceutical_form",
                "size", "size_unit", "container_size", "commercial_agent", "price"};
        JsonArray out = new JsonArray();
        for (JsonElement e : localise(list, r.lang).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject m = new JsonObject();
            for (String f : fields) {
                JsonElement v = item.get(f);
                m.addProperty(f, v == null || v.isJsonNull() ? "" : v.getAsString());
            }
            out.add(m);
        }
        JsonObject result = new JsonObject();
        result.add("data", out);
        // version has to be in the data file's products object; without it this line throws and
        // serve answers 500.
        result.addProperty("version", products.get("version").getAsString());
        return result;
    }

    /**
     * QR: {IDNUMBER, IDTYPE} with IDTYPE "2" for a commercial registration (10 digits) and "3" for a
     * TIN / VAT number (15 digits, starting and ending with 3). Answers data.TaxpayerRESP.Name or
     * data.ERROR.Description with the descriptions the app knows.
     */
    private JsonElement taxpayerLookup(Request r) throws Refusal {
        JsonObject body = jsonBody(r);
        String number = trimmed(body, "IDNUMBER");
        String type = trimmed(body, "IDTYPE");
        String field;
        String error = null;
        if ("2".equals(type)) {
            field = "cr";
            // Example: type "2" with "1010123456" passes the format check; with 9 digits or with
            // letters the answer is an ERROR object, not a refusal, like every failed lookup
            // below.
            if (!DIGITS_10.matcher(number).matches()) {
                error = "No Data found against given parameters";
            }
        } else if ("3".equals(type)) {
            field = "tin";
            if (!DIGITS_15.matcher(number).matches()) {
                error = "Invalid TIN";
            } else if (number.charAt(0) != '3' || number.charAt(14) != '3') {
                error = "Invalid VAT number provided";
            }
        } else {
            // Only an unknown type is a refusal; bad numbers are answered with status true and an
            // ERROR description.
            throw new Refusal(400, "Unknown identification type.", "نوع الهوية غير معروف.");
        }
        JsonObject taxpayer = null;
        if (error == null) {
            for (JsonElement e : data.getAsJsonArray("taxpayers")) {
                // Exact string match on the cr or tin field of each taxpayer; the first hit wins.
                if (number.equals(str(e.getAsJsonObject(), field))) {
                    taxpayer = e.getAsJsonObject();
                    break;
                }
            }
            if (taxpayer == null) {
                error = "No Data found against given parameters";
            } else if (!taxpayer.get("vat_registered").getAsBoolean()) {
                error = "No VAT Certificate found";
            }
        }
        JsonObject result = new JsonObject();
        if (error != null) {
            JsonObject e = new JsonObject();
            e.addProperty("Description", error);
            result.add("ERROR", e);
        } else {
            JsonObject t = new JsonObject();
            t.addProperty("Name", text(taxpayer.get("name"), r.lang));
            result.add("TaxpayerRESP", t);
        }
        return result;
    }

    /** Tweets of a user, newest first; replies only when include_replies is not "false". */
    private JsonElement userTimeline(Request r) throws Refusal {
        String name = r.query.get("screen_name");
        if (name == null || name.trim().isEmpty()) {
            throw new Refusal(400, "screen_name is required.", "اسم المستخدم مطلوب.");
        }
        // Replies stay in unless the parameter is "false" in any case: missing, "true" or "no" all
        // keep them.
        boolean replies = !"false".equalsIgnoreCase(r.query.get("include_replies"));
        JsonArray tweets = null;
        // Names match ignoring case and the loop does not stop at a hit, so when two keys differ
        // only in case the later one in the data file is used.
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("tweets").entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name.trim())) {
                tweets = entry.getValue().getAsJsonArray();
            }
        }
        if (tweets == null) {
            throw new Refusal(404, "There is no such user.", "لا يوجد مستخدم بهذا الاسم.");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : tweets) {
            JsonObject t = e.getAsJsonObject();
            JsonElement replyTo = t.get("in_reply_to");
            // A reply is a tweet whose in_reply_to is present and not null.
            if (!replies && replyTo != null && !replyTo.isJsonNull()) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.add("id", t.get("id"));
            out.add("text", t.get("text"));
            out.add("created_at", t.get("created_at"));
            out.add("in_reply_to", replyTo == null ? JsonNull.INSTANCE : replyTo);
            list.add(out);
        }
        // Ids compare as numbers, so 10 comes before 9 in this newest-first order; each tweet
        // needs a numeric id or the sort throws.
        Collections.sort(list, (a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject t : list) {
            out.add(t);
        }
        return out;
    }

    // ---------------------------------------------------------------- sign-in by SMS, users

    private synchronized void loadState() {
        // Copies are stored so registrations and new reports never change the parsed data; a user
        // is keyed by the digits of its mobile, the form tokenMobile returns.
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.put(digits(str(u, "mobile")), u);
        }
        for (JsonElement e : data.getAsJsonArray("reports")) {
            JsonObject report = e.getAsJsonObject().deepCopy();
            reports.add(report);
            // Each seeded report needs a numeric ticket_id string; the counter ends one past the
            // largest, so new tickets never reuse a seeded number.
            nextTicket = Math.max(nextTicket, Long.parseLong(str(report, "ticket_id")) + 1);
        }
    }

    private JsonElement sendSms(Request r) throws Refusal {
        // Spaces are removed before the pattern check, and the mobile is stored as digits only, so
        // "+966 5…" and "9665…" share one inbox entry.
        String mobile = trimmed(jsonBody(r), "mobile").replace(" ", "");
        if (!MOBILE.matcher(mobile).matches()) {
            throw new Refusal(400, "Enter a valid mobile number.", "أدخل رقم جوال صحيحا.");
        }
        // Always four digits with leading zeros: 42 becomes "0042".
        String code = String.format("%04d", random.nextInt(10000));
        String key = randomHex(16);
        // Code and key are made outside the lock; only the map updates need it.
        synchronized (this) {
            pendingCodes.put(key, new PendingCode(digits(mobile), code, System.currentTimeMillis() + SMS_CODE_LIFETIME_MS));
            inbox.put(digits(mobile), code);
        }
        // Printed to standard output, where a person running the server by hand can read the code.
        System.out.println("SMS to " + mobile + ": " + code);
        JsonObject result = new JsonObject();
        result.addProperty("key", key);
        return result;
    }

    /** Header mobile, body {code, key}: a token bound to that mobile, or code 404. */
    private JsonElement verifySms(Request r) throws Refusal {
        // The mobile comes from a header here, not the body, and is reduced to digits to match
        // what sendSms stored.
        String mobile = digits(r.headers.getFirst("mobile"));
        JsonObject body = jsonBody(r);
        String code = trimmed(body, "code");
        String key = trimmed(body, "key");
        if (mobile.isEmpty()) {
            throw new Refusal(400, "The mobile number is missing.", "رقم الجوال مفقود.");
        }
        synchronized (this) {
            PendingCode pending = pendingCodes.get(key);
            // An unknown key, a key sent for another mobile and an expired code all get the same
            // answer; the entry stays until the right code arrives, so a wrong code can be retried
            // within the ten minutes.
            if (pending == null || !pending.mobile.equals(mobile) || pending.expires < System.currentTimeMillis()) {
                throw new Refusal(404, "This code is no longer valid. Ask for a new one.", "هذا الرمز لم يعد صالحا. اطلب رمزا جديدا.");
            }
            if (!pending.code.equals(code)) {
                throw new Refusal(404, "The code is not correct.", "الرمز غير صحيح.");
            }
            // Removed on success, so each code signs in once.
            pendingCodes.remove(key);
            String token = randomHex(24);
            // The token maps to the digits, which every later tokenMobile check hands on.
            mobileTokens.put(token, mobile);
            JsonObject result = new JsonObject();
            result.addProperty("token", token);
            return result;
        }
    }

    /** The mobile (digits) of the "bearer <token>" in the Authorization header, else refused. */
    private synchronized String tokenMobile(Request r) throws Refusal {
        String auth = r.headers.getFirst("Authorization");
        String token = null;
        // The scheme word is matched in any case: "Bearer abc" and "BEARER abc" both give "abc".
        if (auth != null && auth.trim().toLowerCase(Locale.ROOT).startsWith("bearer ")) {
            token = auth.trim().substring("bearer ".length()).trim();
        }
        String mobile = token == null ? null : mobileTokens.get(token);
        if (mobile == null) {
            throw new Refusal(401, "Your session has ended. Please sign in again.", "انتهت جلستك. يرجى تسجيل الدخول مرة أخرى.");
        }
        return mobile;
    }

    /** A body mobile, when given, has to be the token's own. */
    private static void sameMobile(JsonObject body, String tokenMobile) throws Refusal {
        String mobile = str(body, "mobile");
        // Compared as digits, so punctuation does not matter: "+966 500" in the body matches a
        // token for "966500"; a blank or missing body mobile is accepted.
        if (mobile != null && !mobile.trim().isEmpty() && !digits(mobile).equals(tokenMobile)) {
            throw new Refusal(403, "This mobile number is not the one you signed in with.",
                    "رقم الجوال هذا ليس الرقم الذي سجلت الدخول به.");
        }
    }

    private JsonObject userView(JsonObject user) {
        JsonObject u = new JsonObject();
        u.add("mobile", user.get("mobile"));
        u.add("full_name", user.get("full_name"));
        u.add("email", user.get("email"));
        u.add("city", user.get("city"));
        // android_version has to be a primitive in the data file; every user answer includes it.
        u.addProperty("android_version", data.get("android_version").getAsString());
        return u;
    }

    /**
     * The key is the digits from tokenMobile; an unknown mobile gives 404.
     */
    private synchronized JsonObject registeredUser(String mobile) throws Refusal {
        JsonObject user = users.get(mobile);
        if (user == null) {
            throw new Refusal(404, "No account is registered with this mobile number.", "لا يوجد حساب مسجل بهذا الرقم.");
        }
        return user;
    }

    /**
     * Token first, then the body's mobile check, then the lookup: a missing token gives 401 even
     * for an unknown user.
     */
    private JsonElement userByMobile(Request r) throws Refusal {
        String mobile = tokenMobile(r);
        sameMobile(jsonBody(r), mobile);
        return userView(registeredUser(mobile));
    }

    /**
     * Checks run in the order token, body mobile, name, city, email, so only the first failing one
     * is reported.
     */
    private JsonElement register(Request r) throws Refusal {
        String mobile = tokenMobile(r);
        JsonObject body = jsonBody(r);
        sameMobile(body, mobile);
        String fullName = trimmed(body, "full_name");
        String city = trimmed(body, "city");
        String email = trimmed(body, "email");
        if (fullName.isEmpty()) {
            throw new Refusal(400, "Enter your full name.", "أدخل اسمك الكامل.");
        }
        if (city.isEmpty()) {
            throw new Refusal(400, "Choose your city.", "اختر مدينتك.");
        }
        if (!EMAIL.matcher(email).matches()) {
            throw new Refusal(400, "Enter a valid email address.", "أدخل بريدا إلكترونيا صحيحا.");
        }
        // The stored mobile keeps the spelling the body gave, such as "+966 500"; without one the
        // token's digits are stored, while the map key is always the digits.
        String given = trimmed(body, "mobile");
        synchronized (this) {
            // The duplicate check and the insert share one lock, so of two concurrent
            // registrations for one mobile the second gets 409.
            if (users.containsKey(mobile)) {
                throw new Refusal(409, "This mobile number is already registered.", "رقم الجوال هذا مسجل من قبل.");
            }
            JsonObject user = new JsonObject();
            user.addProperty("mobile", given.isEmpty() ? mobile : given);
            user.addProperty("full_name", fullName);
            user.addProperty("email", email);
            user.addProperty("city", city);
            users.put(mobile, user);
            return userView(user);
        }
    }

    // ---------------------------------------------------------------- reports

    /** Multipart upload: stores the first file part and returns {"name": stored name}. */
    private JsonElement reportImage(Request r) throws Refusal {
        String contentType = r.headers.getFirst("Content-Type");
        Matcher m = contentType == null ? null
                : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        // m == null is tested first so a missing header never reaches toLowerCase; the media type
        // is tested before find(), so a non-multipart request is refused even with a boundary
        // parameter.
        if (m == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/") || !m.find()) {
            throw new Refusal(400, "Send the image as a multipart form.", "أرسل الصورة في نموذج متعدد الأجزاء.");
        }
        byte[] body = r.body;
        // ISO-8859-1 maps each char to one byte, so the delimiter can be matched against the raw
        // body bytes.
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int partStart = at + delimiter.length;
            // A delimiter followed by "--" closes the body; nothing after it is read.
            if (partStart + 2 <= body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break; // closing delimiter
            }
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            // The blank line ending a part's headers has to come before the next delimiter, or the
            // part is skipped.
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                int contentStart = headersEnd + headerEnd.length;
                // Example: a part whose headers end at byte 100 and whose next delimiter starts at
                // byte 1204 holds the file in bytes 104 to 1201.
                int contentEnd = next - 2; // the CRLF before the delimiter
                // Only a part with a filename and at least one byte is stored; a field without a
                // filename is skipped and the loop moves on, so the first file part wins.
                if (fm.find() && contentEnd > contentStart) {
                    return storeUpload(fm.group(1), body, contentStart, contentEnd - contentStart);
                }
            }
            at = next;
        }
        throw new Refusal(400, "No image was attached.", "لم يتم إرفاق صورة.");
    }

    private JsonElement storeUpload(String fileName, byte[] body, int offset, int length) throws Refusal {
        String ext = "jpg";
        int dot = fileName.lastIndexOf('.');
        // Example: "photo.JPEG" is stored as .jpeg, "a.tar.gz" as .gz, and "noext" or "x.p/ng" as
        // .jpg; the client's file name never becomes part of the path beyond this extension.
        if (dot >= 0 && SAFE_EXT.matcher(fileName.substring(dot + 1)).matches()) {
            ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        }
        String name;
        synchronized (this) {
            // Counter and random suffix give names like report-1-<8 hex digits>.jpg; only the
            // counter step needs the lock.
            name = "report-" + (nextUpload++) + "-" + randomHex(4) + "." + ext;
        }
        try {
            Path file = uploads.resolve(name);
            OutputStream out = Files.newOutputStream(file);
            out.write(body, offset, length);
            out.close();
            // The file is removed when the JVM exits normally.
            file.toFile().deleteOnExit();
        } catch (IOException e) {
            throw new Refusal(500, "The image could not be stored.", "تعذر حفظ الصورة.");
        }
        synchronized (this) {
            // Listed only after the write succeeds, so addReport cannot accept a name whose file
            // was not stored.
            uploaded.add(name);
        }
        JsonObject result = new JsonObject();
        result.addProperty("name", name);
        return result;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Copied into each report as trimmed strings; a field the body lacks is stored as "".
     */
    private static final String[] REPORT_FIELDS = {"category", "vat_number", "company_name", "location", "message",
            "district", "street", "regionNameAr", "city", "TIN"};

    /**
     * Stores a report (a ReportRequest) for the token's user with a new ticket_id, created_at now
     * and status open; answers {ticket_id, ticket_post_id}.
     */
    private JsonElement addReport(Request r) throws Refusal {
        String mobile = tokenMobile(r);
        // Only registered users may report; the result is not used, only the 404 refusal when
        // there is none.
        registeredUser(mobile);
        JsonObject body = jsonBody(r);
        JsonObject category = null;
        JsonElement categoryId = body.get("category_id");
        // Ids are compared as text, so category_id 3 and "3" both match; the loop does not stop,
        // so with duplicate ids the last one is used.
        for (JsonElement e : data.getAsJsonArray("report_categories")) {
            if (categoryId != null && categoryId.isJsonPrimitive()
                    && e.getAsJsonObject().get("id").getAsString().equals(categoryId.getAsString())) {
                category = e.getAsJsonObject();
            }
        }
        if (category == null) {
            throw new Refusal(400, "Choose the kind of violation.", "اختر نوع المخالفة.");
        }
        JsonElement related = category.get("related");
        // A category with related 1 is always refused, with that category's own message in both
        // languages.
        if (related != null && !related.isJsonNull() && related.getAsInt() == 1) {
            throw new Refusal(400, text(category.get("message"), "en"), text(category.get("message"), "ar"));
        }
        if (trimmed(body, "company_name").isEmpty()) {
            throw new Refusal(400, "Enter the company name.", "أدخل اسم المنشأة.");
        }
        if (trimmed(body, "message").isEmpty()) {
            throw new Refusal(400, "Describe the violation.", "صف المخالفة.");
        }
        String vat = trimmed(body, "vat_number");
        // vat_number_required is optional per category; when it is absent or false a blank VAT
        // number is allowed, but a given one must still be 15 digits.
        if (category.has("vat_number_required") && category.get("vat_number_required").getAsBoolean() && vat.isEmpty()) {
            throw new Refusal(400, "Enter the VAT number.", "أدخل الرقم الضريبي.");
        }
        if (!vat.isEmpty() && !DIGITS_15.matcher(vat).matches()) {
            throw new Refusal(400, "A VAT number has 15 digits.", "الرقم الضريبي مكون من 15 رقما.");
        }
        // The names report-image returned, as one comma-separated string (or a JSON array).
        List<String> names = new ArrayList<>();
        JsonElement given = body.get("attachments");
        // Array items that are not strings become "" and then fail the upload check; in a string,
        // empty pieces are dropped, so "a, ,b" gives a and b.
        if (given != null && given.isJsonArray()) {
            for (JsonElement a : given.getAsJsonArray()) {
                names.add(a.isJsonPrimitive() ? a.getAsString().trim() : "");
            }
        } else if (given != null && given.isJsonPrimitive()) {
            for (String a : given.getAsString().split(",")) {
                if (!a.trim().isEmpty()) {
                    names.add(a.trim());
                }
            }
        }
        StringBuilder attachments = new StringBuilder();
        // Attachment checks, the ticket counters and the append run under one lock, so tickets are
        // unique and follow the order reports are stored.
        synchronized (this) {
            for (String name : names) {
                if (!uploaded.contains(name)) {
                    throw new Refusal(400, "An attachment was not uploaded.", "لم يتم رفع أحد المرفقات.");
                }
                attachments.append(attachments.length() == 0 ? "" : ",").append(name);
            }
            JsonObject report = new JsonObject();
            report.addProperty("owner", mobile);
            for (String f : REPORT_FIELDS) {
                report.addProperty(f, trimmed(body, f));
            }
            // category_id is stored as the number from the data file, whatever form the body used.
            report.addProperty("category_id", category.get("id").getAsInt());
            report.addProperty("reply", "");
            String ticket = String.valueOf(nextTicket++);
            String post = String.valueOf(nextTicketPost++);
            report.addProperty("ticket_id", ticket);
            // A 12-hour clock with AM/PM in the US locale, so the text does not depend on the
            // JVM's default locale.
            report.addProperty("created_at", new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date()));
            report.addProperty("status", "open");
            report.addProperty("attachments", attachments.toString());
            reports.add(report);
            JsonObject result = new JsonObject();
            result.addProperty("ticket_id", ticket);
            result.addProperty("ticket_post_id", post);
            return result;
        }
    }

    /** The token's user's reports, newest first, split into opened and closed. */
    private JsonElement getReports(Request r) throws Refusal {
        String mobile = tokenMobile(r);
        sameMobile(jsonBody(r), mobile);
        registeredUser(mobile);
        JsonArray opened = new JsonArray();
        JsonArray closed = new JsonArray();
        synchronized (this) {
            for (int i = reports.size() - 1; i >= 0; i--) {
                JsonObject report = reports.get(i);
                // The owner is compared as digits, so a seeded report may write its owner's mobile
                // with a plus or spaces.
                if (!mobile.equals(digits(str(report, "owner")))) {
                    continue;
                }
                // localise copies the report, so removing owner here leaves the stored report as
                // it is; status "closed" goes to closed and any other status to opened.
                JsonObject view = localise(report, r.lang).getAsJsonObject();
                view.remove("owner");
                ("closed".equals(str(report, "status")) ? closed : opened).add(view);
            }
        }
        JsonObject result = new JsonObject();
        result.add("opened", opened);
        result.add("closed", closed);
        return result;
    }

    // ---------------------------------------------------------------- login, readiness tracker

    private JsonElement login(Request r) throws Refusal {
        JsonObject body = jsonBody(r);
        String username = trimmed(body, "username");
        // The password is taken as sent, without trimming, and compared exactly; the username
        // ignores case and surrounding spaces.
        String password = str(body, "password");
        if (username.isEmpty() || password == null || password.isEmpty()) {
            throw new Refusal(400, "Enter your username and password.", "أدخل اسم المستخدم وكلمة المرور.");
        }
        // The first account matching both wins; each success adds a new token and keeps the
        // earlier ones.
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (username.equalsIgnoreCase(str(account, "username")) && password.equals(str(account, "password"))) {
                String token = randomHex(24);
                synchronized (this) {
                    accessTokens.put(token, account.get("id").getAsLong());
                }
                JsonObject result = new JsonObject();
                result.add("id", account.get("id"));
                result.add("username", account.get("username"));
                result.addProperty("access_token", token);
                return result;
            }
        }
        throw new Refusal(401, "The username or password is not correct.", "اسم المستخدم أو كلمة المرور غير صحيحة.");
    }

    private synchronized Map<String, JsonObject> answersOf(JsonObject body) throws Refusal {
        // A missing access_token looks up null, which no token maps to, so it is refused with 401.
        Long account = accessTokens.get(str(body, "access_token"));
        if (account == null) {
            throw new Refusal(401, "Your session has ended. Please log in again.", "انتهت جلستك. يرجى تسجيل الدخول مرة أخرى.");
        }
        Map<String, JsonObject> answers = readinessAnswers.get(account);
        // Created on first use, so an account with no saved answers reads empty values.
        if (answers == null) {
            answers = new HashMap<>();
            readinessAnswers.put(account, answers);
        }
        // The live map is returned; readers and writers hold this server's lock while they use it,
        // as readinessTracker and storeReadiness do.
        return answers;
    }

    /**
     * The tracker as ReadinessTracker reads it: [title, questions, terms]. The questions object
     * lists its sections in sectionHeadingKeys; a section lists its questions in questionsKeys, a
     * question its options in mcqQuestions, each a sibling object under its key. The user's saved
     * answers fill value and selected.
     */
    private JsonElement readinessTracker(Request r) throws Refusal {
        // The session check runs first, so an ended session is refused before anything is built.
        Map<String, JsonObject> answers = answersOf(jsonBody(r));
        String lang = r.lang;
        JsonObject tracker = data.getAsJsonObject("readiness_tracker");
        JsonArray result = new JsonArray();
        // Element 0 of the answer; element 1 is the questions object and element 2 the terms.
        result.add(textBlock(tracker.getAsJsonObject("title"), "text", lang));

        JsonObject questions = new JsonObject();
        JsonArray sectionKeys = new JsonArray();
        questions.add("sectionHeadingKeys", sectionKeys);
        // The saved-answer map is read under the lock because storeReadiness may be adding to it
        // at the same time.
        synchronized (this) {
            for (JsonElement s : tracker.getAsJsonArray("sections")) {
                JsonObject sec = s.getAsJsonObject();
                String secKey = str(sec, "key");
                sectionKeys.add(secKey);
                JsonObject so = new JsonObject();
                so.addProperty("title", text(sec.get("title"), lang));
                so.addProperty("title_tr", text(sec.get("title"), other(lang)));
                so.addProperty("type", str(sec, "type"));
                // A text section's saved answer is stored under the section key alone.
                JsonObject saved = answers.get(secKey);
                so.addProperty("value", saved == null ? "" : str(saved, "value"));
                JsonArray questionKeys = new JsonArray();
                so.add("questionsKeys", questionKeys);
                if (sec.has("questions")) {
                    for (JsonElement q : sec.getAsJsonArray("questions")) {
                        JsonObject question = q.getAsJsonObject();
                        String qKey = str(question, "key");
                        questionKeys.add(qKey);
                        JsonObject qo = new JsonObject();
                        qo.addProperty("title", text(question.get("title"), lang));
                        qo.addProperty("title_tr", text(question.get("title"), other(lang)));
                        qo.addProperty("type", "questionStatement");
                        qo.addProperty("value", "");
                        JsonArray optionKeys = new JsonArray();
                        qo.add("mcqQuestions", optionKeys);
                        for (JsonElement o : question.getAsJsonArray("options")) {
                            JsonObject option = o.getAsJsonObject();
                            String oKey = str(option, "key");
                            optionKeys.add(oKey);
                            // Option answers use the key "section/question/option", for example
                            // "s1/q2/o3", the same form storeReadiness writes.
                            JsonObject answer = answers.get(secKey + "/" + qKey + "/" + oKey);
                            JsonObject oo = new JsonObject();
                            oo.addProperty("title", text(option.get("title"), lang));
                            oo.addProperty("title_tr", text(option.get("title"), other(lang)));
                            oo.addProperty("type", str(option, "type"));
                            oo.addProperty("value", answer == null ? "" : str(answer, "value"));
                            // An unanswered option reads value "" and selected 0.
                            oo.addProperty("selected", answer == null ? 0 : answer.get("selected").getAsInt());
                            // Each option object sits under its own key beside the mcqQuestions
                            // list, just as each question sits under its key in the section
                            // object.
                            qo.add(oKey, oo);
                        }
                        so.add(qKey, qo);
                    }
                }
                questions.add(secKey, so);
            }
        }
        result.add(questions);
        result.add(textBlock(tracker.getAsJsonObject("terms"), "terms", lang));
        return result;
    }

    /**
     * The title in the request language goes under title and in the other language under the key
     * spelled tittle_tr.
     */
    private static JsonObject textBlock(JsonObject block, String type, String lang) {
        JsonObject o = new JsonObject();
        o.addProperty("title", text(block.get("title"), lang));
        o.addProperty("data", text(block.get("data"), lang));
        o.addProperty("type", type);
        o.addProperty("tittle_tr", text(block.get("title"), other(lang)));
        return o;
    }

    /**
     * {access_token, updated:[{key, title, title_tr, type, value, selected}]}: a text section's
     * entry has an empty key and the section's title; an option's entry has its question's title
     * as key and its own title. Titles are matched in either language.
     */
    private JsonElement storeReadiness(Request r) throws Refusal {
        JsonObject body = jsonBody(r);
        Map<String, JsonObject> answers = answersOf(body);
        // A missing or non-array updated is refused; an empty array is accepted and saves nothing.
        JsonElement updated = body.get("updated");
        if (updated == null || !updated.isJsonArray()) {
            throw new Refusal(400, "There are no answers to save.", "لا توجد إجابات لحفظها.");
        }
        JsonArray sections = data.getAsJsonObject("readiness_tracker").getAsJsonArray("sections");
        // Matches are gathered first and stored together at the end, so a failure part-way leaves
        // saved answers unchanged; a later entry for the same key replaces an earlier one.
        Map<String, JsonObject> found = new HashMap<>();
        for (JsonElement u : updated.getAsJsonArray()) {
            if (!u.isJsonObject()) {
                continue;
            }
            JsonObject entry = u.getAsJsonObject();
            String key = trimmed(entry, "key");
            String title = str(entry, "title");
            String titleTr = str(entry, "title_tr");
            for (JsonElement s : sections) {
                JsonObject sec = s.getAsJsonObject();
                // An entry with an empty key answers a text section: it matches a section without
                // questions whose title equals its title or title_tr, in either language.
                if (key.isEmpty()) {
                    if (!sec.has("questions") && (matches(sec.get("title"), title) || matches(sec.get("title"), titleTr))) {
                        JsonObject a = new JsonObject();
                        a.addProperty("value", trimmed(entry, "value"));
                        found.put(str(sec, "key"), a);
                    }
                    continue;
                }
                if (!sec.has("questions")) {
                    continue;
                }
                for (JsonElement q : sec.getAsJsonArray("questions")) {
                    JsonObject question = q.getAsJsonObject();
                    // The entry's key holds the question's title text, not its key, matched in
                    // either language.
                    if (!matches(question.get("title"), key)) {
                        continue;
                    }
                    for (JsonElement o : question.getAsJsonArray("options")) {
                        JsonObject option = o.getAsJsonObject();
                        if (matches(option.get("title"), title) || matches(option.get("title"), titleTr)) {
                            JsonObject a = new JsonObject();
                            JsonElement selected = entry.get("selected");
                            // selected is 1 only for a primitive equal to 1; a missing value or
                            // any other number saves 0.
                            a.addProperty("selected", selected != null && selected.isJsonPrimitive()
                                    && selected.getAsInt() == 1 ? 1 : 0);
                            a.addProperty("value", trimmed(entry, "value"));
                            found.put(str(sec, "key") + "/" + str(question, "key") + "/" + str(option, "key"), a);
                        }
                    }
                }
            }
        }
        synchronized (this) {
            // Entries that matched nothing are dropped without notice, and answers not named in
            // this request keep their earlier values.
            answers.putAll(found);
        }
        return new JsonPrimitive(pick(r.lang, "Your answers have been saved.", "تم حفظ إجاباتك."));
    }
}
