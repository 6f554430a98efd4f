/*
 * Click handler for a recording dialog: it validates a file name and a duration in minutes from
 * two text fields, then starts a background download of the stream's live URL into the recording
 * folder. The download runs as a DownloadTask on an RxJava io thread. Its result reaches a
 * RecordingObserver on the main thread, which gets the same output stream holder, name holder, URL
 * and folder so it can follow up. Before starting, it resets the static state in RecordingManager
 * that the download and retry code share.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.io.File;
import java.io.FileOutputStream;

import app.callback.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class DownloadDialogClickListener implements View.OnClickListener {

    public final EditText editText;

    public final EditText editText2;

    public final Context context;

    public final StreamDataModel streamDataModel;

    public final Dialog dialog;

    public DownloadDialogClickListener(EditText editText, EditText editText2, Context context, StreamDataModel streamDataModel, Dialog dialog) {
        this.editText = editText;
        this.editText2 = editText2;
        this.context = context;
        this.streamDataModel = streamDataModel;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = this.editText;
        EditText editText2 = this.editText2;
        Context context = this.context;
        StreamDataModel streamDataModel = this.streamDataModel;
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(streamDataModel, "$model");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        String fileName = editText.getText().toString();
        String durationText = editText2.getText().toString();
        // Validation stops at the first empty field: the name is checked before the duration, and
        // only the offending field gets focus and an error message.
        if (TextUtils.isEmpty(fileName)) {
            editText.requestFocus();
            editText.setError(context.getString(R.string.please_enter_file));
        } else if (TextUtils.isEmpty(durationText)) {
            editText2.requestFocus();
            editText2.setError(context.getString(R.string.enter_duration_validation));
        } else {
            // The recording folder is created on demand, including any missing parent folders.
            File file = new File(AppUtils.getRecordingFolder());
            if (!file.exists()) {
                file.mkdirs();
            }
            // Duration is entered in minutes
            long parseIntOrZero = (long) AppUtilsKt.parseIntOrZero(durationText) * 60 * 1000;
            // Worked example for the conversion above: 30 minutes becomes 30 * 60 * 1000 =
            // 1,800,000 ms; casting to long before multiplying keeps values above about 35,791
            // minutes from overflowing int.
            String downloadingUrl = StreamLauncher.getLiveUrl(streamDataModel.streamId);
            // The .ts suffix is always appended, so typing show saves to show.ts.
            String originalFileName = Intrinsics.stringPlus(fileName, ".ts");
            String folderPath = file.getAbsolutePath();
            // The output stream holder starts empty and is handed to both the task and the
            // observer, so both work on the same holder.
            ObjectRef<FileOutputStream> outputStream = new ObjectRef<>();
            ObjectRef folderRef = new ObjectRef<>();
            folderRef.element = folderPath;
            ObjectRef nameRef = new ObjectRef<>();
            nameRef.element = originalFileName;
            // A new recording starts from a clean state: no earlier completion, elapsed time or retries.
            RecordingManager.completed = false;
            RecordingManager.failed = false;
            RecordingManager.suppressToasts = false;
            RecordingManager.retryCount = 0;
            RecordingManager.tickCounter[0] = 1L;
            DownloadTask task = new DownloadTask(downloadingUrl, folderRef, nameRef, outputStream, parseIntOrZero);
            // fromCallable runs the task on the io scheduler and observeOn moves its result to the
            // main thread, where RecordingObserver can update the UI.
            io.reactivex.Observable.fromCallable(task).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new RecordingObserver(context, parseIntOrZero, outputStream, nameRef, downloadingUrl, folderPath));
            // The dialog closes right after the download is started, without waiting for it; on a
            // validation error it stays open.
            dialog.dismiss();
        }
    }
}
