/*
 * Measures upload throughput. run() resets the shared counter and starts four UploadWorker tasks
 * on a fixed pool, all posting to the same URL. It waits until all of them have returned, then
 * stores the total time and the final Mbps and sets finished. The workers add to downloadedBytes
 * in KiB under a lock on SpeedTester.class, which is why both speed formulas multiply by 1024.
 * Callers can poll calculateSpeed during the run and read speedMbps once finished is true.
 */
package app.speedtest.v2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Measure Uploading Speed
 */
public class SpeedTester extends Thread {

    public String url = "";
    public volatile long startTime;
    /**
     * Counted in KiB, not bytes. It is static, so every SpeedTester instance shares it, and each
     * run resets it to zero.
     */
    public static volatile int downloadedBytes;
    public double totalSeconds = 0;
    public volatile boolean finished = false;

    public double elapsedSeconds = 0;
    public double speedMbps = 0;

    public SpeedTester(String url) {
        this.url = url;
    }

    /**
     * Speed so far in Mbps, rounded to two places. Example: 1500 KiB after 2 s gives 1500 * 1024 *
     * 8 / 1e6 / 2 = 6.14. At zero elapsed time the quotient is infinite or NaN, and roundTo turns that
     * into 0.0.
     */
    public double calculateSpeed() {
        double speed = 0.0;
        try {
            new BigDecimal(downloadedBytes);
            if (downloadedBytes >= 0) {
                elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000.0;
                speed = downloadedBytes * 1024.0 * 8.0 / 1000000.0 / elapsedSeconds;
                speed = roundTo(speed, 2);

                return speed;
            }
            return speed;
        } catch (Exception unused) {
            return 0.0d;
        }
    }

    /**
     * Rounds half up at i decimal places through BigDecimal and rejects a negative scale. A NaN or
     * infinite value makes the BigDecimal constructor throw, and that becomes 0.0.
     */
    public final double roundTo(double d, int i) {
        if (i >= 0) {
            try {
                return new BigDecimal(d).setScale(i, RoundingMode.HALF_UP).doubleValue();
            } catch (Exception unused) {
                return 0.0d;
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void run() {
        try{
            URL uploadURL = new URL(this.url);

            downloadedBytes = 0;
            startTime = System.currentTimeMillis();

            int numThreads = 4;
            ExecutorService exService = Executors.newFixedThreadPool(numThreads);
            for (int i = 0; i < numThreads; i++) {
                Runnable worker = new UploadWorker(uploadURL);
                exService.execute(worker);
            }
            // shutdown lets the four submitted workers run to completion but accepts no new tasks.
            // isTerminated turns true only after every worker has returned.
            exService.shutdown();

            // Polls every 100 ms. Interrupts are swallowed, so the wait continues until the pool
            // ends.
            while (!exService.isTerminated()) {
                try {
                    sleep(100);
                } catch (InterruptedException e) {

                }
            }

            long end = System.currentTimeMillis();
            double time_taken = (end - startTime) / 1000.0;

            totalSeconds = time_taken;
            // time_taken covers the whole run, including the polling delay, so the average is over
            // at least the workers' ten seconds.
            speedMbps = downloadedBytes * 1024.0 * 8.0 / 1000000.0 / time_taken;
        }catch (Exception e){
            e.printStackTrace();
        }
        finished = true;
    }
}
