package com.dorrorel.movie.server;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the app's own server (Constants.BASE_URL / the base_url preference): the "?" endpoint
 * family of the app's Retrofit interfaces, info.php, the avatar and genre pictures the app builds URLs for,
 * and the files the titles link to (with HTTP Range). Written from the app's calls; state lives in memory.
 *
 * One port on 127.0.0.1 speaks both plain HTTP and HTTPS (the first byte of a connection tells them apart),
 * because the app's HostSelectionInterceptor turns every API call into https on the port of the Retrofit base
 * URL. The certificate is self-signed for 127.0.0.1; clients trust it through {@link #trustStore()}.
 *
 * Run alone: java -cp &lt;test class path&gt; com.dorrorel.movie.server.MovieServer [port]
 */
public final class MovieServer {
    public static final String STORE_PASSWORD = "changeit";
    private static final List<MovieServer> RUNNING = new ArrayList<>();

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "movie-server");
        t.setDaemon(true);
        return t;
    });
    private final ServerSocket front;
    /** The payment page's port: the app's host encoding (LPA) carries no port, so its address is https://127.0.0.1/pay. */
    private ServerSocket paymentFront;
    private final HttpServer http;
    private final HttpsServer https;
    private final Api api;
    private final RestApi rest;
    private final Map<String, byte[]> made = new ConcurrentHashMap<>();

    private MovieServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        front = new ServerSocket(port, 50, loopback);
        api = new Api("http://127.0.0.1:" + front.getLocalPort() + "/", Files.readString(dataFile(), StandardCharsets.UTF_8));
        rest = new RestApi("https://127.0.0.1:" + front.getLocalPort() + "/", Files.readString(dataFile(), StandardCharsets.UTF_8),
                Files.readString(dataFile().resolveSibling("rest.json"), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", this::exchange);
            s.setExecutor(pool);
            s.start();
        }
        Thread acceptor = new Thread(() -> accept(front), "movie-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        try {
            paymentFront = new ServerSocket(443, 50, loopback);
            Thread payments = new Thread(() -> accept(paymentFront), "movie-server-accept-443");
            payments.setDaemon(true);
            payments.start();
        } catch (IOException busyOrNotRoot) {
            paymentFront = null; // another server holds 443, or the user may not bind it
        }
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Server stand-in on http://127.0.0.1:" + port + "/APP/ (https on the same port; trust store "
                + trustStore() + ", password " + STORE_PASSWORD + ")");
        Thread.currentThread().join();
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one) and returns its port. */
    public static synchronized int start(int port) throws IOException {
        MovieServer s = new MovieServer(port);
        RUNNING.add(s);
        return s.front.getLocalPort();
    }

    public static synchronized void stopAll() {
        for (MovieServer s : RUNNING) {
            try {
                s.front.close();
                if (s.paymentFront != null) s.paymentFront.close();
            } catch (IOException ignored) {
            }
            s.http.stop(0);
            s.https.stop(0);
            s.pool.shutdownNow();
        }
        RUNNING.clear();
    }

    /** While set, every request answers this HTTP status (e.g. 500) instead: a server in trouble. 0 = normal. */
    public static volatile int failWith;
    /** While set, failWith answers only the requests whose path holds this (e.g. "/downloads"). */
    public static volatile String failOnly;
    /** While set, connections are cut at once: as if the network were gone. */
    public static volatile boolean unreachable;
    /** While set, info.php reports the server offline (online=false with the data file's offline message). */
    public static volatile boolean offline;
    /** While above 0, the version code info.php reports as the latest instead of the data file's: a newer version is out. */
    public static volatile int latestVersion;
    /** While above 0, files go out at about that many bytes a second: a slow network, so a download is still running when the user acts on it. */
    public static volatile int slowFiles;
    /** While set, info.php (and the REST config's adm.enabled) allows downloading with other apps (ADM, a browser): the app then offers its download settings. */
    public static volatile boolean externalDownload;

    /** The admin's ban, on every running server: the account's login answers ban with the reason, its other calls are refused. */
    public static synchronized void ban(String phone, String reason) {
        for (MovieServer s : RUNNING) s.api.ban(phone, reason);
    }

    /** The SMS code last sent to this phone (register or recovery; what the server prints to stdout), or null. */
    public static synchronized String smsCode(String phone) {
        for (MovieServer s : RUNNING) {
            String code = s.api.sentCode(phone);
            if (code != null) return code;
        }
        return null;
    }

    /** The Java side's REST API (RestApi, under /api/almas/v1) of the server started last: its SMS codes, bans, token expiry. */
    public static synchronized RestApi rest() {
        return RUNNING.isEmpty() ? null : RUNNING.get(RUNNING.size() - 1).rest;
    }

    /** A PKCS12 trust store holding the server's certificate (password {@link #STORE_PASSWORD}). */
    public static Path trustStore() throws IOException {
        return tlsDir().resolve("trust.p12");
    }

    // ---- one port, two protocols ----

    private void accept(ServerSocket front) {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                if (unreachable) {
                    client.close();
                    continue;
                }
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                return; // pool shut down
            }
        }
    }

    /** A TLS connection opens with a handshake record (0x16); anything else is plain HTTP. */
    private void relay(Socket client) {
        try {
            InputStream in = client.getInputStream();
            int first = in.read();
            if (first < 0) {
                client.close();
                return;
            }
            int target = (first == 0x16 ? https : http).getAddress().getPort();
            Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), target);
            inner.getOutputStream().write(first);
            AtomicInteger open = new AtomicInteger(2);
            pool.execute(() -> pipe(inner, client, open));
            pipe(client, inner, open);
        } catch (IOException | RuntimeException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to, AtomicInteger open) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) >= 0; ) {
                if (unreachable) throw new IOException("network gone"); // open connections are cut too
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            close(from);
            close(to);
        }
        if (open.decrementAndGet() == 0) {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- requests ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            if (failWith != 0 && (failOnly == null || ex.getRequestURI().getPath().contains(failOnly))) {
                html(ex, failWith, "<h1>" + failWith + "</h1>");
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/APP")) path = path.substring(4);
            if (path.isEmpty()) path = "/";
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            if (path.startsWith(RestApi.PREFIX + "/") || path.equals(RestApi.PREFIX)) {
                rest.exchange(ex);
            } else if (path.equals("/") || path.equals("/index.php")) {
                Map<String, Object> answer = api.handle(params(ex), headers);
                json(ex, answer == null ? 404 : 200, answer == null ? Api.fail("درخواست نامعتبر است.") : answer);
            } else if (path.equals("/info.php")) {
                json(ex, 200, api.info(headers));
            } else if (path.equals("/FC")) {
                json(ex, 200, api.domainCode());
            } else if (path.startsWith("/dl/")) {
                download(ex, path.substring(4));
            } else if (path.matches("/img/(poster|thumbnail|cover|slider)/[\\w-]+\\.jpg") || path.matches("/Images/(Profile|Genres/Movie|Genres/Series)/[\\w-]+\\.jpg")) {
                boolean wide = path.contains("/cover/") || path.contains("/slider/") || path.contains("/thumbnail/") || path.contains("/Genres/");
                boolean square = path.contains("/Profile/");
                byte[] jpg = made.computeIfAbsent(path, k -> Media.jpeg(k, square ? 128 : wide ? 480 : 240, square ? 128 : wide ? 270 : 360));
                Media.serve(ex, jpg, "image/jpeg");
            } else if (path.startsWith("/blog/")) {
                html(ex, 200, "<h1>" + path.substring(6).replace("/", "") + "</h1><p>این صفحه از سرور جایگزین آمده است.</p>");
            } else if (path.startsWith("/pay")) {
                html(ex, 200, "<h1>نتیجه پرداخت</h1><p>" + escape(api.pay(params(ex))) + "</p>");
            } else {
                json(ex, 404, Api.fail("یافت نشد."));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, Api.fail("خطای سرور: " + e));
        }
    }

    private void download(HttpExchange ex, String name) throws IOException {
        if (rest.refused(ex, name)) return; // a REST delivery link (?exp=&sig=) that has expired
        if (name.matches("app-\\d+\\.apk")) {
            Media.serve(ex, made.computeIfAbsent(name, Media::apk), "application/vnd.android.package-archive");
            return;
        }
        int dot = name.indexOf('.');
        Api.FileSpec spec = dot < 0 ? null : api.files.get(name.substring(0, dot));
        String kind = dot < 0 ? "" : name.substring(dot);
        if (spec == null || !List.of(".mkv", ".fa.srt", ".en.srt").contains(kind)) {
            json(ex, 404, Api.fail("فایل یافت نشد."));
            return;
        }
        byte[] bytes = made.computeIfAbsent(name, k -> kind.equals(".mkv") ? Media.mkv(spec.seconds(), spec.freq())
                : Media.srt(kind.equals(".fa.srt") ? spec.fa() : spec.en(), spec.seconds()));
        Media.serve(ex, bytes, kind.equals(".mkv") ? "video/x-matroska" : "application/x-subrip; charset=utf-8");
    }

    /** Query and (for a form POST) body parameters; the first value of a name wins. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(body));
    }

    private static void html(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/html; charset=utf-8", "<!doctype html><html dir=\"rtl\"><meta charset=\"utf-8\"><body>" + body + "</body></html>");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- files on disk ----

    /** stubs/server/titles.json, found from the working directory upward (or the server.data property). */
    private static Path dataFile() throws IOException {
        String set = System.getProperty("server.data");
        if (set != null) return Path.of(set);
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path f = dir.resolve("stubs/server/titles.json");
            if (Files.exists(f)) return f;
        }
        throw new IOException("stubs/server/titles.json not found from " + Path.of("").toAbsolutePath());
    }

    /** A self-signed certificate for 127.0.0.1 (and test.127.0.0.1, the app's fallback look-up host) made once with the JDK's keytool, and a trust store holding it. */
    private static synchronized Path tlsDir() throws IOException {
        Path dir = Path.of(System.getProperty("java.io.tmpdir"), "movie-server-tls-2");
        if (Files.exists(dir.resolve("trust.p12"))) return dir;
        Path work = Files.createTempDirectory("movie-server-tls");
        keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost,dns:test.127.0.0.1", "-storetype", "PKCS12",
                "-keystore", work.resolve("server.p12").toString(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "server", "-keystore", work.resolve("server.p12").toString(),
                "-storepass", STORE_PASSWORD, "-file", work.resolve("server.pem").toString());
        keytool("-importcert", "-noprompt", "-alias", "server", "-file", work.resolve("server.pem").toString(), "-storetype", "PKCS12",
                "-keystore", work.resolve("trust.p12").toString(), "-storepass", STORE_PASSWORD);
        try {
            Files.move(work, dir, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            if (!Files.exists(dir.resolve("trust.p12"))) throw e; // another process made it first
        }
        return dir;
    }

    private static void keytool(String... args) throws IOException {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    /** The server's TLS (its certificate and key): also for a test that stands between the app and the server. */
    public static SSLContext tls() throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(tlsDir().resolve("server.p12"))) {
                ks.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
