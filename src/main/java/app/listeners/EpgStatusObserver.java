/*
 * Switches the EPG import screen into its saving state whenever the observed value changes: it
 * hides the ads area and rewrites both status texts, whatever the value is.
 */
package app.listeners;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.ImportEPGActivity;

import kotlin.jvm.internal.Intrinsics;

public final class EpgStatusObserver implements androidx.lifecycle.Observer<Object> {
    public final ImportEPGActivity activity;

    public EpgStatusObserver(ImportEPGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        ImportEPGActivity activity = this.activity;
        Boolean bool = (Boolean) obj;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.hideLayout((RelativeLayout) activity.findViewById(R.id.rl_ads));
        Object firstOrNull = ((TextView) activity.findViewById(R.id.tvEPGStatus));
        if (firstOrNull != null) {
            TextView textView = (TextView) firstOrNull;
            textView.setText(activity.getString(R.string.saving));
        }
        // Builds the message from four string resources: the first three are joined by single
        // spaces, then come a space, a line break and the please-wait text on its own line.
        String stringBuilder = activity.getString(R.string.now) +
                ' ' + activity.getString(R.string.epg) + ' ' + activity.getString(R.string.saving) +
                " \n" + activity.getString(R.string.please_wait);

        // Either text view may be absent, and each null is skipped on its own.
        TextView textView2 = (TextView) activity.findViewById(R.id.tvImportingStreams);
        if (textView2 != null) {
            textView2.setText(stringBuilder);
        }
    }
}
