/*
 * Runnable that clears the player activity's accumulated seek offset and hides its seek layout.
 */
package app.ui.player.callbacks;

import android.view.View;
import android.widget.LinearLayout;

import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity;

public final class ResetPlayerRunnable implements Runnable {
    public final FilePlayerActivity player;

    public ResetPlayerRunnable(FilePlayerActivity player) {
        this.player = player;
    }

    @Override
    public final void run() {
        // SeekRunnable adds seekOffset to the current position, so after this reset the next seek
        // starts from an offset of zero.
        player.seekOffset = 0;
        LinearLayout seekLayout = player.seekLayout;
        // Skipped when the layout is null.
        if (seekLayout != null) {
            seekLayout.setVisibility(View.GONE);
        }
    }
}
