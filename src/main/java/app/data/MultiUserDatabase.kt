/*
 * Keeps saved login profiles in the multi_users table, each keyed by a generated text userid. All
 * callers share one helper from getInstance. Every method opens its own readable or writable
 * handle and closes it in finally before returning, so no handle stays open between calls. Lookups
 * bind the profile's name, username, password, url and type as query arguments and match on all
 * five. Upgrading from a version below 3 wipes the table and logs the user out.
 */
package app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.ui.dialog.logoutAndOpenEnter
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import java.util.Random
import java.util.UUID

class MultiUserDatabase(context: Context?): SQLiteOpenHelper(context,"MultiUsers.db",null, 3) {


    /**
     * Holds the last handle a method opened; it is already closed once that method returns.
     */
    var database: SQLiteDatabase? = null
    /**
     * Kept so onUpgrade has a context to pass to logoutAndOpenEnter.
     */
    var context : Context? = null

    init {
        this.context = context
    }

    /**
     * userid is the primary key, so a second row with the same userid is rejected; insert reports
     * that by returning -1 rather than throwing.
     */
    var createTableSql =
        ("CREATE TABLE IF NOT EXISTS multi_users(auto_id INTEGER ,name TEXT,username TEXT,password TEXT,type TEXT,image TEXT,userid TEXT PRIMARY KEY,url TEXT)")

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any install older than version 3 loses every stored profile: the table is dropped and
        // rebuilt empty before logoutAndOpenEnter runs.
        if (oldVersion < 3) {
            try {
                db.execSQL("DROP TABLE IF EXISTS multi_users")
                onCreate(db)
                logoutAndOpenEnter(context)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    companion object {
        private var instance: MultiUserDatabase? = null

        fun getInstance(): MultiUserDatabase {
            if (instance == null) {
                instance = MultiUserDatabase(AppActivity.appContext)
            }
            return instance!!
        }
    }

    fun insertUser(model: MultiUserDBModel) {
        // The handle is opened outside try, so a failure to open reaches the caller, while insert
        // errors are only printed.
        database = writableDatabase
        try {
            val contentValues = ContentValues()
            // User id: a random UUID plus a number below 100, with the dashes removed
            val randomId = UUID.randomUUID().toString() + Random().nextInt(100)
            var id = ""
            // UUID.toString always contains dashes, so id is always replaced here and is never
            // left empty.
            if (randomId.contains("-")) {
                id = randomId.replace("-", "")
            }
            contentValues.put("userid",id)
            contentValues.put("username", model.username)
            contentValues.put("password", model.password)
            contentValues.put("url", model.url)
            contentValues.put("name", model.name)
            contentValues.put("type", model.type)
            database?.insert("multi_users", null, contentValues)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }

    fun userExists(model: MultiUserDBModel): Boolean{
        val query="SELECT  * FROM multi_users WHERE username = ?" +
                " AND name = ?" +
                " AND password = ?" +
                " AND url = ?" +
                " AND type = ?"
        // String templates turn a null field into the text "null", so such a field matches only
        // that literal value.
        val args = arrayOf("${model.username}", "${model.name}", "${model.password}", "${model.url}", "${model.type}")

        Log.i("query"," $query")
        var cursor: Cursor? = null
        var counts = 0
        try {
            database = readableDatabase
            cursor = database?.rawQuery(query, args)
            counts = if (cursor == null) 0 else cursor.count
        } catch (e: SQLException) {
            // A failed query counts as no match; finally still closes the cursor and the handle.
            return false
        } finally {
            cursor?.close()
            database?.close()
        }
        return counts > 0
    }


    /**
     * Removes every saved profile by dropping the table and recreating it empty.
     */
    fun resetTable() {
        try {
            database = writableDatabase
            database?.let {
                it.execSQL("DROP TABLE IF EXISTS multi_users")
                onCreate(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }


    fun getUsers(): ArrayList<MultiUserDBModel> {
        val list =
            ArrayList<MultiUserDBModel>()
        val database = readableDatabase
        // The transaction is marked successful only after the loop finishes; endTransaction in
        // finally ends it either way.
        database?.beginTransaction()
        val query = "SELECT *FROM multi_users"
        Log.i("query", "MultiUser $query")
        var cursor : Cursor? = null
        try {
             cursor = database?.rawQuery(query,null)

            // On an empty table moveToFirst returns false and an empty list comes back.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val db = MultiUserDBModel()
                    db.userId = cursor.getString(cursor.getColumnIndex("userid"))
                    db.password = cursor.getString(cursor.getColumnIndex("password"))
                    db.username = cursor.getString(cursor.getColumnIndex("username"))
                    // Only name is defaulted, to an empty string; the other fields keep a null
                    // column value.
                    db.name = cursor.getString(cursor.getColumnIndex("name"))?:""
                    db.url = cursor.getString(cursor.getColumnIndex("url"))
                    db.type = cursor.getString(cursor.getColumnIndex("type"))

                    list.add(db)
                } while (cursor.moveToNext())
            }
            cursor?.close()

            database?.setTransactionSuccessful()
        } catch (e: Exception) {
            // On failure the rows already read are still returned.
            e.printStackTrace()
            Log.e("MultiUserDatabase", "getuser()->$e")
        } finally {
            cursor?.close()
            database?.endTransaction()
            database?.close()
        }
        return list
    }

    fun getUserId(model: MultiUserDBModel): String {
        // Stays "-1" when no row matches; a query error also returns "-1".
        var str = "-1"
        val query="SELECT  * FROM multi_users WHERE  name = ? " +
                "AND username = ?" +
                " AND password = ?" +
                " AND url = ?" +
                " AND type = ? " +
                "LIMIT 1"
        // These arguments follow this query's placeholder order, with name first, which differs
        // from the order in userExists.
        val args = arrayOf("${model.name}", "${model.username}", "${model.password}", "${model.url}", "${model.type}")
        Log.i("query"," $query")
        var cursor:Cursor? = null
        try {
            database = readableDatabase
            cursor = database?.rawQuery(query, args)
            // With LIMIT 1 the loop reads at most one row, so the result is the userid of the
            // first match.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    str = cursor.getString(cursor.getColumnIndex("userid"))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            return "-1"
        } finally {
            cursor?.close()
            database?.close()
        }
        return str
    }



}
