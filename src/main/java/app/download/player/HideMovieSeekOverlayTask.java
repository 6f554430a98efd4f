/*
 * Ends a seek in the movie player. It sets the accumulated seekOffset back to zero, so the next
 * seek starts fresh, and hides the seek overlay. MovieSeekTask posts it 3000 ms after seeking and
 * clears earlier postings first.
 */
package app.download.player;

import android.view.View;
import android.widget.LinearLayout;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.MyMoviePlayerActivity;

public final class HideMovieSeekOverlayTask implements Runnable {
    public final MyMoviePlayerActivity activity;

    public HideMovieSeekOverlayTask(MyMoviePlayerActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MyMoviePlayerActivity activity = this.activity;
        activity.seekOffset = 0;
        LinearLayout seekOverlay = (LinearLayout) activity.findViewById(R.id.ll_seek_overlay);
        if (seekOverlay != null) {
            seekOverlay.setVisibility(View.GONE);
        }
    }
}
