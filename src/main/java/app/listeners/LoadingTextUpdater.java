/*
 * Sets the tvLoading label of the M3U import screen to the given text with one leading space; for
 * example, "live" shows as " live". The text is captured at construction and shown when run.
 */
package app.listeners;

import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity;

import androidx.appcompat.app.AppCompatActivity;

public final class LoadingTextUpdater implements Runnable {
    public final ImportM3uActivity activity;
    public final String type;

    @Override
    public final void run() {
        AppCompatActivity activity = this.activity;
        String type = this.type;
        ((TextView) activity.findViewById(R.id.tvLoading)).setText(" " + type);
    }

    public LoadingTextUpdater(final ImportM3uActivity activity, final String type) {
        this.activity = activity;
        this.type = type;
    }

}
