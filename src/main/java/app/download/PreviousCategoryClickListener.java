/*
 * Click listener that moves the live player to the previous category, wrapping from the first to
 * the last. It then asks the activity to load it.
 */
package app.download;

import android.view.View;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class PreviousCategoryClickListener implements View.OnClickListener {
    public final StreamLivePlayerActivity activity;

    public PreviousCategoryClickListener(StreamLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StreamLivePlayerActivity activity = this.activity;
        // Ignored while a category is loading, so the index stays put mid-load.
        if (!activity.categoryLoading) {
            int count = activity.categoryIndex;
            ArrayList<CategoryModel> arrayList = activity.categoryList;
            // This throws NullPointerException if the category list was never loaded.
            Objects.requireNonNull(arrayList);
            // Wrap around to the last category
            if (count == 0) {
                // With 5 categories, index 0 becomes 4, since size minus one is the last valid
                // index.
                activity.categoryIndex = arrayList.size() - 1;
            } else {
                activity.categoryIndex--;
            }

            activity.loadCategories(false, false);
        }
    }
}
