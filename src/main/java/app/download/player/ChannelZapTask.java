/*
 * Runs after digits are typed in the live player. It looks up the channel for those digits and
 * opens its category streams, going through the parental dialog first when the category is locked
 * and a PIN exists. If no match is found, it shows the not-found message instead. In every case it
 * then schedules ClearZappingTask.
 */
package app.download.player;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity;

import app.data.CategoryDb;
import app.data.StreamDatabaseHelper;
import app.ui.dialog.DialogHelper;

public final class ChannelZapTask implements Runnable {
    public final IJKLivePlayerActivity activity;

    public ChannelZapTask(IJKLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        IJKLivePlayerActivity activity = this.activity;
        StreamDatabaseHelper streamDatabaseHelper = new StreamDatabaseHelper(activity);
        // The typed digits are read but not cleared here; ClearZappingTask empties the buffer
        // afterwards.
        String channelNumber = activity.channelNumberInput.toString();
        StreamDataModel model = streamDatabaseHelper.findLiveChannel(channelNumber);
        // A match that has a null or empty category id is handled the same as no match.
        if (model != null && model.categoryId != null && model.categoryId.length() != 0) {
            // Channel found: a locked category asks for the parental password first
            if (new CategoryDb(activity).isCategoryLocked(model.categoryId, model.streamType, false)) {
                String password = new CategoryDb(activity).getParentalPin("");
                // With an empty stored PIN the dialog is skipped, so a locked category opens
                // straight away.
                if (password.length() != 0) {
                    DialogHelper.INSTANCE.showParentalDialog(activity, password, new ZappingCallback(activity, model));
                } else {
                    activity.loadCategoryStreams(model);
                }
            } else {
                activity.loadCategoryStreams(model);
            }
        } else {
            TextView zappingText = (TextView) activity.findViewById(R.id.tv_channel_zapping);
            if (zappingText != null) {
                zappingText.setText(activity.noChannelMessage);
            }
            LinearLayout zappingLayout = (LinearLayout) activity.findViewById(R.id.ll_channel_zapping);
            if (zappingLayout != null) {
                zappingLayout.setVisibility(View.VISIBLE);
            }
        }
        // Queued on the main looper whether or not a channel was found, so the message or banner
        // stays up for 2000 ms before being reset.
        new Handler(Looper.getMainLooper()).postDelayed(new ClearZappingTask(activity), 2000L);
    }
}
