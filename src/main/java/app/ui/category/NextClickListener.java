package app.ui.category;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class NextClickListener implements View.OnClickListener {
    public final CategoryDialog owner;

    public NextClickListener(CategoryDialog categoryDialog) {
        this.owner = categoryDialog;
    }

    @Override
    public final void onClick(View view) {
        CategoryDialog this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Wrap around after the last category
        if (this$0.selectedIndex >= this$0.categoriesList.size() - 1) {
            // With 5 categories, index 4 returns to 0; an empty list also yields 0 because the
            // bound is -1.
            this$0.selectedIndex = 0;
        } else {
            this$0.selectedIndex++;
        }
        // The category at the new index becomes the selection and its channels are loaded.
        if (!this$0.categoriesList.isEmpty()) {
            this$0.selectedCategory = this$0.categoriesList.get(this$0.selectedIndex);
            this$0.setupCategoryList();
            this$0.refreshStreams();
        }
    }
}
