/*
 * Swipe-to-refresh handler that calls the fragment's refreshFolders each time the
 * SwipeRefreshLayout fires a refresh.
 */
package app.folders2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FolderListFragment fragment;

    public RefreshListener(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.refreshFolders();
    }
}
