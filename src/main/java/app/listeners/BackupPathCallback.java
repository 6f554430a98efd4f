/*
 * Stores the path chosen in the file picker and shows it in the path label. The selected path is
 * the value the start button later checks before a restore.
 */
package app.listeners;

import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.BackUpActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Receives the chosen path as an array and reads only its first element; an empty selection counts as an empty path.
 */
public final class BackupPathCallback implements com.github.angads25.filepicker.controller.DialogSelectionListener
{
    public final BackUpActivity activity;

    @Override
    public final void onSelectedFilePaths(String[] strArr) {
        BackUpActivity backUpActivity = this.activity;
        Intrinsics.checkNotNullParameter(backUpActivity, "this$0");
        // A null array and an empty array both count as no selection.
        String str = strArr == null || strArr.length == 0 ? null : strArr[0];
        TextView textView = (TextView) backUpActivity.findViewById(R.id.tvPath);
        // If the tvPath view is missing, the chosen path is not stored in backupPath at all.
        if (textView != null) {
            // An empty selection blanks the label but keeps the previous backupPath. The label and
            // the stored path can then disagree.
            if (str == null || str.length() == 0) {
                str = "";
            } else {
                Intrinsics.checkNotNullExpressionValue(str, "filePath");
                Intrinsics.checkNotNullParameter(str, "<set-?>");
                backUpActivity.backupPath = str;
            }
            textView.setText(str);
        }
    }

    public BackupPathCallback(BackUpActivity backUpActivity) {
        this.activity = backUpActivity;
    }
}
