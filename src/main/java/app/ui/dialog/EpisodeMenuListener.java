/*
 * Popup-menu handler for an episode row that offers external players, casting, MX or VLC playback,
 * and deletion. Each click first goes through the external-player loop, which launches
 * PlayExternalPlayerActivity with the episode's series URL and the chosen player's app and package
 * names. The same item id is then checked against the fixed menu ids. The CastSession is read from
 * a Ref at click time, so a session stored in it after the menu was built is still used.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.plumeottpro.R;
import com.google.android.gms.cast.framework.CastSession;
import com.zenvizo.xtreamproiptv.activities.PlayExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass;

import app.callback.AppUtils;
import app.data.AppPreferences;
import app.player.callbacks.IntSelectionListener;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

public final class EpisodeMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ArrayList externalPlayerList;
    public final Context context;
    public final EpisodeSeasonModel episode;
    public final PopupMenu popup;
    public final Ref.ObjectRef castSession;
    public final String type;
    public final IntSelectionListener episodeDownloader;

    public EpisodeMenuListener(ArrayList externalPlayerList, Context context, EpisodeSeasonModel episode,
                               PopupMenu popup, Ref.ObjectRef castSession, String type, IntSelectionListener episodeDownloader) {
        this.externalPlayerList = externalPlayerList;
        this.context = context;
        this.episode = episode;
        this.popup = popup;
        this.castSession = castSession;
        this.type = type;
        this.episodeDownloader = episodeDownloader;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Item ids 0..size-1 stand for the entries of the external player list
        try {
            // An empty list skips the loop entirely; a match launches one activity and breaks, so
            // later entries are not checked.
            if (!externalPlayerList.isEmpty()) {
                int lastIndex = externalPlayerList.size() - 1;
                for (int i = 0; i <= lastIndex; i++) {
                    if (item.getItemId() == i) {
                        Intent intent = new Intent(context, PlayExternalPlayerActivity.class);
                        intent.putExtra("url", StreamLauncher.getSeriesUrl(episode));
                        intent.putExtra("app_name", ((ExternalPlayerModelClass) externalPlayerList.get(i)).appName);
                        intent.putExtra("package_name", ((ExternalPlayerModelClass) externalPlayerList.get(i)).packageName);
                        context.startActivity(intent);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int itemId = item.getItemId();
        // The delete item is handled outside the switch; any id not listed there falls to default
        // and does nothing.
        if (itemId != R.id.delete) {
            switch (itemId) {
                case R.id.play_with_cast:
                    // The Ref is read at click time and its element is passed on as it is to
                    // AppUtils.castEpisode, together with the type string.
                    AppUtils.castEpisode(context, (CastSession) castSession.element, episode, type);
                    break;
                case R.id.play_with_mx: {
                    // Launches only when playback is allowed and the isActive preference is true;
                    // that preference defaults to true when the preferences object or the key is
                    // missing.
                    if (AppUtilsKt.isPlaybackAllowed()) {
                        SharedPreferences prefs = AppPreferences.sharedPreferences;
                        if (prefs != null ? prefs.getBoolean("isActive", true) : true) {
                            StreamLauncher.openExternalPlayer(context, StreamLauncher.getSeriesUrl(episode), "mx");
                        }
                    }
                    // The popup is dismissed whether or not the player was launched.
                    popup.dismiss();
                    break;
                }
                case R.id.play_with_vlc: {
                    if (AppUtilsKt.isPlaybackAllowed()) {
                        SharedPreferences prefs = AppPreferences.sharedPreferences;
                        if (prefs != null ? prefs.getBoolean("isActive", true) : true) {
                            StreamLauncher.openExternalPlayer(context, StreamLauncher.getSeriesUrl(episode), "vlc");
                        }
                    }
                    popup.dismiss();
                    break;
                }
                default:
                    break;
            }
        } else {
            // Deletion goes through AppUtils.showDeleteDialog, which is handed a
            // RecentWatchDeleter bundling the context, the episode and the downloader callback.
            AppUtils.showDeleteDialog(context, new RecentWatchDeleter(context, episode, episodeDownloader));
        }
        // Always returns false, leaving the click unconsumed.
        return false;
    }
}
