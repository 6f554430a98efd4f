/*
 * Runnable that hides the given LinearLayout with View.GONE when run, so it also stops taking
 * space in the layout.
 */
package app.ui.player.callbacks;

import android.view.View;
import android.widget.LinearLayout;

public final class HideLayoutRunnable implements Runnable {
    public final LinearLayout layout;

    public HideLayoutRunnable(LinearLayout linearLayout) {
        this.layout = linearLayout;
    }

    @Override
    public final void run() {
        layout.setVisibility(View.GONE);
    }
}
