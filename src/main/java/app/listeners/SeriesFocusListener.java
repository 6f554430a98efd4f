/*
 * Resets the series detail scroll view to its top when the watched view gains focus. Focused
 * content near the top then stays visible.
 */
package app.listeners;

import android.view.View;
import android.widget.ScrollView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesFocusListener implements View.OnFocusChangeListener
{
    public final SeriesDetailActivity activity;

    @Override
    public final void onFocusChange(View view, boolean z) {
        SeriesDetailActivity seriesDetailActivity = this.activity;
        Intrinsics.checkNotNullParameter(seriesDetailActivity, "this$0");
        // Only gaining focus acts. Losing focus leaves the scroll position where it is.
        if (z) {
            ScrollView scrollView = (ScrollView) seriesDetailActivity.findViewById(R.id.scrollView);
            if (scrollView != null) {
                // setScrollY jumps to 0 at once without animating. If the scrollView id is absent,
                // nothing happens.
                scrollView.setScrollY(0);
            }
        }
    }

    public SeriesFocusListener(SeriesDetailActivity seriesDetailActivity) {
        this.activity = seriesDetailActivity;
    }
}
