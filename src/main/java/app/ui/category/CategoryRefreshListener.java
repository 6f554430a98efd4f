/*
 * On pull-to-refresh for a StreamCategoryFragment, opens the shared refresh dialog for the
 * fragment's type, with a LoadingStateListener bound to the same fragment.
 */
package app.ui.category;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.dialog.DialogHelper;

public final class CategoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final StreamCategoryFragment owner;

    public CategoryRefreshListener(StreamCategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        StreamCategoryFragment fragment = owner;
        Context context = fragment.getContext();
        // Nothing happens while the fragment has no context, because the dialog needs one.
        if (context != null) {
            DialogHelper.INSTANCE.showRefreshDialog(context, fragment.type, new LoadingStateListener(fragment));
        }
    }
}
