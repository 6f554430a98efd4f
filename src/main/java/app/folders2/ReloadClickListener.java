/*
 * Click handler that calls the fragment's reload, the same action RefreshClickListener performs.
 */
package app.folders2;

import android.view.View;

public final class ReloadClickListener implements View.OnClickListener {
    public final FolderListFragment fragment;

    public ReloadClickListener(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.reload();
    }
}
