/*
 * Looks up the live channel whose number the viewer typed and zaps to it. When the channel's
 * category is locked and a PIN is set, it asks for the parental PIN first. If no channel with a
 * category is found, the zapping display shows the not-found text instead. In every case it
 * schedules ClearZappingChannelTask 2000 ms later to empty the number and hide the display.
 */
package app.download;

import android.view.View;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;

import app.data.CategoryDb;
import app.data.StreamDatabaseHelper;
import app.ui.dialog.DialogHelper;

public final class ZappingChannelTask implements Runnable {
    public final StreamLivePlayerActivity activity;

    public ZappingChannelTask(StreamLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StreamLivePlayerActivity activity = this.activity;
        StreamDatabaseHelper databaseHelper = new StreamDatabaseHelper(activity);
        String sb = activity.zappingChannelNumber.toString();
        StreamDataModel streamData = databaseHelper.findLiveChannel(sb);
        // A channel with a null or empty categoryId is treated as not found.
        if (streamData != null && !(streamData.categoryId == null || streamData.categoryId.length() == 0)) {
            if (new CategoryDb(activity).isCategoryLocked(streamData.categoryId, streamData.streamType, false)) {
                String parentalPin = new CategoryDb(activity).getParentalPin("");

                // With no PIN stored the lock is not enforced and the channel plays at once;
                // otherwise the dialog gets a ZapDisplayListener holding the channel.
                if (!(parentalPin.length() == 0)) {
                    DialogHelper.INSTANCE.showParentalDialog(activity, parentalPin, new ZapDisplayListener(activity, streamData));
                } else {
                    activity.zapToChannel(streamData);
                }
            } else {
                activity.zapToChannel(streamData);
            }
        } else {
            TextView textView = activity.findViewById(R.id.tv_channel_zapping);
            if (textView != null) {
                textView.setText(activity.channelNotFoundText);
            }

            LinearLayout linearLayout = activity.findViewById(R.id.ll_channel_zapping);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
        }

        // Posting on the main looper keeps the clear step on the UI thread, and it runs whichever
        // branch was taken above.
        new Handler(Looper.getMainLooper()).postDelayed(new ClearZappingChannelTask(this.activity), 2000L);
    }
}
