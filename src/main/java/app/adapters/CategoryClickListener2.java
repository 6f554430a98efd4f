/*
 * Handles a tap on a category row by launching the stream-with-category screen. The adapter
 * supplies the context and the category type, and the chosen model travels to that screen as an
 * intent extra.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import kotlin.jvm.internal.Intrinsics;

/** Opens StreamWithCatActivity for category. */
public final class CategoryClickListener2 implements View.OnClickListener {
    public final MovieCategoryAdapter owner;
    public final CategoryModel category;
    public final CategoryModel selected;

    public CategoryClickListener2(MovieCategoryAdapter owner, CategoryModel category, CategoryModel selected) {
        this.owner = owner;
        this.category = category;
        this.selected = selected;
    }

    @Override
    public void onClick(View view) {
        MovieCategoryAdapter owner = this.owner;
        CategoryModel model = this.category;
        CategoryModel selectCategory = this.selected;
        Intent intent = new Intent(owner.context, StreamWithCatActivity.class);
        // Tags the clicked category with the adapter's type before the screen opens. This changes
        // the shared model instance itself.
        model.categoryType = owner.type;
        // The extra carries the selected model, which is passed in apart from the clicked
        // category, and the receiving screen reads it under the key "model".
        intent.putExtra("model", selectCategory);
        owner.context.startActivity(intent);
    }
}
