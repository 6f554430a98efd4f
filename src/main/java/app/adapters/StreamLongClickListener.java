/*
 * Handles a long press on a channel row. If the stream's category is parental-locked and a
 * password is stored, the password dialog appears first and PlayClickCallback continues from
 * there. Otherwise the view holder's item menu opens at once. The adapter provides the context,
 * and the holder shows the menu.
 */
package app.adapters;

import android.view.View;

import app.data.CategoryDb;
import app.ui.dialog.DialogHelper;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import kotlin.jvm.internal.Intrinsics;

/** Opens dialog/menu on long press with parental control. */
public final class StreamLongClickListener implements View.OnLongClickListener {
    public final StreamDataModel model;
    public final ChannelListAdapter owner;
    public final ChannelListAdapter.ChannelViewHolder host;

    public StreamLongClickListener(StreamDataModel model, ChannelListAdapter owner, ChannelListAdapter.ChannelViewHolder host) {
        this.model = model;
        this.owner = owner;
        this.host = host;
    }

    @Override
    public boolean onLongClick(View v) {
        StreamDataModel model = this.model;
        ChannelListAdapter owner = this.owner;
        ChannelListAdapter.ChannelViewHolder host = this.host;

        // A new CategoryDb is built on each press to check the lock for this category and stream
        // type.
        if (new CategoryDb(owner.context).isLocked(model.categoryId, model.streamType, false)) {
            String storedPassword = new CategoryDb(owner.context).getStoredPassword("");
            boolean isPasswordEmpty = storedPassword.length() == 0;
            // An empty stored password means none was set, so a locked category opens the menu
            // without a prompt.
            if (!isPasswordEmpty) {
                DialogHelper.INSTANCE.showParentalDialog(
                        owner.context,
                        storedPassword,
                        new PlayClickCallback(host, v, model));
            } else {
                host.showItemMenu(v, model);
            }
        } else {
            host.showItemMenu(v, model);
        }

        // Returning true consumes the long press, so the row's normal click is not delivered as
        // well.
        return true;
    }
}
