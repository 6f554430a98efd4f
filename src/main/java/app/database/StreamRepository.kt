/*
 * Reads stream and category data from the local SQLite database through the StreamDatabaseHelper
 * singleton, and through the recent-watch database for a user's history. loadCategories picks a
 * query from the category and stream type and reads each row into a CategoryModel. For live, movie
 * and series types it then narrows the list with filterCategories. Before reading, loadCategories
 * and countStreams both store the readable database in the helper's shared database field and go
 * through that field afterwards. The queryEntries and queryStreams methods only pass their
 * arguments on to the helper.
 */
package app.database

import android.database.Cursor
import android.database.DatabaseUtils
import android.util.Log
import app.data.AppPreferences
import app.data.RecentWatchDatabase
import app.data.SqlQueries
import app.data.StreamDatabaseHelper
import app.ui.dialog.filterCategories
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class StreamRepository {

    fun fetchUserData(userId: String): ArrayList<StreamDataModel> =
        RecentWatchDatabase.getInstance().getRecentWatches(userId)

    /**
     * Archive types read the live categories, and playlist types read table_playlist_categories
     * scoped to the stored user. Any other catType is matched exactly against category_type. If an
     * exception is thrown, the rows gathered so far are returned unfiltered.
     */
    suspend fun loadCategories(catType: String, streamType: String): ArrayList<CategoryModel> {
        val db = StreamDatabaseHelper.getInstance()
        var list = ArrayList<CategoryModel>()
        val readableDatabase = db.readableDatabase
        // Later steps, including the closing in finally, act on this shared field rather than on
        // the local reference.
        db.database = readableDatabase
        var cursor: Cursor? = null
        try {
            readableDatabase?.beginTransaction()
            // Values are bound as selection arguments instead of being spliced into the SQL
            var args: Array<String>? = null
            val query = when (catType) {
                "tv_archive_category", "tv_archive" ->
                    "SELECT * FROM table_categories WHERE category_type ='live'"
                "playlist_category", "playlist" -> when (streamType) {
                    "all" -> "SELECT * FROM table_playlist_categories"
                    "series", "live", "movie" -> {
                        // If the preferences or the key are missing, the user id falls back to
                        // "-1", so only rows stored with userid "-1" match.
                        val userId = AppPreferences.sharedPreferences?.getString("userId", "-1") ?: "-1"
                        // For example, streamType "movie" binds ["<userId>", "movie"] to the two
                        // placeholders in order.
                        args = arrayOf(userId, streamType)
                        "SELECT * FROM table_playlist_categories WHERE userid=? AND category_type=?"
                    }
                    else -> {
                        val userId = AppPreferences.sharedPreferences?.getString("userId", "-1") ?: "-1"
                        args = arrayOf(userId)
                        "SELECT * FROM table_playlist_categories WHERE userid=?"
                    }
                }
                else -> {
                    args = arrayOf(catType)
                    "SELECT * FROM table_categories WHERE category_type =?"
                }
            }
            Log.i("query", "$catType $query")
            cursor = db.database?.rawQuery(query, args)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val categoryModel = CategoryModel()
                    // The userid column is read only for playlist types, since only those rows
                    // come from table_playlist_categories.
                    if (catType == "playlist_category" || catType == "playlist") {
                        categoryModel.userId = cursor.getString(cursor.getColumnIndex("userid"))
                    }
                    categoryModel.categoryType = cursor.getString(cursor.getColumnIndex("category_type"))
                    categoryModel.categoryId = cursor.getString(cursor.getColumnIndex("category_id"))
                    categoryModel.categoryName = cursor.getString(cursor.getColumnIndex("category_name"))

                    list.add(categoryModel)
                } while (cursor.moveToNext())
            }
            // The transaction is marked successful before filtering, so a failure in
            // filterCategories still ends it cleanly in finally.
            db.database?.setTransactionSuccessful()
            // Archive and playlist lists skip this step and are returned in cursor order as read.
            when (catType) {
                "live_category", "live", "movie_category", "movie", "series_category",
                "series" -> {
                    if (list.isNotEmpty()) {
                        list = list.filterCategories(catType, false)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The cursor, the transaction and the database are released on every path, including
            // after a thrown query.
            cursor?.close()
            db.database?.endTransaction()
            db.database?.close()
        }
        return list
    }

    /**
     * Runs the SQL from SqlQueries.buildCountQuery and takes the first column of the first row as
     * a count truncated to Int. Any exception, including a query that returns no rows, yields 0.
     */
    fun countStreams(categoryId: String?, type: String, streamType: String): Int {
        val db = StreamDatabaseHelper.getInstance()
        // Unlike loadCategories, this method leaves the database open after counting.
        db.database = db.readableDatabase
        var countNumber = 0
        try {
            val query = SqlQueries.buildCountQuery(categoryId, type, streamType)
            countNumber = DatabaseUtils.longForQuery(db.database, query, null).toInt()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return countNumber
    }

    fun queryEntries(categoryId: String?, order: String, streamId: String): Boolean {
        return StreamDatabaseHelper.getInstance().hasStreams(categoryId, order, streamId)
    }

    fun queryStreams(categoryId: String?, order: String, streamId: String?): ArrayList<StreamDataModel> {
        return StreamDatabaseHelper.getInstance().queryStreams(categoryId, order, streamId)
    }


}
