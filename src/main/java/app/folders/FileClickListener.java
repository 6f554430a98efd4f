/*
 * Tap handler for a file row in the detail list. It puts the adapter's media type on the shared
 * playing-content singleton and then starts FilePlayerActivity, passing the file model and its id
 * as extras.
 */
package app.folders;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;
import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity;


public final class FileClickListener implements View.OnClickListener {
    public final VideoDetailAdapter adapter;
    public final FileModel model;

    public FileClickListener(VideoDetailAdapter videoDetailAdapter, FileModel fileModel) {
        this.adapter = videoDetailAdapter;
        this.model = fileModel;
    }

    @Override
    public final void onClick(View view) {
        VideoDetailAdapter videoDetailAdapter = this.adapter;
        FileModel fileModel = this.model;
        // Ignore clicks within a second of the previous one
        if (SystemClock.elapsedRealtime() - videoDetailAdapter.lastSelectedId >= 1000L) {
            // The type goes on a process-wide instance rather than into the intent.
            com.zenvizo.xtreamproiptv.player.PlayingContent.getInstance().type = videoDetailAdapter.type;
            Intent intent = new Intent(videoDetailAdapter.context, FilePlayerActivity.class);
            intent.putExtra("model", fileModel);
            intent.putExtra("id", fileModel.id);
            videoDetailAdapter.context.startActivity(intent);
        }
        // The adapter-wide timestamp is refreshed on every tap, ignored or not. For example, taps
        // at 0 s, 0.9 s and 1.8 s open the player only once, because each gap is 0.9 s.
        videoDetailAdapter.lastSelectedId = SystemClock.elapsedRealtime();
    }
}
