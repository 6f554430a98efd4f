/*
 * Popup-menu handler for a programme-guide entry that builds a timeshift URL from the EpgListing
 * and stream id for every playback route. An item id matching a position in the external-player
 * list opens PlayExternalPlayerActivity with that player's app and package names. The cast, MX and
 * VLC items are then matched in a switch on the same id. The external-player, MX and VLC routes
 * need isPlaybackAllowed to pass and the isActive preference to be true, with a missing
 * preferences object counting as true. The CastSession is read from a Ref at click time.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velbevel.plumeottpro.R;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.zenvizo.xtreamproiptv.activities.PlayExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.models.EpgListing;
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass;

import app.data.AppPreferences;
import app.cast.CastExpandTrigger;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

public final class ExternalPlayerMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ArrayList externalPlayerList;
    public final Context context;
    public final EpgListing model;
    public final String streamId;
    public final PopupMenu popup;
    public final Ref.ObjectRef castSession;

    public ExternalPlayerMenuListener(ArrayList list, Context ctx, EpgListing epgListing,
                                      String str, PopupMenu popupMenu, Ref.ObjectRef ref) {
        this.externalPlayerList = list;
        this.context = ctx;
        this.model = epgListing;
        this.streamId = str;
        this.popup = popupMenu;
        this.castSession = ref;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Item ids 0..size-1 stand for the entries of the external player list
        try {
            if (!externalPlayerList.isEmpty()) {
                int lastIndex = externalPlayerList.size() - 1;
                for (int i = 0; i <= lastIndex; i++) {
                    if (item.getItemId() == i) {
                        Intent intent = new Intent(context, PlayExternalPlayerActivity.class);
                        intent.putExtra("url", StreamLauncher.getTimeshiftUrl(model, streamId));
                        intent.putExtra("app_name", ((ExternalPlayerModelClass) externalPlayerList.get(i)).appName);
                        intent.putExtra("package_name", ((ExternalPlayerModelClass) externalPlayerList.get(i)).packageName);
                        // The intent is built before the gate check, so a blocked click still ends
                        // the loop without starting anything.
                        if (AppUtilsKt.isPlaybackAllowed()) {
                            SharedPreferences prefs = AppPreferences.sharedPreferences;
                            if (prefs == null ? true : prefs.getBoolean("isActive", true)) {
                                context.startActivity(intent);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from list access or from starting the activity are printed and swallowed,
            // so the switch below still runs.
            e.printStackTrace();
        }
        switch (item.getItemId()) {
            case R.id.play_with_cast: {
                CastSession session = (CastSession) castSession.element;
                // Without a session, the cast item does nothing.
                if (session == null) {
                    break;
                }
                String url = StreamLauncher.getTimeshiftUrl(model, streamId);
                // An empty URL skips building and loading media, and the break below still ends
                // the case.
                if (url.length() > 0) {
                    // The metadata carries only the title, with an empty string when the listing
                    // has none.
                    MediaMetadata metadata = new MediaMetadata(1);
                    String title = model.getTitle();
                    metadata.putString("com.google.android.gms.cast.metadata.TITLE", title == null ? "" : title);
                    MediaInfo mediaInfo = new MediaInfo.Builder(url)
                            .setStreamType(1)
                            .setContentType("video/mp4")
                            .setMetadata(metadata)
                            .build();
                    RemoteMediaClient client = session.getRemoteMediaClient();
                    if (client != null) {
                        // The CastExpandTrigger callback is registered before load, so it is
                        // already in place when the remote client reports the new media.
                        client.registerCallback(new CastExpandTrigger(context, client));
                    }
                    // Playback starts automatically from position 0.
                    MediaLoadRequestData data = new MediaLoadRequestData.Builder()
                            .setMediaInfo(mediaInfo)
                            .setAutoplay(Boolean.TRUE)
                            .setCurrentTime(0L)
                            .build();
                    // Without a remote client, the request is built but never sent.
                    if (client == null) {
                        break;
                    }
                    client.load(data);
                }
                break;
            }
            case R.id.play_with_mx: {
                if (AppUtilsKt.isPlaybackAllowed()) {
                    SharedPreferences prefs = AppPreferences.sharedPreferences;
                    if (prefs == null ? true : prefs.getBoolean("isActive", true)) {
                        String url = StreamLauncher.getTimeshiftUrl(model, streamId);
                        // Same empty-URL guard as the cast route; the popup is dismissed below
                        // whether or not a player opened.
                        if (url.length() > 0) {
                            StreamLauncher.openExternalPlayer(context, url, "mx");
                        }
                    }
                }
                popup.dismiss();
                break;
            }
            case R.id.play_with_vlc: {
                if (AppUtilsKt.isPlaybackAllowed()) {
                    SharedPreferences prefs = AppPreferences.sharedPreferences;
                    if (prefs == null ? true : prefs.getBoolean("isActive", true)) {
                        String url = StreamLauncher.getTimeshiftUrl(model, streamId);
                        // Identical to the MX route except that the player key passed to
                        // openExternalPlayer is vlc.
                        if (url.length() > 0) {
                            StreamLauncher.openExternalPlayer(context, url, "vlc");
                        }
                    }
                }
                popup.dismiss();
                break;
            }
            default:
                break;
        }
        // Returns false for every item.
        return false;
    }
}
