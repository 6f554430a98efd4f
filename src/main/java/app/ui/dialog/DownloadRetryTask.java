/*
 * Runnable that restarts a recording download: it increments the shared
 * RecordingManager.retryCount, shows a toast with the attempt number, and subscribes a fresh
 * DownloadTask and RecordingObserver with the same URL, folder, file name and duration. It mirrors
 * the start path in DownloadDialogClickListener but does not reset the other RecordingManager
 * fields, so the count keeps rising across attempts of one recording.
 */
package app.ui.dialog;

import android.content.Context;

import java.io.FileOutputStream;

import app.helpers.RecyclerAdapterHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class DownloadRetryTask implements Runnable {

    public final Context context;

    public final ObjectRef fileName;

    public final long duration;

    public final String downloadingUrl;

    public final String folderPath;

    public DownloadRetryTask(Context context, ObjectRef fileName, long duration, String downloadingUrl, String folderPath) {
        this.context = context;
        this.fileName = fileName;
        this.duration = duration;
        this.downloadingUrl = downloadingUrl;
        this.folderPath = folderPath;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        ObjectRef fileName = this.fileName;
        long duration = this.duration;
        String downloadingUrl = this.downloadingUrl;
        String folderPath = this.folderPath;
        // A null context, name holder or URL throws here, before the retry count is changed.
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(fileName, "$fileName");
        Intrinsics.checkNotNullParameter(downloadingUrl, "$downLoadingURL");
        RecordingManager.retryCount++;
        // The count is incremented before the message is built, so the first retry shows Retrying
        // (1/5); the 5 is only displayed and is not compared here.
        RecyclerAdapterHelper.showToast(RecyclerAdapterHelper.startMessage("Retrying (").append(RecordingManager.retryCount).append('/').append(5).append(')').toString(), 3000, 3);
        // The name is read from the shared holder when the retry runs, so it uses whatever value
        // the holder has at that moment.
        String originalFileName = (String) fileName.element;
        // Restart the download with the same file name, folder and duration
        ObjectRef<FileOutputStream> outputStream = new ObjectRef<>();
        // New holders are made for each attempt, so the new task and observer start with an empty
        // output stream holder.
        ObjectRef folderRef = new ObjectRef<>();
        folderRef.element = folderPath;
        ObjectRef nameRef = new ObjectRef<>();
        nameRef.element = originalFileName;
        DownloadTask task = new DownloadTask(downloadingUrl, folderRef, nameRef, outputStream, duration);
        // The threading matches the first attempt: the download runs on the io scheduler and the
        // observer gets its result on the main thread.
        io.reactivex.Observable.fromCallable(task).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new RecordingObserver(context, duration, outputStream, nameRef, downloadingUrl, folderPath));
    }
}
