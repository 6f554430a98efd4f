/*
 * Runnable that applies a folder search to the adapter. An empty query restores the original list
 * and any other query shows the filtered list. The empty-state layout is then shown or hidden to
 * match, and the list is redrawn.
 */
package app.folders;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel;

import java.util.ArrayList;


public final class FolderListUpdater implements Runnable {
    public final FolderAdapter adapter;
    public final String text;
    public final LinearLayout noFolderLayout;

    public FolderListUpdater(FolderAdapter folderAdapter, String str, LinearLayout linearLayout) {
        this.adapter = folderAdapter;
        this.text = str;
        this.noFolderLayout = linearLayout;
    }

    @Override
    public final void run() {
        FolderAdapter folderAdapter = this.adapter;
        String str = this.text;
        LinearLayout linearLayout = this.noFolderLayout;
        // TextUtils.isEmpty treats null and "" alike, so a null query also shows all folders. The
        // chosen list is assigned by reference, not copied.
        ArrayList<FolderModel> arrayList = TextUtils.isEmpty(str) ? folderAdapter.originalFolders : folderAdapter.filteredFolders;
        folderAdapter.folderList = arrayList;
        if (arrayList.size() == 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        // sortType is set to the current viewType before notifyDataSetChanged redraws every row.
        folderAdapter.sortType = folderAdapter.viewType;
        folderAdapter.notifyDataSetChanged();
    }
}
