/*
 * Drives one test from a background thread. It polls the host finder, then starts each measuring
 * thread in turn and samples it every STEP_MS until that thread reports it is finished, so ping,
 * download and upload never overlap. All view work is posted with runOnUiThread in the order it
 * must run. Each of the three rate lists belongs to one phase and only grows. The activity's
 * speedTestThread, uniqueHosts and its two needle fields are shared state that this runnable reads
 * and writes.
 */
package app.listeners;

import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;

import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.speedtest.v2.PingTestResult;
import app.speedtest.v2.SpeedTestResult;
import app.speedtest.v2.SpeedTestThread;
import app.speedtest.v2.SpeedTester;

/**
 * One speed test, run off the UI thread: waits for SpeedTestThread to pick the host, then measures
 * ping (PingTestResult), download (SpeedTestResult) and upload (SpeedTester) one after the other,
 * posting the live values, the needle and the charts to the screen every 100 ms.
 */
public final class SpeedTestRunnable implements Runnable {
    /**
     * Sampling period of every wait loop, so the charts and text get at most ten updates a second.
     */
    private static final long STEP_MS = 100;
    /**
     * Upper bound on waiting for the host finder: 60 000 / 100 allows at most 600 pauses, after
     * which whatever the finder has chosen so far, possibly nothing, is used.
     */
    private static final long HOST_WAIT_MS = 60_000;

    public final SpeedTestActivity activity;
    public final DecimalFormat format;

    public SpeedTestRunnable(SpeedTestActivity activity, DecimalFormat format) {
        this.activity = activity;
        this.format = format;
    }

