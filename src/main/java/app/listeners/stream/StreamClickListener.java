/*
 * Opens a stream when its row is tapped. If the stream's category is locked and a password exists,
 * the parental password is asked for first. The view holder supplies the context and opens the
 * stream, either directly or through the OpenStreamClick callback given to the password dialog.
 */
package app.listeners.stream;

import android.view.View;

import app.data.CategoryDb;
import app.ui.dialog.DialogHelper;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import kotlin.jvm.internal.Intrinsics;

/** Opens stream on click with parental check. */
public final class StreamClickListener implements View.OnClickListener {
    public final StreamDataModel model;
    public final StreamViewHolder owner;

    public StreamClickListener(StreamDataModel model, StreamViewHolder owner) {
        this.model = model;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StreamDataModel model = this.model;
        StreamViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // A holder with no model ignores taps.
        if (model != null) {
            // Two new CategoryDb instances are built, one for the lock check and one for the
            // password read.
            if (new CategoryDb(owner.getContext()).isLocked(model.categoryId, model.streamType, false)) {
                String storedPassword = new CategoryDb(owner.getContext()).getStoredPassword("");
                boolean isPasswordEmpty = storedPassword.length() == 0;
                // With an empty stored password the lock is not enforced, and the stream opens
                // directly.
                if (!isPasswordEmpty) {
                    DialogHelper.showParentalDialog(
                            owner.getContext(),
                            storedPassword,
                            new OpenStreamClick(owner, v));
                } else {
                    Intrinsics.checkNotNullExpressionValue(v, "v");
                    owner.openStream(v);
                }
            } else {
                Intrinsics.checkNotNullExpressionValue(v, "v");
                owner.openStream(v);
            }
        }
    }
}
