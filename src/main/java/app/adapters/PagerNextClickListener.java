/*
 * Advances a backdrop banner to the page after the clicked position, depending on which detail
 * screen hosts the adapter. A movie detail host handles it itself through advancePager, while a
 * series detail host is driven here by reading its backdrop URL list and moving its ViewPager. Any
 * other host ignores the click.
 */
package app.adapters;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity;
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

// PagerNextClickListener
public final class PagerNextClickListener implements View.OnClickListener {
    public final BannerPagerAdapter owner;
    public final int position;
    public PagerNextClickListener(BannerPagerAdapter asAdapter, int asInt) {
        this.owner = asAdapter;
        this.position = asInt;
    }
    @Override public final void onClick(View v) {
        BannerPagerAdapter owner = this.owner;
        int position = this.position;
            Context context = owner.getContext1();
            if (context instanceof MovieDetailActivity) {
                ((MovieDetailActivity) context).advancePager(position);
            } else if (context instanceof SeriesDetailActivity) {
                SeriesDetailActivity activity = (SeriesDetailActivity) context;
                Objects.requireNonNull(activity);
                try {
                    Collection urls = activity.getBackdropUrls();
                    // Move to the next page unless the current one is the last
                    if (!(urls == null || urls.isEmpty())) {
                        ArrayList<String> lastCheckUrls = activity.getBackdropUrls();
                        if (position != lastCheckUrls.size() - 1) {
                            int nextPosition = position + 1;
                            ArrayList<String> nextCheckUrls = activity.getBackdropUrls();
                            // Keeps the target a valid index; position 7 with 4 URLs passes the
                            // last-page check but fails here, so nothing moves.
                            if (nextPosition < nextCheckUrls.size()) {
                                ViewPager viewPager = (ViewPager) activity.findViewById(R.id.viewPager);
                                // The pager is looked up by id in the activity, and if the layout
                                // has none the click is dropped.
                                if (viewPager == null) {
                                    return;
                                }
                                viewPager.setCurrentItem(nextPosition, true);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
    }
}
