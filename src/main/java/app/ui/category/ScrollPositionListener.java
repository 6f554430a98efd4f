/*
 * Forwards the home fragment's nested scroll changes to the hosting DashboardActivity. Other host
 * activities get nothing.
 */
package app.ui.category;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.zenvizo.xtreamproiptv.activities.DashboardActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollPositionListener implements NestedScrollView.OnScrollChangeListener {
    public final HomeFragment owner;

    public ScrollPositionListener(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int i, int i2, int i3, int i4) {
        HomeFragment this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FragmentActivity activity = this$0.getActivity();
        // Only the new vertical offset, scrollY in the listener's parameter order, is passed on.
        // Horizontal and previous offsets are ignored.
        if (activity != null && (activity instanceof DashboardActivity)) {
            ((DashboardActivity) activity).onScrollChanged(i2);
        }
    }
}
