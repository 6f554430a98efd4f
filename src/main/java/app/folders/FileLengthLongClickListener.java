/*
 * Long-press handler for a file row. It copies the row's length string onto the file model, then
 * passes the model and its adapter position to the adapter's long-click callback.
 */
package app.folders;

import android.view.View;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;


public final class FileLengthLongClickListener implements View.OnLongClickListener {
    public final FileModel model;
    public final String length;
    public final VideoDetailAdapter adapter;
    public final int position;

    public FileLengthLongClickListener(FileModel fileModel, String str, VideoDetailAdapter videoDetailAdapter, int i2) {
        this.model = fileModel;
        this.length = str;
        this.adapter = videoDetailAdapter;
        this.position = i2;
    }

    @Override
    public final boolean onLongClick(View view) {
        FileModel fileModel = this.model;
        String str = this.length;
        VideoDetailAdapter videoDetailAdapter = this.adapter;
        int i2 = this.position;
        // The length is written first, so the callback receives the model with it already set.
        fileModel.length = str;
        videoDetailAdapter.mClickListener.onItemLongClick(fileModel, i2);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
