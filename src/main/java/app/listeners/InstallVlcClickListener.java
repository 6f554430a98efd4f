package app.listeners;

import android.content.DialogInterface;

import com.zenvizo.xtreamproiptv.activities.ExternalPlayerActivity;

/**
 * "Install it" button of ExternalPlayerActivity's VLC prompt: opens the store page of VLC
 * (the market: link first, the web store page second) and closes the activity.
 */
public final class InstallVlcClickListener implements DialogInterface.OnClickListener {
    public static final String PLAYER_PACKAGE = "org.videolan.vlc";

    public final ExternalPlayerActivity activity;

    public InstallVlcClickListener(ExternalPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        InstallMxClickListener.openStorePage(activity, PLAYER_PACKAGE);
    }
}
