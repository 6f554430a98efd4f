/*
 * Opens a file picker on the backup screen so the user can choose the backup file to restore.
 */
package app.listeners;

import android.view.View;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.BackUpActivity;

public final  class FilePickerClickListener implements View.OnClickListener {
    public final BackUpActivity activity;

    @Override
    public final void onClick(View view) {
        BackUpActivity backUpActivity = this.activity;
        // A new picker is built on every click, and it lists only files ending in .dev.
        com.github.angads25.filepicker.model.DialogProperties properties = new com.github.angads25.filepicker.model.DialogProperties();
        properties.extensions = new String[]{".dev"};
        com.github.angads25.filepicker.view.FilePickerDialog dialog = new com.github.angads25.filepicker.view.FilePickerDialog(backUpActivity, properties);
        dialog.setTitle(backUpActivity.getString(R.string.select_file));
        // The chosen selection goes to BackupPathCallback, which receives the same activity.
        dialog.setDialogSelectionListener(new BackupPathCallback(backUpActivity));
        dialog.show();
    }

    public FilePickerClickListener(BackUpActivity activity) {
        this.activity = activity;
    }
}
