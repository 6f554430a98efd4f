/*
 * Lets DiffUtil compare an old and a new list of FileModel: two positions hold the same item when
 * equals() holds, the same contents when their ids match, and an unequal pair yields a Bundle
 * carrying the new model as its payload.
 */
package app.diff

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

/**
 * The argument order is new list, then old list, so swapping them reverses the diff.
 */
class FileModelDiffCallback(
    private val newList: ArrayList<FileModel>,
    private val oldList: ArrayList<FileModel>
) :
    DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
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
