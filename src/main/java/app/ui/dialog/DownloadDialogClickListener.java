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
import m.o.c.Intrinsics;
import m.o.c.ObjectRef;

/**
 * Validates the record dialog and then starts recording the stream's live URL into the recording
 * folder.
 */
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
        Intrinsics.e(context, "$context");
        Intrinsics.e(streamDataModel, "$model");
        Intrinsics.e(dialog, "$dialog");
        String fileName = editText.getText().toString();
        String durationText = editText2.getText().toString();
        // The file name is checked before the duration. Only the first empty field gets focus and
        // the error, and the dialog stays open.
        if (TextUtils.isEmpty(fileName)) {
            editText.requestFocus();
            editText.setError(context.getString(R.string.please_enter_file));
        } else if (TextUtils.isEmpty(durationText)) {
            editText2.requestFocus();
            editText2.setError(context.getString(R.string.enter_duration_validation));
        } else {
            File file = new File(AppUtils.getRecordingFolder());
            // Creates missing parent folders too. The result of mkdirs() is not checked.
            if (!file.exists()) {
                file.mkdirs();
            }
            // Duration is entered in minutes
            long parseIntOrZero = (long) (AppUtilsKt.parseIntOrZero(durationText) * 60 * 1000);
            String downloadingUrl = StreamLauncher.getLiveUrl(streamDataModel.streamId);
            // ".ts" is always appended, so "news" is saved as "news.ts".
            String originalFileName = Intrinsics.stringPlus(fileName, ".ts");
            String folderPath = file.getAbsolutePath();
            ObjectRef<FileOutputStream> outputStream = new ObjectRef<>();
            ObjectRef folderRef = new ObjectRef<>();
            folderRef.element = folderPath;
            ObjectRef nameRef = new ObjectRef<>();
            nameRef.element = originalFileName;
            DownloadTask task = new DownloadTask(downloadingUrl, folderRef, nameRef, outputStream, parseIntOrZero);
            new k.a.h.e.a.b_2<>(task).d(k.a.i.a.a_4).a(k.a.e.a.a.a()).b(new RecordingObserver(context, parseIntOrZero, outputStream, nameRef, downloadingUrl, folderPath));
            // Only reached after the download has been subscribed. Validation failures keep the
            // dialog open.
            dialog.dismiss();
        }
    }
}
