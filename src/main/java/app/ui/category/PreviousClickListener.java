/*
 * Moves the category dialog's selection back by one, wrapping from the first category to the last.
 * It then loads the newly selected category.
 */
package app.ui.category;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PreviousClickListener implements View.OnClickListener {
    public final CategoryDialog owner;

    public PreviousClickListener(CategoryDialog categoryDialog) {
        this.owner = categoryDialog;
    }

    @Override
    public final void onClick(View view) {
        CategoryDialog this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        int i = this$0.selectedIndex;
        // Wrap-around example: with 5 categories and index 0, the new index is 4. From index 3,
        // the new index is 2.
        if (i == 0) {
            this$0.selectedIndex = this$0.categoriesList.size() - 1;
        } else {
            int i2 = i - 1;
            this$0.selectedIndex = i2;
            // This clamp raises any index below 0 to 0 after the decrement.
            if (i2 < 0) {
                this$0.selectedIndex = 0;
            }
        }
        // The category at the new index becomes the selection and its channels are loaded.
        if (!this$0.categoriesList.isEmpty()) {
            this$0.selectedCategory = this$0.categoriesList.get(this$0.selectedIndex);
            this$0.setupCategoryList();
            this$0.refreshStreams();
        }
    }
}
