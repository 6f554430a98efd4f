/*
 * One upload loop. Each pass opens a new POST connection to the URL, writes a 150 KiB buffer,
 * waits for the response code and then adds 150 to SpeedTester's shared KiB counter. The loop ends
 * once 10 seconds have passed since run began. That check runs after each successful or failed
 * pass, so a worker can overrun by up to one request's duration.
 */
package app.speedtest.v2;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadWorker extends Thread {

    public URL url;

    public UploadWorker(URL url) {
        this.url = url;
    }

    @Override
    public void run() {
        // The buffer holds only zeros. bytes.length / 1024 = 150 is the number of KiB credited per
        // completed pass.
        byte[] bytes = new byte[150 * 1024];

        long start = System.currentTimeMillis();
        while (true) {
            HttpURLConnection urlConnection = null;
            DataOutputStream wr = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");


                wr = new DataOutputStream(urlConnection.getOutputStream());

                wr.write(bytes, 0, bytes.length);
                wr.flush();

                // Reading the response code waits for the server's answer, so a pass is counted
                // only after the request has finished.
                urlConnection.getResponseCode();

                synchronized (SpeedTester.class) {
                    SpeedTester.downloadedBytes += bytes.length / 1024;
                }

                long end = System.currentTimeMillis();
                double time_taken = (end - start) / 1000.0;
                if (time_taken >= 10)
                    return;

                wr.close();
                urlConnection.disconnect();
            }catch (Exception e){
                e.printStackTrace();
                // stop retrying once the test time is over
                if ((System.currentTimeMillis() - start) / 1000 >= 10)
                    return;
            } finally {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (Exception ignored) {
                    }
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }
    }

}
