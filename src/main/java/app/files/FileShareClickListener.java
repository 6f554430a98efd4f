/*
 * Click handler that dismisses the dialog and then hands the stored FileModel to the listener's
 * onFileOpen.
 */
package app.files;

import android.app.Dialog;
import android.view.View;

import app.player.callbacks.FileActionListener;
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

public final class FileShareClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final FileActionListener callback;
    public final FileModel model;

    public FileShareClickListener(Dialog dialog, FileActionListener fileActionListener, FileModel fileModel) {
        this.dialog = dialog;
        this.callback = fileActionListener;
        this.model = fileModel;
    }

    @Override
    public final void onClick(View view) {
        // Closing the dialog first means it is gone even if onFileOpen throws.
        dialog.dismiss();
        callback.onFileOpen(model);
    }
}
