/*
 * Compares an old and a new list of StreamDataModel for DiffUtil, matching items by equals() and
 * contents by streamId, and returns the new model in a Bundle when the two models at a pair of
 * positions are unequal.
 */
package app.diff

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class StreamDataDiffCallback(
    private val newList: ArrayList<StreamDataModel>,
    private val oldList: ArrayList<StreamDataModel>
) :
    DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].streamId == newList[newItemPosition].streamId
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val diff = Bundle()
        if (oldList[oldItemPosition] != newList[newItemPosition]) {
            diff.putParcelable("model", newList[newItemPosition])
        }
        // The Bundle stays empty when the two models are equal, so null is returned and no payload
        // is sent.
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
