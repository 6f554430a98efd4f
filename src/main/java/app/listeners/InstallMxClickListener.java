package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.ui.dialog.CustomToast;
import com.zenvizo.xtreamproiptv.activities.ExternalPlayerActivity;

/**
 * "Install it" button of ExternalPlayerActivity's MX Player prompt: opens the store page of MX Player
 * (the market: link first, the web store page second) and closes the activity.
 */
public final class InstallMxClickListener implements DialogInterface.OnClickListener {
    public static final String PLAYER_PACKAGE = "com.mxtech.videoplayer.ad";

    public final ExternalPlayerActivity activity;

    public InstallMxClickListener(ExternalPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        openStorePage(activity, PLAYER_PACKAGE);
    }

    /** The store page of {@code pkg}: the market: link first, the web store page second; then closes the activity. */
    static void openStorePage(ExternalPlayerActivity activity, String pkg) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            } catch (ActivityNotFoundException e1) {
                CustomToast.makeCustomToast(activity, e1.toString(), 3000, 3).show();
            }
        }
        activity.finish();
    }
}
