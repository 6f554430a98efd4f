/*
 * Runs on its own thread while SpeedTestRunnable polls the volatile fields. Each round trip is
 * timed from opening the connection to the end of the body. finished is set in a finally block, so
 * the poller's loop ends even if this thread fails.
 */
package app.speedtest.v2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures the round trip to the host: {@code count} small HTTP GETs of its latency.txt, one after
 * the other. pingTime is the latest round trip, pingMs the average so far (both in ms).
 */
public class PingTestResult extends Thread {
    public final String url;
    public final int count;
    public volatile double pingTime = 0;
    public volatile double pingMs = 0;
    public volatile boolean finished = false;

    public PingTestResult(String url, int count) {
        this.url = url;
        this.count = count;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        double total = 0;
        int done = 0;
        try {
            // A failed attempt is logged and not counted, so pingMs averages only the successes:
            // 40 ms and 60 ms give 50 ms. If every attempt fails, both fields stay 0.
            for (int i = 0; i < count; i++) {
                long start = System.nanoTime();
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setUseCaches(false);
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[1024];
                        // Reading the whole body makes the time cover the full response, not just
                        // the headers.
                        while (in.read(buffer) != -1) {
                            // drain
                        }
                    }
                    double rtt = (System.nanoTime() - start) / 1_000_000.0;
                    pingTime = rtt;
                    total += rtt;
                    done++;
                    pingMs = total / done;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        } finally {
            finished = true;
        }
    }
}
