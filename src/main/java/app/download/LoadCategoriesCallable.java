/*
 * Callable that works in one of two modes on the live player's state and returns whether anything
 * was found. In list mode it rebuilds the category list from the database, keeping only categories
 * that have streams, adding an "UnCategories" entry at the end and a "FAVORITES" entry at the
 * front when those have streams. In the other mode it takes the category at the activity's index,
 * shows its name as the title and loads its streams into the activity. Results are written
 * straight onto the activity's fields, and the Boolean tells the caller whether the list is
 * non-empty.
 */
package app.download;

import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.data.StreamDatabaseHelper;

public final class LoadCategoriesCallable implements Callable<Boolean> {
    /**
     * True rebuilds the category list; false loads the streams of the category at the activity's
     * current index.
     */
    public final boolean loadLists;
    public final StreamLivePlayerActivity activity;

    public LoadCategoriesCallable(boolean loadLists, StreamLivePlayerActivity activity) {
        this.loadLists = loadLists;
        this.activity = activity;
    }

    @Override
    public Boolean call() {
        StreamLivePlayerActivity activity = this.activity;
        boolean result = false;

        if (loadLists) {
            try {
                // The list is replaced before it is filled, so categories from an earlier load
                // never remain.
                activity.categoryList = new ArrayList<>();
                ArrayList<CategoryModel> allLiveCategories = new StreamDatabaseHelper(activity).queryCategories("live", "live", true);
                if (!allLiveCategories.isEmpty()) {
                    for (CategoryModel categoryModel : allLiveCategories) {
                        // Only categories for which hasStreams returns true are kept, so empty
                        // live categories don't appear.
                        if (new StreamDatabaseHelper(activity).hasStreams(categoryModel.categoryId, "live", "live")) {
                            ArrayList<CategoryModel> arrayList = activity.categoryList;
                            if (arrayList != null) {
                                arrayList.add(categoryModel);
                            }
                        }
                    }
                }

                if (new StreamDatabaseHelper(activity).hasStreams("-2", "live", "live")) {
                    CategoryModel categoryModel2 = new CategoryModel();
                    categoryModel2.categoryName = "UnCategories";
                    categoryModel2.categoryId = "-2";
                    ArrayList<CategoryModel> arrayList2 = activity.categoryList;
                    if (arrayList2 != null) {
                        arrayList2.add(categoryModel2);
                    }
                }

                if (new StreamDatabaseHelper(activity).hasStreams("-3", "favourite", "live")) {
                    CategoryModel categoryModel3 = new CategoryModel();
                    categoryModel3.categoryName = "FAVORITES";
                    categoryModel3.categoryId = "-3";
                    ArrayList<CategoryModel> arrayList3 = activity.categoryList;
                    if (arrayList3 != null) {
                        // Index 0 puts FAVORITES first. For example, kept categories A and B plus
                        // both extras give FAVORITES, A, B, UnCategories.
                        arrayList3.add(0, categoryModel3);
                    }
                }

                ArrayList<CategoryModel> arrayList4 = activity.categoryList;
                result = !(arrayList4 == null || arrayList4.isEmpty());
            } catch (Exception e) {
                // A failure leaves the result false, with whatever was added to the list so far.
                e.printStackTrace();
            }
        } else {
            ArrayList<CategoryModel> arrayList5 = activity.categoryList;
            activity.currentCategory = arrayList5 == null ? null : arrayList5.get(activity.categoryIndex);
            TextView textView = activity.findViewById(R.id.tvTitle);
            if (textView != null) {
                CategoryModel categoryModel4 = activity.currentCategory;
                String str = categoryModel4 == null ? null : categoryModel4.categoryName;
                // A missing category or name shows an empty title rather than null.
                if (str == null) {
                    str = "";
                }
                textView.setText(str);
            }

            StreamDatabaseHelper streamDatabaseHelper = new StreamDatabaseHelper(activity);
            CategoryModel categoryModel5 = activity.currentCategory;
            activity.streamList = streamDatabaseHelper.queryStreams(categoryModel5 == null ? null : categoryModel5.categoryId, "live", "live");
            // The result is true only if the category has at least one stream.
            result = !activity.streamList.isEmpty();
        }

        return Boolean.valueOf(result);
    }
}
