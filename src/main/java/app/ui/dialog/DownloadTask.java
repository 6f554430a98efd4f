package app.ui.dialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import app.data.AppPreferences;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Records a live stream: reads {@code url} and writes it to {@code folder/fileName} for
 * {@code durationMillis}. The open file stream is handed out through {@code outputStream} so the
 * observer can tell whether the file was ever created. Once data flows,
 * {@link RecordingManager#downloadStarted} is set (the progress notification starts). A run that
 * lasted the whole duration stores recording_status=false (the observer then reports
 * "completed"); a run cut short by an error sets {@link RecordingManager#suppressToasts} so the
 * observer retries.
 */
public final class DownloadTask implements Callable<Boolean> {

    private final String url;
    private final ObjectRef<String> folder;
    private final ObjectRef<String> fileName;
    private final ObjectRef<FileOutputStream> outputStream;
    private final long durationMillis;

    public DownloadTask(String url, ObjectRef<String> folder, ObjectRef<String> fileName,
                        ObjectRef<FileOutputStream> outputStream, long durationMillis) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
        this.outputStream = outputStream;
        this.durationMillis = durationMillis;
    }

    @Override
    public Boolean call() {
        HttpURLConnection connection = null;
        InputStream input = null;
        boolean finished = false;
        RecordingManager.downloadStarted = false;
        RecordingManager.recordingFinished = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.connect();
            input = connection.getInputStream();

            File file = new File(folder.element, fileName.element);
            outputStream.element = new FileOutputStream(file);

            byte[] buffer = new byte[8192];
            long startedAt = System.currentTimeMillis();
            int read;
            while ((read = input.read(buffer)) != -1) {
                outputStream.element.write(buffer, 0, read);
                RecordingManager.downloadStarted = true;
                if (System.currentTimeMillis() - startedAt >= durationMillis
                        || RecordingManager.recordingFinished) {
                    finished = true;
                    break;
                }
            }
            outputStream.element.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) input.close();
            } catch (Exception ignored) {
            }
            try {
                if (outputStream.element != null) outputStream.element.close();
            } catch (Exception ignored) {
            }
            if (connection != null) connection.disconnect();
        }
        if (finished) {
            if (AppPreferences.editor != null) {
                AppPreferences.editor.putBoolean("recording_status", false);
                AppPreferences.editor.apply();
            }
        } else {
            // Cut short (error or end of stream): let RecordingObserver retry.
            RecordingManager.suppressToasts = true;
        }
        return finished;
    }
}
