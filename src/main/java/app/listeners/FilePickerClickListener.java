package app.listeners;

import android.view.View;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.BackUpActivity;

/**
 * Opens a file selection dialog with properties.d set to the single entry ".dev".
 */
public final  class FilePickerClickListener implements View.OnClickListener {
    public final BackUpActivity activity;

    @Override
    public final void onClick(View view) {
        BackUpActivity backUpActivity = this.activity;
        int defaultCode = BackUpActivity.DEFAULT_CODE;
        d.g.a.a.c.a properties = new d.g.a.a.c.a();
        properties.d = new String[]{".dev"};
        d.g.a.a.e.a dialog = new d.g.a.a.e.a(backUpActivity, properties);
        dialog.setTitle(backUpActivity.getString(R.string.select_file));
        // The chosen selection is delivered to BackupPathCallback, bound to this activity.
        dialog.g = new BackupPathCallback(backUpActivity);
        dialog.show();
    }

    public FilePickerClickListener(BackUpActivity activity) {
        this.activity = activity;
    }
}
