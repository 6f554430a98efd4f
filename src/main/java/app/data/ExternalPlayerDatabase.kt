package app.data

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass

/**
 * The external players the user added (app name and package), in table_external_player.
 * Column 1 is appname (read by index in ExternalPlayerSaver).
 */
class ExternalPlayerDatabase(context: Context?) :
    SQLiteOpenHelper(context, "external_player_database.db", null, 1) {

    /** The handle most recently opened here; callers outside also open and close it. */
    @JvmField
    var database: SQLiteDatabase? = null

    /** Second name of [database]. */
    var db: SQLiteDatabase?
        get() = database
        set(value) {
            database = value
        }

    @JvmField
    val tableName = "table_external_player"

    public override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName(id INTEGER PRIMARY KEY AUTOINCREMENT, appname TEXT, packagename TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $tableName")
        onCreate(db)
    }

    /** Every stored player, oldest first. */
    val externalPlayers: ArrayList<ExternalPlayerModelClass>
        get() {
            val list = ArrayList<ExternalPlayerModelClass>()
            var cursor: Cursor? = null
            try {
                database = readableDatabase
                cursor = database?.rawQuery("SELECT * FROM $tableName ORDER BY id", null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val model = ExternalPlayerModelClass()
                        model.appName = cursor.getString(cursor.getColumnIndexOrThrow("appname"))
                        model.packageName = cursor.getString(cursor.getColumnIndexOrThrow("packagename"))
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

    fun getAllPlayers(): ArrayList<ExternalPlayerModelClass> = externalPlayers

    /** Removes the players with package [packageName]; returns the number of rows deleted. */
    fun deleteByPackage(packageName: String?): Int {
        var count = 0
        try {
            database = writableDatabase
            count = database?.delete(tableName, "packagename=?", arrayOf(packageName ?: "")) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
        return count
    }

    /** Removes the players named [appName]; returns the number of rows deleted. */
    fun deletePlayer(appName: String?): Int {
        var count = 0
        try {
            database = writableDatabase
            count = database?.delete(tableName, "appname=?", arrayOf(appName ?: "")) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
        return count
    }
}
