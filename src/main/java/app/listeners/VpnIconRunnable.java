/*
 * Provides a task that shows or hides the dashboard's VPN icon according to the flag captured when
 * it was constructed.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.DashboardActivity;

public final class VpnIconRunnable implements Runnable {

    public final  DashboardActivity activity;
    public final  boolean visible;

    @Override
    public final void run() {
        ImageView view = (ImageView) activity.findViewById(R.id.ivVpn);
        if (view != null) {
            // Hiding uses GONE rather than INVISIBLE, so the icon also gives up its layout space.
            // A missing view is skipped.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public VpnIconRunnable(DashboardActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }
}
