/*
 * STAND-IN: the speed-test hosts and their host list (outside servers the app can't reach here).
 *
 * A small HTTP server on 127.0.0.1 serving, under /speedtest/:
 *   hosts.xml            the host list (speedtest.net layout: a <client> position and <server> entries
 *                        whose url is an upload.php; the nearest is this server, a farther one too),
 *   latency.txt          a tiny body answered at once (pings),
 *   randomNxN.jpg        N*N*2 bytes of random data (download bodies),
 *   upload.php           a sink: reads the whole POST body and answers its size (uploads).
 * Every transfer is real, so the app's figures follow from the bytes moved. /missing/hosts.xml answers 404.
 * The app reads the list's address from the setting "speedtest_hosts_url".
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpeedTestServer {
    /** Where the list says the client is (Paris); the near host is Brussels, the far one Madrid. */
    public static final double CLIENT_LAT = 48.8566, CLIENT_LON = 2.3522;
    public static final double NEAR_LAT = 50.8503, NEAR_LON = 4.3517;
    public static final double FAR_LAT = 40.4168, FAR_LON = -3.7038;

    private static final Pattern RANDOM = Pattern.compile("/speedtest/random(\\d+)x(\\d+)\\.jpg");
    private static final byte[] BLOCK = new byte[64 * 1024];
    static { new Random(7).nextBytes(BLOCK); }

    private final HttpServer http;
    /** Bytes sent as download bodies and received as uploads, for checking the figures. */
    public final AtomicLong bytesDownloaded = new AtomicLong(), bytesUploaded = new AtomicLong();
    /** System.nanoTime() of the first and of the latest download block sent. */
    public final AtomicLong downloadStart = new AtomicLong(), downloadEnd = new AtomicLong();

    private SpeedTestServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        http.start();
    }

    public static SpeedTestServer start(int port) {
        try { return new SpeedTestServer(port); } catch (IOException e) { throw new RuntimeException(e); }
    }

    public int port() { return http.getAddress().getPort(); }
    public String listUrl() { return "http://127.0.0.1:" + port() + "/speedtest/hosts.xml"; }
    public void stop() { http.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Matcher m = RANDOM.matcher(path);
            if (path.equals("/speedtest/hosts.xml")) {
                String base = "http://127.0.0.1:" + port() + "/speedtest/upload.php";
                String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n"
                        + "<client ip=\"127.0.0.1\" lat=\"" + CLIENT_LAT + "\" lon=\"" + CLIENT_LON + "\"/>\n<servers>\n"
                        + "<server url=\"" + base + "\" lat=\"" + FAR_LAT + "\" lon=\"" + FAR_LON
                        + "\" name=\"Madrid\" country=\"Spain\" sponsor=\"Far Host\" host=\"127.0.0.1:" + port() + "\"/>\n"
                        + "<server url=\"" + base + "\" lat=\"" + NEAR_LAT + "\" lon=\"" + NEAR_LON
                        + "\" name=\"Brussels\" country=\"Belgium\" sponsor=\"Near Host\" host=\"127.0.0.1:" + port() + "\"/>\n"
                        + "</servers>\n</settings>\n";
                send(ex, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/speedtest/latency.txt")) {
                send(ex, 200, "text/plain", "test=test\n".getBytes(StandardCharsets.UTF_8));
            } else if (m.matches()) {
                long size = 2L * Long.parseLong(m.group(1)) * Long.parseLong(m.group(2));
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, size);
                try (OutputStream out = ex.getResponseBody()) {
                    for (long left = size; left > 0; ) {
                        int n = (int) Math.min(BLOCK.length, left);
                        downloadStart.compareAndSet(0, System.nanoTime());
                        out.write(BLOCK, 0, n);
                        left -= n;
                        bytesDownloaded.addAndGet(n);
                        downloadEnd.set(System.nanoTime());
                    }
                }
            } else if (path.equals("/speedtest/upload.php")) {
                long got = 0;
                byte[] buf = new byte[16 * 1024];
                try (InputStream in = ex.getRequestBody()) {
                    for (int n; (n = in.read(buf)) != -1; ) got += n;
                }
                bytesUploaded.addAndGet(got);
                send(ex, 200, "text/plain", ("size=" + got).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away mid-transfer (the app stops downloading after its time limit)
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    public static void main(String[] args) {
        SpeedTestServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("speed-test stand-in listening, host list at " + s.listUrl());
    }
}
