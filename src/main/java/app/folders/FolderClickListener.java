/*
 * Tap handler for a folder row that opens DetailActivity for that folder, passing its type, path
 * and title as the "type", "folder_path" and "folder_name" extras.
 */
package app.folders;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zenvizo.xtreamproiptv.ndplayer.activities.DetailActivity;
import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel;


public final class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final FolderModel model;

    public FolderClickListener(FolderAdapter folderAdapter, FolderModel folderModel) {
        this.adapter = folderAdapter;
        this.model = folderModel;
    }

    @Override
    public final void onClick(View view) {
        FolderAdapter folderAdapter = this.adapter;
        FolderModel folderModel = this.model;
        // Ignore clicks within a second of the previous one
        if (SystemClock.elapsedRealtime() - folderAdapter.lastUpdated >= 1000L) {
            Intent intent = new Intent(folderAdapter.context, DetailActivity.class);
            intent.putExtra("type", folderModel.type);
            intent.putExtra("folder_path", folderModel.path);
            intent.putExtra("folder_name", folderModel.title);
            folderAdapter.context.startActivity(intent);
        }
        // The timestamp is refreshed on every tap, ignored or not, and is shared by the whole
        // adapter, so the one-second gap counts from the last tap on any folder row.
        folderAdapter.lastUpdated = SystemClock.elapsedRealtime();
    }
}
