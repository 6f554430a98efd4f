/*
 * Tells DiffUtil how an old and a new list of CategoryModel differ, so an adapter can update only
 * changed rows; items match when equals() holds, contents match on categoryId, and a changed
 * item's new model is sent in a Bundle payload.
 */
package app.diff

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.zenvizo.xtreamproiptv.models.CategoryModel

/**
 * The new list is the first argument and the old list the second, so swapping them reverses every
 * reported change.
 */
class CategoryDiffCallback(
    private val newList: ArrayList<CategoryModel>,
    private val oldList: ArrayList<CategoryModel>
) :
    DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].categoryId == newList[newItemPosition].categoryId
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val diff = Bundle()
        if (oldList[oldItemPosition] != newList[newItemPosition]) {
            diff.putParcelable("model", newList[newItemPosition])
        }
        return if (diff.size() == 0) {
            null
        } else diff
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }
}
