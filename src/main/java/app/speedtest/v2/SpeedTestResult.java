/*
 * Runs on its own thread and publishes the volatile fields for SpeedTestRunnable to sample. All
 * timing is measured from one start, so connection setup and skipped files count against the
 * ten-second budget. finished is set in a finally block, so the sampler's loop ends on every
 * outcome.
 */
package app.speedtest.v2;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures download speed: fetches the host's randomNxN.jpg files (from small to large) one after
 * the other until they are done or about ten seconds have passed. downloadSpeed is the rate so far
 * and speedMbps the final rate, both in Mbit/s.
 */
public class SpeedTestResult extends Thread {
    private static final String[] FILES = {"random350x350.jpg", "random500x500.jpg", "random750x750.jpg",
            "random1000x1000.jpg", "random1500x1500.jpg", "random2000x2000.jpg", "random2500x2500.jpg",
            "random3000x3000.jpg", "random3500x3500.jpg", "random4000x4000.jpg"};
    private static final long TIME_LIMIT_MS = 10_000;

    /** Folder URL of the host, ending in "/". */
    public final String baseUrl;
    public volatile double downloadSpeed = 0;
    public volatile double speedMbps = 0;
    public volatile long downloadedBytes = 0;
    public volatile boolean finished = false;

    public SpeedTestResult(String baseUrl) {
        // Guarantees the trailing slash that the file names are appended to.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public boolean isFinished() {
        return finished;
    }

    /** Rounds half up to {@code places} decimals; NaN or infinite gives 0. */
    public double roundTo(double value, int places) {
        // A negative scale is refused first; new BigDecimal throws for NaN or infinity, and the
        // catch turns that into 0.0.
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        try {
            return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception e) {
            return 0.0;
        }
    }

    private static double mbps(long bytes, long nanos) {
        // Bits over seconds: 1 250 000 bytes in one second is 10 000 000 bits, so 10 Mbit/s. A
        // non-positive interval gives 0 instead of a division by zero.
        return nanos <= 0 ? 0 : bytes * 8.0 / 1_000_000.0 / (nanos / 1e9);
    }

    @Override
    public void run() {
        long start = System.nanoTime();
        try {
            outer:
            for (String name : FILES) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(baseUrl + name).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setUseCaches(false);
                    // A file the host does not serve with 200 is skipped, and the next, larger one
                    // is tried.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        continue;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[16 * 1024];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            downloadedBytes += read;
                            long elapsed = System.nanoTime() - start;
                            downloadSpeed = mbps(downloadedBytes, elapsed);
                            // Checked after every 16 KB chunk, so a large file is cut off once the
                            // limit is reached and all remaining files are left out.
                            if (elapsed / 1_000_000 >= TIME_LIMIT_MS) {
                                break outer;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors on one file are only logged, and the loop goes on with the next file.
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // The check is repeated between files, because a failed or skipped file never
                // reaches the check inside the read loop.
                if ((System.nanoTime() - start) / 1_000_000 >= TIME_LIMIT_MS) {
                    break;
                }
            }
            speedMbps = mbps(downloadedBytes, System.nanoTime() - start);
            // Copied so that a sampler reading downloadSpeed after the end sees the final rate.
            downloadSpeed = speedMbps;
        } finally {
            finished = true;
        }
    }
}
