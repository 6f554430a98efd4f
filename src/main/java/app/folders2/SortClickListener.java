/*
 * Click handler that opens the sort dialog seeded with the saved folder sort code, passing a
 * FolderSortCallback bound to this fragment to receive the choice.
 */
package app.folders2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.callback.AppUtils;
import app.cache.SharedPrefs;

public final class SortClickListener implements View.OnClickListener {
    public final FolderListFragment fragment;

    public SortClickListener(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Context context = fragment.getContext();
        SharedPreferences preferences = SharedPrefs.preferences;
        // With no preferences object the dialog starts at 0, the same value used when nothing is
        // saved under "foldersort".
        AppUtils.showSortDialog(context, preferences != null ? preferences.getInt("foldersort", 0) : 0, new FolderSortCallback(fragment));
    }
}
