package app.vpn.action;

import android.widget.Toast;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;

/** Tells the user that the connect screen was opened without a saved profile. */
public final class MissingProfileHandler {
    private MissingProfileHandler() {
    }

    public static void notifyMissingProfile() {
        android.content.Context context = AppActivity.Companion.getAppContext();
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.no_vpn_profile), Toast.LENGTH_SHORT).show();
        }
    }
}
