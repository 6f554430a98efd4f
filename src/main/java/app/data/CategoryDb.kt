package app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel

/**
 * Parental control store: the locked categories of each profile (table_parental_control) and each
 * profile's parental PIN (table_parental_controls_password). Rows belong to the profile stored
 * under prefs "userId" ("-1" when none).
 */
class CategoryDb(context: Context?) : SQLiteOpenHelper(context, "parental_control.db", null, 1) {

    /** The handle most recently opened here; callers outside also open and close it. */
    @JvmField
    var database: SQLiteDatabase? = null

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE_PARENTAL_CONTROL)
        db.execSQL(CREATE_TABLE_PASSWORD)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_PARENTAL_CONTROL")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_PASSWORD")
        onCreate(db)
    }

    private fun currentUserId(): String =
        AppPreferences.prefs?.getString("userId", "-1") ?: "-1"

    /** Drops both tables and creates them empty (used when all stored data is wiped). */
    fun resetTable() {
        try {
            database = writableDatabase
            database?.execSQL("DROP TABLE IF EXISTS $TABLE_PARENTAL_CONTROL")
            database?.execSQL("DROP TABLE IF EXISTS $TABLE_PASSWORD")
            database?.let { onCreate(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }

    /** Deletes every locked category and every PIN (before a restore). */
    fun clearTable() {
        try {
            database = writableDatabase
            database?.delete(TABLE_PARENTAL_CONTROL, null, null)
            database?.delete(TABLE_PASSWORD, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }

    /**
     * Locked categories. "all" returns the rows of every profile and type (backup); any other
     * type returns the current profile's rows of that category_type, or all its rows when [type]
     * is empty. [allUsers] drops the profile condition.
     */
    fun getCategories(type: String, allUsers: Boolean): ArrayList<CategoryModel>? {
        val list = ArrayList<CategoryModel>()
        var cursor: Cursor? = null
        try {
            database = readableDatabase
            val where = ArrayList<String>()
            val args = ArrayList<String>()
            if (type != "all") {
                if (!allUsers) {
                    where.add("userid=?"); args.add(currentUserId())
                }
                if (type.isNotEmpty()) {
                    where.add("category_type=?"); args.add(type)
                }
            }
            cursor = database?.query(
                TABLE_PARENTAL_CONTROL, null,
                if (where.isEmpty()) null else where.joinToString(" AND "),
                if (args.isEmpty()) null else args.toTypedArray(), null, null, null
            )
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val model = CategoryModel()
                    model.userId = cursor.getString(cursor.getColumnIndexOrThrow("userid")) ?: "-1"
                    model.categoryId = cursor.getString(cursor.getColumnIndexOrThrow("category_id"))
                    model.categoryType = cursor.getString(cursor.getColumnIndexOrThrow("category_type"))
                    model.categoryName = cursor.getString(cursor.getColumnIndexOrThrow("category_name"))
                    model.flagged = true
                    list.add(model)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            database?.close()
        }
        return list
    }

    /**
     * With [isPassword] true, stores [model]'s password as the current profile's PIN (replacing
     * any earlier one); otherwise locks the category [model] names for the current profile.
     */
    fun saveCategory(model: CategoryModel, isPassword: Boolean): Long {
        var result = -1L
        try {
            database = writableDatabase
            val userId = currentUserId()
            val values = ContentValues()
            values.put("userid", userId)
            if (isPassword) {
                values.put("password", model.password)
                database?.delete(TABLE_PASSWORD, "userid=?", arrayOf(userId))
                result = database?.insert(TABLE_PASSWORD, null, values) ?: -1L
            } else {
                values.put("category_id", model.categoryId)
                values.put("category_type", model.categoryType)
                values.put("category_name", model.categoryName)
                result = database?.insert(TABLE_PARENTAL_CONTROL, null, values) ?: -1L
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
        return result
    }

    /**
     * True when the current profile (every profile with [allUsers]) has locked the category
     * [categoryId] of [type].
     */
    fun isLocked(categoryId: String?, type: String?, allUsers: Boolean): Boolean {
        if (categoryId == null) return false
        var locked = false
        try {
            database = readableDatabase
            val args = ArrayList<String>()
            var query = "SELECT COUNT(*) FROM $TABLE_PARENTAL_CONTROL WHERE category_id=?"
            args.add(categoryId)
            if (type != null) {
                query += " AND category_type=?"; args.add(type)
            }
            if (!allUsers) {
                query += " AND userid=?"; args.add(currentUserId())
            }
            locked = DatabaseUtils.longForQuery(database, query, args.toTypedArray()) > 0
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
        return locked
    }

    fun isCategoryLocked(categoryId: String?, type: String?, allUsers: Boolean): Boolean =
        isLocked(categoryId, type, allUsers)

    fun isCategorySaved(categoryId: String?, type: String?, allUsers: Boolean): Boolean =
        isLocked(categoryId, type, allUsers)

    /** The current profile's parental PIN, or [defaultValue] when none is stored. */
    fun getPassword(defaultValue: String): String {
        var password = defaultValue
        var cursor: Cursor? = null
        try {
            database = readableDatabase
            cursor = database?.query(
                TABLE_PASSWORD, arrayOf("password"), "userid=?", arrayOf(currentUserId()),
                null, null, null, "1"
            )
            if (cursor != null && cursor.moveToFirst()) {
                password = cursor.getString(0) ?: defaultValue
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            database?.close()
        }
        return password
    }

    fun getStoredPassword(defaultValue: String): String = getPassword(defaultValue)

    fun getParentalPin(defaultValue: String): String = getPassword(defaultValue)

    fun getParentalPassword(defaultValue: String): String = getPassword(defaultValue)

    companion object {
        const val TABLE_PARENTAL_CONTROL = "table_parental_control"
        const val TABLE_PASSWORD = "table_parental_controls_password"
        private const val CREATE_TABLE_PARENTAL_CONTROL =
            "CREATE TABLE IF NOT EXISTS $TABLE_PARENTAL_CONTROL(userid TEXT, category_id TEXT, category_type TEXT, category_name TEXT)"
        private const val CREATE_TABLE_PASSWORD =
            "CREATE TABLE IF NOT EXISTS $TABLE_PASSWORD(userid TEXT, password TEXT)"

        private var instance: CategoryDb? = null

        @JvmStatic
        fun getInstance(): CategoryDb {
            if (instance == null) {
                instance = CategoryDb(AppActivity.appContext)
            }
            return instance!!
        }
    }
}
