/*
 * Pull-to-refresh handler attached to an EpgFragment; a refresh gesture triggers no reload, dialog
 * or other action.
 */
package app.ui.category;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class EmptyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final EpgFragment owner;

    public EmptyRefreshListener(EpgFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        // Intentionally does nothing.
    }
}
