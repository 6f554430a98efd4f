/*
 * Click handler that hides the fragment's regular app bar and shows its search app bar, looking
 * both up in the fragment's root view.
 */
package app.folders2;

import android.view.View;
import android.widget.RelativeLayout;

import com.velbevel.plumeottpro.R;

public final class SearchBarClickListener implements View.OnClickListener {
    public final FolderListFragment fragment;

    public SearchBarClickListener(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Swap the normal app bar for the search app bar
        View rootView = fragment.getView();
        // If the fragment has no view yet or the id is absent, this yields null and the step is
        // skipped without error.
        RelativeLayout appBar = (RelativeLayout) (rootView == null ? null : rootView.findViewById(R.id.rl_appbar));
        if (appBar != null) {
            appBar.setVisibility(View.GONE);
        }
        View searchRootView = fragment.getView();
        // The root view is read again rather than reused; each bar is toggled on its own, so one
        // can change even if the other is missing.
        RelativeLayout searchAppBar = (RelativeLayout) (searchRootView != null ? searchRootView.findViewById(R.id.rl_search_appbar) : null);
        if (searchAppBar != null) {
            searchAppBar.setVisibility(View.VISIBLE);
        }
    }
}
