/*
 * Stores programme-guide rows in one SQLite table, epg, each with a title, start and stop text, a
 * description and a channel id under an integer key. The shared helper is built on the first
 * getInstance call from the app context, and the table is created when the file is first opened.
 */
package app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zenvizo.xtreamproiptv.activities.AppActivity

class EpgDatabase(context: Context?) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    var database: SQLiteDatabase? = null

    var createTableSql =
        ("CREATE TABLE IF NOT EXISTS epg(id_epg_auto INTEGER PRIMARY KEY,title TEXT,start TEXT,stop TEXT,description TEXT,channel_id TEXT)")

    companion object {
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "epgdatabase.db"
        private var instance: EpgDatabase? = null
        fun getInstance(): EpgDatabase {
            if (instance == null) {
                instance = EpgDatabase(AppActivity.appContext)
            }
            return instance!!
        }
    }


    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    fun closeDatabase() {
        // Nothing happens when no handle was stored in database or it is already closed.
        if (database != null && database!!.isOpen)
            database!!.close()
    }


}
