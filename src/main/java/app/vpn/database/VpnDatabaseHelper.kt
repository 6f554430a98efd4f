/*
 * Opens vpndatabase.db at schema version 3 and creates vpntable when the file is first created.
 * Upgrades leave the schema as it is. insertVpn writes one row and closes the connection. The
 * shared database field holds the most recently opened connection, and VpnDeleteListener also
 * assigns it.
 */
package app.vpn.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zenvizo.xtreamproiptv.vpn.models.VpnModel

class VpnDatabaseHelper(context: Context?) : SQLiteOpenHelper(context, "vpndatabase.db", null, 3)
{
    var database: SQLiteDatabase?=null
    /**
     * createTableSql is initialised during construction, so it is already set when onCreate runs
     * on the first writableDatabase access.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    var createTableSql =
        "CREATE TABLE IF NOT EXISTS vpntable(id INTEGER PRIMARY KEY,filename TEXT,filepath TEXT,username TEXT,name TEXT,user_id_referred TEXT,certificate_type TEXT,authentication_type TEXT,file_url TEXT,profilename TEXT)"

    /**
     * Maps username to filename, password to filepath, profile to username, remark to name, and
     * region to certificate_type. The id comes from the INTEGER PRIMARY KEY, and other columns
     * stay null. Returns the new row id, -1 if insert fails, or 0 if an exception is thrown.
     */
    fun insertVpn(vpnModel: VpnModel): Long {
        var result: Long = 0
        try {
            database = writableDatabase
            val values = ContentValues()
            values.put("filename", vpnModel.username)
            values.put("filepath", vpnModel.password)
            values.put("username", vpnModel.profile)
            values.put("name", vpnModel.remark)
            values.put("certificate_type", vpnModel.region)
            database?.let { result = it.insert("vpntable", null, values) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The connection is closed even when the insert throws.
            database?.close()
        }
        return result
    }

}
