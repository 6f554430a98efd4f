package app.ui.dialog

import android.app.Dialog
import app.adapters.CategoryAdapter
import com.zenvizo.xtreamproiptv.models.CategoryModel

/**
 * Passes a pick made in a list dialog on to [callback] and closes the [dialog].
 */
class DialogCallbackWrapper(
    private val callback: CategoryAdapter.CategoryClickListener?,
    private val dialog: Dialog?
) : CategoryAdapter.CategoryClickListener {

    /** For lists whose adapter acts on the pick itself and only needs the dialog closed. */
    constructor(dialog: Dialog?) : this(null, dialog)

    override fun onCategorySelected(category: CategoryModel) {
        callback?.onCategorySelected(category)
        dismiss()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}

/** The season picker's name for [DialogCallbackWrapper]. */
typealias UserAdapter = DialogCallbackWrapper
