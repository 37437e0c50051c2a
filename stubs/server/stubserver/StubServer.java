// Stand-in backend for tests and local runs: the app's API on 127.0.0.1:446 and its files on 127.0.0.1:444.
// Seeded logins (ID card number or phone, password abc123):
//   142201199001011234 / 13800000000 — complete profile (login status "0"), balance 500.00, pay password 135790
//   142201199202022345 / 13900000000 — incomplete profile (login status "2")
// Tests call StubServer.ensureStarted() (working directory = project root, target/stub.p12 made by the build).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Store store;

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("stub server on 127.0.0.1:446 (API) and :444 (files)");
        Thread.currentThread().join();
    }

    public static synchronized void ensureStarted() {
        // a JVM-wide flag: test sandboxes may load this class more than once
        if (System.getProperty("stubserver.started") != null) return;
        Throwable[] failure = new Throwable[1];
        // servers started from a daemon thread get daemon dispatcher threads
        Thread starter = new Thread(() -> {
            try {
                store = Store.load(Paths.get("stubs/server/seed.json"));
                SSLContext ssl = sslContext();
                start(446, ssl, StubServer::api);
                start(444, ssl, StubServer::files);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] instanceof BindException) return; // already served by another copy of this class
        if (failure[0] != null) throw new IllegalStateException("stub server failed to start", failure[0]);
        System.setProperty("stubserver.started", "1");
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("target/stub.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void start(int port, SSLContext ssl, HttpHandler handler) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void api(HttpExchange ex) throws IOException {
        // a test sets this property to answer as a backend that is down
        if (System.getProperty("stubserver.down") != null) {
            send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String reply;
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            String service = path.substring(path.lastIndexOf('/') + 1).replace(".aspx", "");
            synchronized (store) {
                reply = GSON.toJson(new Api(store).handle(service, p.getOrDefault("action", ""), p));
            }
        } catch (RuntimeException e) {
            reply = GSON.toJson(Api.r("1", "服务器错误：" + e));
        }
        send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void files(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = null;
        String type = "image/png";
        if (path.startsWith("/uploads/original/")) {
            synchronized (store) {
                body = store.uploads.get(name);
            }
            if (body == null && store.seededFiles.contains(name)) body = png(name.hashCode() & 0xffffff);
        } else if (path.startsWith("/uploads/video/") && store.seededFiles.contains(name)) {
            body = new byte[4096];
            for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31 + name.hashCode());
            type = "video/mp4";
        }
        if (body == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, body);
    }

    static void upload(String name, byte[] bytes) {
        store.uploads.put(name, bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // query string and form body, merged
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (ct == null || !ct.startsWith("multipart/")) parse(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Cipher des(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec("12345678".getBytes(StandardCharsets.UTF_8), "DES"));
        return c;
    }

    // the app's CryptoUtil.encrypt: Base64.DEFAULT breaks lines at 76 and ends with "\n"
    static String encrypt(String plain) {
        try {
            byte[] b = des(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(b) + "\n";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // null when the text is not a ciphertext
    static String decrypt(String text) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(text.trim().replace(' ', '+'));
            return new String(des(Cipher.DECRYPT_MODE).doFinal(b), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // a 32x32 PNG of one colour
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 32; y++) {
            raw.write(0);
            for (int x = 0; x < 32; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(32).putInt(32).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
