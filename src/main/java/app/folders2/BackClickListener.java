/*
 * Click handler that forwards a click to the host activity's onBackPressed, as if the system back
 * button had been pressed.
 */
package app.folders2;

import android.view.View;

import androidx.activity.ComponentActivity;

public final class BackClickListener implements View.OnClickListener {
    public final FolderListFragment fragment;

    public BackClickListener(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity activity = fragment.getActivity();
        // Skipped when the fragment is detached and has no activity.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
