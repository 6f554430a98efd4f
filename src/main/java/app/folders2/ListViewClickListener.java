/*
 * Click handler that stores folder view type 0 under "folderviewtype", the grid listener's 1 being
 * the other value, then makes the fragment re-apply its view type and refresh.
 */
package app.folders2;

import android.content.SharedPreferences;
import android.view.View;

import app.cache.SharedPrefs;

public final class ListViewClickListener implements View.OnClickListener {
    public final FolderListFragment fragment;

    public ListViewClickListener(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor editor = SharedPrefs.editor;
        // Each editor step is skipped when SharedPrefs.editor is null, but the fragment calls
        // below still run, so the layout can change without the choice being saved.
        if (editor != null) {
            editor.putInt("folderviewtype", 0);
        }
        SharedPreferences.Editor applyEditor = SharedPrefs.editor;
        if (applyEditor != null) {
            applyEditor.apply();
        }
        fragment.applyViewType();
        fragment.refreshFolders();
    }
}
