/*
 * Applies the result of an update check to the update screen. It records the result in
 * updateChecked and rewrites the description, title and positive button text for either the
 * update-available case or the up-to-date case. Because UpdateInstallListener reads updateChecked,
 * this run also decides whether the next button press opens the store listing or checks again.
 */
package app.listeners;

import android.widget.Button;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppUpdateActivity;

public final class UpdateStatusUpdater implements Runnable {
    public final AppUpdateActivity activity;
    public final boolean updateAvailable;
    public final String version;

    @Override
    public final void run() {
        AppUpdateActivity activityVal = this.activity;
        boolean available = this.updateAvailable;
        String versionVal = this.version;
        // The flag is set before any view lookup, so it changes even if every view below is
        // missing.
        activityVal.updateChecked = available;
        if (available) {
            // Example: version "2.1" gives "V2.1 " followed by the update_message string.
            String description = "V" + versionVal + " " + activityVal.getString(R.string.update_message);
            TextView textView = (TextView) activityVal.findViewById(R.id.text_description);
            // Each findViewById result is null-checked, so a layout lacking one of these ids just
            // skips that label.
            if (textView != null) {
                textView.setText(description);
            }
            TextView textView2 = (TextView) activityVal.findViewById(R.id.text_title);
            if (textView2 != null) {
                textView2.setText(activityVal.getString(R.string.new_update_available));
            }
            Button button = (Button) activityVal.findViewById(R.id.btn_positive);
            if (button != null) {
                button.setText(activityVal.getString(R.string.update));
            }
        } else {
            String message = activityVal.getString(R.string.no_update_message);
            // Replace the "vv" placeholder with the current version
            String description = kotlin.text.StringsKt.replace(message, "vv", "v" + versionVal, false);
            TextView textView3 = (TextView) activityVal.findViewById(R.id.text_description);
            if (textView3 != null) {
                textView3.setText(description);
            }
            TextView textView4 = (TextView) activityVal.findViewById(R.id.text_title);
            if (textView4 != null) {
                textView4.setText(activityVal.getString(R.string.you_are_up_to_date));
            }
            Button button2 = (Button) activityVal.findViewById(R.id.btn_positive);
            if (button2 != null) {
                button2.setText(activityVal.getString(R.string.check_update));
            }
        }
    }

    public UpdateStatusUpdater(final AppUpdateActivity activity, final boolean updateAvailable, final String version) {
        this.activity = activity;
        this.updateAvailable = updateAvailable;
        this.version = version;
    }

}
