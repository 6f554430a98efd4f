/*
 * Builds the category list for a category type and marks the ones under parental control before
 * posting it to the view model. Categories come from the stream database, and a pseudo-category
 * with id "-2" is added when queryEntries returns true for that id. Parental rows are then read
 * from a separate category database inside a transaction. Matching ids set the flagged field
 * before the list is published.
 */
package app.progress

import android.database.Cursor
import app.data.AppPreferences
import app.data.CategoryDb
import app.data.StreamDatabaseHelper
import com.zenvizo.xtreamproiptv.models.CategoryModel

class ParentalCategoryCoroutine(
    private val viewModel: StreamCatViewModel,
    private val categoryType: String,
    private val queryNull: String,
    private val categoryId: Boolean
) {
    suspend operator fun invoke() {
    val categories = ArrayList<CategoryModel>()
    val repository = viewModel.repository
    val dbRepo = StreamDatabaseHelper.getInstance()
    categories.addAll(dbRepo.queryCategories(categoryType, categoryType, categoryId))
    categories.forEach {
        repository.queryEntries(it.categoryId, categoryType, categoryType)
    }
    //UnCategorise
    if (repository.queryEntries("-2", categoryType, categoryType)) {
        val category = CategoryModel()
        category.categoryName = "UnCategories"
        category.categoryId = "-2"
        categories.add(category)
    }

    // With no categories the empty list is posted, so the screen leaves its loading state.
    if (categories.isEmpty()) {
        viewModel.categories.value = categories
        return
    }

    val db = CategoryDb.getInstance()
    val parentalCategories = ArrayList<CategoryModel>()
    // The transaction, the query and the cleanup in finally all use db.database as set here.
    db.database = db.readableDatabase

    db.database?.beginTransaction()

    // If the preferences or the key are missing, the user id falls back to "-1".
    val userId: String = AppPreferences.sharedPreferences?.getString("userId","-1") ?: "-1"

    // With "all", rows for every user and type are read without arguments, and an empty type
    // filters by user only.
    val query = when {
        categoryType == "all" -> {
            "SELECT * FROM table_parental_control"
        }
        categoryType.isNotEmpty() -> {
            "SELECT * FROM table_parental_control WHERE userid=? AND category_type=?"
        }
        else -> {
            "SELECT * FROM table_parental_control WHERE userid=?"
        }
    }
    // Values are bound as arguments instead of being joined into the SQL text
    val queryArgs: Array<String>? = when {
        categoryType == "all" -> null
        categoryType.isNotEmpty() -> arrayOf(userId, categoryType)
        else -> arrayOf(userId)
    }
    var cursor: Cursor? = null
    try {
        cursor = db.database?.rawQuery(query, queryArgs)

        if (cursor != null && cursor.moveToFirst()) {
            do {
                val model = CategoryModel()
                model.categoryType = cursor.getString(cursor.getColumnIndex("category_type"))
                model.categoryId = cursor.getString(cursor.getColumnIndex("category_id"))
                model.categoryName = cursor.getString(cursor.getColumnIndex("category_name"))
                model.userId = cursor.getString(cursor.getColumnIndex("userid"))
                parentalCategories.add(model)
            } while (cursor.moveToNext())
        }
        // This runs only if the loop ends without throwing, while finally always closes the cursor
        // and the database.
        db.database?.setTransactionSuccessful()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        cursor?.close()
        db.database?.endTransaction()
        db.database?.close()
    }

    // Matching uses categoryId alone, so a parental row with id "12" flags every category whose id
    // is "12".
    if (parentalCategories.isNotEmpty()) {
        parentalCategories.forEach {model->
            categories.forEach {
                if (model.categoryId == it.categoryId) {
                    it.flagged = true
                }
            }
        }
    }
    viewModel.categories.value = categories
}
}
