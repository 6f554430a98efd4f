/*
 * Handles a dialog button that sends the user to the store listing of the external player package
 * named by the activity. It tries the market: scheme first and then falls back to the web store
 * page.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.ui.dialog.CustomToast;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.activities.PlayExternalPlayerActivity;

public final class MarketOpenClickListener implements DialogInterface.OnClickListener {

    public final  PlayExternalPlayerActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        // The market: URI opens only if an installed app handles that scheme.
        // ActivityNotFoundException triggers the fallback to the web page.
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + activity.playerPackageName)));
        } catch (ActivityNotFoundException e) {
            // No market app: fall back to the web store page
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.playerPackageName)));
            } catch (ActivityNotFoundException e1) {
                // If neither intent can be resolved, the exception's own text is shown as the
                // toast message.
                String message = e1.toString();
                CustomToast.makeCustomToast(AppActivity.getAppContext(), message, 3000, 3).show();
            }
        }
    }

    public MarketOpenClickListener(PlayExternalPlayerActivity activity) {
        this.activity = activity;
    }
}
