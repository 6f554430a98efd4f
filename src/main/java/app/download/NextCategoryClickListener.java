/*
 * Click listener that moves the live player to the next category, wrapping from the last back to
 * the first. It then asks the activity to load that category.
 */
package app.download;

import android.view.View;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class NextCategoryClickListener implements View.OnClickListener {
    public final StreamLivePlayerActivity activity;
    public NextCategoryClickListener(StreamLivePlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        StreamLivePlayerActivity activity = this.activity;
        // Clicks while a category is loading are ignored, so the index can't move mid-load.
        if (!activity.categoryLoading) {
            int count = activity.categoryIndex;
            ArrayList<CategoryModel> arrayList = activity.categoryList;
            // This throws NullPointerException if no category list has been loaded yet.
            Objects.requireNonNull(arrayList);
            // With 5 categories, index 4 goes to 0 rather than 5.
            if (count == arrayList.size() - 1) {
                activity.categoryIndex = 0;
            } else {
                activity.categoryIndex++;
            }

            activity.loadCategories(false, false);
        }
    }
}
