/*
 * Click handler that stores folder view type 1 under "folderviewtype", then makes the fragment
 * re-apply its view type and refresh the folder list.
 */
package app.folders2;

import android.content.SharedPreferences;
import android.view.View;

import app.cache.SharedPrefs;

public final class GridViewClickListener implements View.OnClickListener {
    public final FolderListFragment fragment;

    public GridViewClickListener(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor editor = SharedPrefs.editor;
        // Each editor step is skipped when SharedPrefs.editor is null, but the fragment calls
        // below still run, so the layout can change without the choice being saved.
        if (editor != null) {
            editor.putInt("folderviewtype", 1);
        }
        SharedPreferences.Editor applyEditor = SharedPrefs.editor;
        if (applyEditor != null) {
            applyEditor.apply();
        }
        fragment.applyViewType();
        fragment.refreshFolders();
    }
}
