/*
 * Dialog button handler for the movie detail screen. It asks the activity to run its storage
 * permission check and then closes the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MovieDetailDialogListener implements DialogInterface.OnClickListener
{
    public final MovieDetailActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MovieDetailActivity movieDetailActivity = this.activity;
        Intrinsics.checkNotNullParameter(movieDetailActivity, "this$0");
        movieDetailActivity.checkStoragePermission();
        // The dialog is dismissed only after checkStoragePermission returns, whichever button
        // index was pressed.
        dialogInterface.dismiss();
    }

    public MovieDetailDialogListener(MovieDetailActivity movieDetailActivity) {
        this.activity = movieDetailActivity;
    }
}
