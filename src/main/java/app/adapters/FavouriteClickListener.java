/*
 * Toggles a stream's favourite state from a backdrop pager item: if the stream is stored under the
 * "favourite" key it is removed, otherwise it is added. Both paths go through AppUtils with a
 * callback built from the icon, the adapter and the model, PosterLoadCallback for removal and
 * FavoriteToggleCallback for adding.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.AppActivity;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.callback.AppUtils;
import app.data.StreamDatabaseHelper;
import app.ui.dialog.CustomToast;

// FavouriteClickListener
public final class FavouriteClickListener implements View.OnClickListener {
    public final BackdropPagerAdapter owner;
    public final StreamDataModel model;
    public final TextView label;
    public final ImageView icon;
    public FavouriteClickListener(BackdropPagerAdapter asAdapter, StreamDataModel asModel, TextView asTextView, ImageView asImageView) {
        this.owner = asAdapter;
        this.model = asModel;
        this.label = asTextView;
        this.icon = asImageView;
    }
    @Override public final void onClick(View v) {
        BackdropPagerAdapter owner = this.owner;
        StreamDataModel model = this.model;
        ImageView imageView = this.icon;
            // Each check opens a new StreamDatabaseHelper on the adapter's context and looks the
            // model up under the "favourite" key.
            if (new StreamDatabaseHelper(owner.getContext()).isStreamSaved(model, "favourite")) {
                if (new StreamDatabaseHelper(owner.getContext()).isStreamSaved(model, "favourite")) {
                    AppUtils.removeFromFavouriteOrPlaylist(owner.getContext(), model, "favourite", new PosterLoadCallback(imageView, owner, model));
                }
            } else {
                // Checks again before adding; if the stream is saved by then, a toast with the
                // already-favourite text shows for 3000 ms and nothing is added.
                if (new StreamDatabaseHelper(owner.getContext()).isStreamSaved(model, "favourite")) {
                    String string = owner.getContext().getString(R.string.already_fav);
                    CustomToast.makeCustomToast(AppActivity.Companion.getAppContext(), string, 3000, 3).show();
                    return;
                }
                AppUtils.addToFavourite(owner.getContext(), model, new FavoriteToggleCallback(imageView, owner, model));
                
            }
    }
}
