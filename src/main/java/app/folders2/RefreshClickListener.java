/*
 * Click handler that calls the fragment's reload method, whichever view was clicked.
 */
package app.folders2;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    public final FolderListFragment fragment;

    public RefreshClickListener(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.reload();
    }
}
