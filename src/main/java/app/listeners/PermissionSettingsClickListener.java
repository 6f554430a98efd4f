/*
 * Dialog button listener on the movie detail screen that opens this app's system settings page so
 * the user can grant a permission, then closes the dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity;

public final  class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
    public final MovieDetailActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MovieDetailActivity movieDetailActivity = this.activity;

        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", movieDetailActivity.getPackageName(), null));
            // Request code 101 returns to the movie detail activity's onActivityResult.
            movieDetailActivity.startActivityForResult(intent, 101);
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(movieDetailActivity, movieDetailActivity.getString(R.string.grant_the_permission), 1).show();
        } catch (Exception e) {
        }

        // Runs even when the settings page could not open, because any exception above is
        // swallowed.
        dialog.dismiss();
    }

    public PermissionSettingsClickListener(MovieDetailActivity activity) {
        this.activity = activity;
    }
}
