/*
 * Popup-menu handler for an episode. The play item starts series playback through StreamLauncher
 * with the stored external-player list, and the cast item sends the episode to the stored
 * CastSession along with the type string. Any other item id is ignored.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.plumeottpro.R;
import com.google.android.gms.cast.framework.CastSession;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;

import app.callback.AppUtils;
import app.data.AppPreferences;

import java.util.ArrayList;

public final class EpisodeCastMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final Context context;
    public final EpisodeSeasonModel model;
    public final ArrayList externalPlayerList;
    public final CastSession castSession;
    public final String type;

    public EpisodeCastMenuListener(Context ctx, EpisodeSeasonModel episode,
                                   ArrayList playerList, CastSession session, String type) {
        this.context = ctx;
        this.model = episode;
        this.externalPlayerList = playerList;
        this.castSession = session;
        this.type = type;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.play) {
            if (itemId == R.id.play_with_cast) {
                AppUtils.castEpisode(context, castSession, model, type);
            }
        } else if (AppUtilsKt.isPlaybackAllowed()) {
            // Play is gated twice: isPlaybackAllowed must pass, and the isActive preference must
            // be true, which counts as true when the preferences object is null.
            SharedPreferences prefs = AppPreferences.sharedPreferences;
            if (prefs != null ? prefs.getBoolean("isActive", true) : true) {
                StreamLauncher.playSeries(context, model, externalPlayerList, null);
            }
        }
        // Returns false for every item, so the click is not reported as consumed.
        return false;
    }
}