    /**
     * Builds one chart's look: a single line in the given colour, filled below with the same
     * colour at alpha 60 of 255, with no legend, labels, axes, grid, pan or zoom, and the Y axis
     * starting at 0.
     */
    private static XYMultipleSeriesRenderer chartRenderer(int color) {
        XYSeriesRenderer series = new XYSeriesRenderer();
        series.setColor(color);
        series.setLineWidth(3f);
        series.setFillBelowLine(true);
        series.setFillBelowLineColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
        series.setDisplayChartValues(false);
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.addSeriesRenderer(series);
        renderer.setShowLegend(false);
        renderer.setShowLabels(false);
        renderer.setShowAxes(false);
        renderer.setShowGrid(false);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setYAxisMin(0);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.TRANSPARENT);
        return renderer;
    }

    private static void pause() throws InterruptedException {
        Thread.sleep(STEP_MS);
    }

    /** Moves the needle from its last angle to the angle of this rate. */
    private void moveNeedle(double rateMbps) {
        // Here the two activity fields act as the needle's start and target angles: the previous
        // target becomes the new start, so each step moves on from where the last one ended.
        activity.uploadSpeed = activity.downloadSpeed;
        activity.downloadSpeed = activity.speedToAngle(rateMbps);
    }

    private void chart(final LinearLayout holder, Runnable chartRunnable) {
        // A chart layout missing from the current screen just skips its chart.
        if (holder == null) {
            return;
        }
        // Both posts go to the same UI queue in this order, so the old chart is removed before the
        // runnable adds the new one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holder.removeAllViews();
            }
        });
        activity.runOnUiThread(chartRunnable);
    }

    /**
     * Used only after an interrupt, and it restores the button's text as well as enabling it.
     */
    private void finish(final String buttonText) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Button button = (Button) activity.findViewById(R.id.test_button);
                if (button != null) {
                    button.setEnabled(true);
                    button.setText(buttonText);
                }
            }
        });
    }

    /** Lets a later press try again, the button keeping its problem message. */
    private void enableButton() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Button button = (Button) activity.findViewById(R.id.test_button);
                if (button != null) {
                    button.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void run() {
        try {
            activity.runOnUiThread(new PingTestButtonRunnable(activity));
            SpeedTestThread hosts = activity.speedTestThread;
            long waited = 0;
            // Stops as soon as there is no finder, the finder is done, or the limit is reached; a
            // finder still running at the limit is read as it stands.
            while (hosts != null && !hosts.isFinished() && waited < HOST_WAIT_MS) {
                pause();
                waited += STEP_MS;
            }
            final SpeedTestThread.Host host = hosts == null ? null : hosts.getChosenHost();
            if (host == null) {
                // The finder's own error text is preferred; when there is no finder or no error,
                // the generic string resource is shown.
                final String reason = hosts == null || hosts.error == null
                        ? activity.getString(R.string.no_speedtest_host) : hosts.error;
                // A later press looks for a host again.
                activity.speedTestThread = null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView info = (TextView) activity.findViewById(R.id.tv_host_info);
                        if (info != null) {
                            info.setText(reason);
                        }
                    }
                });
                activity.runOnUiThread(new ProblemHostRunnable(activity));
                enableButton();
                return;
            }
            if (activity.uniqueHosts != null) {
                activity.uniqueHosts.add(host.url);
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView info = (TextView) activity.findViewById(R.id.tv_host_info);
                    if (info != null) {
                        // Shown as the name (or the host field when the name is missing), then the
                        // sponsor in brackets, then the distance with one decimal; a distance of
                        // -1 is unknown and is left out, e.g. "Oslo (Net) 12.3 km".
                        String where = host.name == null ? String.valueOf(host.host) : host.name;
                        if (host.sponsor != null) where += " (" + host.sponsor + ")";
                        if (host.distanceKm >= 0) where += " " + new DecimalFormat("#.#").format(host.distanceKm) + " km";
                        info.setText(activity.getString(R.string.speedtest_host, where));
                    }
                }
            });
            // The button shows the host's location and distance (in metres) while the test runs.
            activity.runOnUiThread(new HostLocationRunnable(activity,
                    Arrays.asList(host.lat, host.lon, host.name + ", " + host.country),
                    Math.max(host.distanceKm, 0) * 1000));

            // The views are only looked up on this thread and are touched inside posted runnables;
            // a layout that is missing stays null, and chart() skips it.
            final LinearLayout chartPing = (LinearLayout) activity.findViewById(R.id.chartPing);
            final LinearLayout chartDownload = (LinearLayout) activity.findViewById(R.id.chartDownload);
            final LinearLayout chartUpload = (LinearLayout) activity.findViewById(R.id.chartUpload);
            // Posted before any sampling, so the reset runs ahead of the first chart update in the
            // UI queue.
            activity.runOnUiThread(new SpeedTestResetRunnable(activity, chartPing, chartDownload, chartUpload));
            XYMultipleSeriesRenderer pingRenderer = chartRenderer(Color.rgb(255, 193, 7));
            XYMultipleSeriesRenderer downloadRenderer = chartRenderer(Color.rgb(63, 142, 252));
            XYMultipleSeriesRenderer uploadRenderer = chartRenderer(Color.rgb(46, 204, 113));

            String uploadUrl = host.url;
            String base = uploadUrl.substring(0, uploadUrl.lastIndexOf('/') + 1);

            // Ping
            List<Double> pingRates = Collections.synchronizedList(new ArrayList<Double>());
            // Six round trips. pingTime stays 0 until the first one succeeds, so the chart only
            // gets points after that, and the latest value is added again on each tick until a
            // newer one arrives.
            PingTestResult pingTest = new PingTestResult(base + "latency.txt", 6);
            pingTest.start();
            while (!pingTest.isFinished()) {
                pause();
                if (pingTest.pingTime > 0) {
                    pingRates.add(pingTest.pingTime);
                    activity.runOnUiThread(new PingResultRunnable(activity, format, pingTest));
                    chart(chartPing, new ChartRunnable(pingRates, activity, pingRenderer, chartPing));
                }
            }
            // Posted after the thread ends, so the final values replace the live ones.
            activity.runOnUiThread(new PingResultUpdater(activity, format, pingTest));

            // Download
            List<Double> downloadRates = Collections.synchronizedList(new ArrayList<Double>());
            SpeedTestResult downloadTest = new SpeedTestResult(base);
            downloadTest.start();
            while (!downloadTest.isFinished()) {
                pause();
                // Every tick adds a point, including 0 before the first bytes arrive, so the
                // download chart is a time series with 100 ms spacing.
                downloadRates.add(downloadTest.downloadSpeed);
                moveNeedle(downloadTest.downloadSpeed);
                activity.runOnUiThread(new SpeedAnimRunnable(activity, format, downloadTest));
                chart(chartDownload, new SpeedChartUpdater(downloadRates, activity, downloadRenderer, chartDownload));
            }
            activity.runOnUiThread(new DownloadSpeedUpdater(activity, format, downloadTest));

            // Upload
            List<Double> uploadRates = Collections.synchronizedList(new ArrayList<Double>());
            // Upload uses the full upload URL, while the ping and download tests use its folder.
            SpeedTester uploadTest = new SpeedTester(uploadUrl);
            uploadTest.start();
            while (!uploadTest.finished) {
                pause();
                double rate = uploadTest.calculateSpeed();
                uploadRates.add(rate);
                moveNeedle(rate);
                activity.runOnUiThread(new UploadProgressRunnable(activity, format, uploadTest));
                chart(chartUpload, new UploadChartRunnable(uploadRates, activity, uploadRenderer, chartUpload));
            }
            activity.runOnUiThread(new UploadSpeedUpdater(activity, format, uploadTest));
            // Sends the needle back to the angle for rate 0 once all three tests are done.
            moveNeedle(0);
            activity.runOnUiThread(new EnableTestButtonRunnable(activity));
        } catch (InterruptedException e) {
            // Keeps the interrupt status for the thread's owner, then re-enables the button under
            // its start label; only interrupts are caught here.
            Thread.currentThread().interrupt();
            finish(activity.getString(R.string.start_test));
        }
    }
}
