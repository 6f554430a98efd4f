/*
 * On pull-to-refresh for a CategoryFragment, opens the refresh dialog for the fragment's type,
 * with a LoadStateListener bound to the same fragment.
 */
package app.ui.category;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.dialog.DialogHelper;

public final class SeriesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final CategoryFragment owner;

    public SeriesRefreshListener(CategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        CategoryFragment fragment = owner;
        Context context = fragment.getContext();
        // Nothing happens while the fragment has no context.
        if (context != null) {
            DialogHelper.INSTANCE.showRefreshDialog(context, fragment.type, new LoadStateListener(fragment));
        }
    }
}
