/*
 * Runnable that hides the given aspect-ratio layout by setting it to GONE, which also frees its
 * space in the parent.
 */
package app.download;

import android.view.View;
import android.widget.LinearLayout;

public final class HideAspectRatioLayoutTask implements Runnable {
    public final LinearLayout aspectRatioLayout;

    public HideAspectRatioLayoutTask(LinearLayout aspectRatioLayout) {
        this.aspectRatioLayout = aspectRatioLayout;
    }

    @Override
    public final void run() {
        this.aspectRatioLayout.setVisibility(View.GONE);
    }
}
