/*
 * Toggles a stream's favourite state on long press. When the category is locked and a password is
 * stored, the parental password dialog comes first, and FavouriteClick carries on after it.
 */
package app.listeners.stream;

import android.view.View;

import app.data.CategoryDb;
import app.ui.dialog.DialogHelper;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import kotlin.jvm.internal.Intrinsics;

/** Toggles favourite on long press with parental check. */
public final class StreamLongClickListener implements View.OnLongClickListener {
    public final StreamDataModel model;
    public final StreamViewHolder owner;

    public StreamLongClickListener(StreamDataModel model, StreamViewHolder owner) {
        this.model = model;
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        StreamDataModel model = this.model;
        StreamViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        if (model != null) {
            // This uses the shared CategoryDb instance, unlike the tap handler, which builds new
            // ones.
            if (CategoryDb.getInstance().isLocked(model.categoryId, model.streamType, false)) {
                String storedPassword = CategoryDb.getInstance().getStoredPassword("");
                boolean isPasswordEmpty = storedPassword.length() == 0;
                // An empty password skips the dialog, and the favourite toggles at once.
                if (!isPasswordEmpty) {
                    DialogHelper.showParentalDialog(
                            owner.getContext(),
                            storedPassword,
                            new FavouriteClick(owner, v));
                } else {
                    Intrinsics.checkNotNullExpressionValue(v, "view");
                    owner.toggleFavourite(v);
                }
            } else {
                Intrinsics.checkNotNullExpressionValue(v, "view");
                owner.toggleFavourite(v);
            }
        }

        // True is returned even when the model is null, so the long press is always consumed and
        // no click follows.
        return true;
    }
}
