package app.adapters

import android.content.ContentValues
import android.content.Context
import android.widget.ImageView
import app.data.AppPreferences
import app.data.CategoryDb
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel

/**
 * Locks or unlocks one category for the current profile (row in table_parental_control keyed by
 * userid, category_id and category_type), then flips model.flagged and swaps the row icon
 * between the lock (ic_password) and the open lock (ic_unlock).
 */
fun Context.parentalLock(model: CategoryModel, icon: ImageView?) {
    val userId = AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
    val type = model.categoryType ?: ""
    try {
        val db = CategoryDb(this).writableDatabase
        if (model.flagged) {
            db.delete(
                "table_parental_control",
                "userid=? AND category_id=? AND category_type=?",
                arrayOf(userId, model.categoryId ?: "", type)
            )
        } else {
            val values = ContentValues()
            values.put("userid", userId)
            values.put("category_id", model.categoryId)
            values.put("category_type", type)
            values.put("category_name", model.categoryName)
            db.insert("table_parental_control", null, values)
        }
        db.close()
        model.flagged = !model.flagged
        app.ui.dialog.resetCategoryCacheByType(type) // the type's category list shows or hides it now
        icon?.setImageDrawable(getDrawable(if (model.flagged) R.drawable.ic_password else R.drawable.ic_unlock))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
