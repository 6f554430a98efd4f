package app.listeners

import android.content.ContentValues
import android.database.Cursor
import app.callbacks.OpenCloseListener
import app.data.ExternalPlayerDatabase
import app.ui.dialog.CustomToast
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.activities.ShowExternalPlayerListActivity
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass

/**
 * Adds the player to table_external_player when confirmed, skipping names that are already stored.
 */
class ExternalPlayerSaver(
    private val activity: ShowExternalPlayerListActivity,
    private val playerName: String,
    private val packageName: String
) : OpenCloseListener {
    override fun onOpen() {
        val dbHelper = ExternalPlayerDatabase(activity.context)
        activity.adapter = dbHelper
        var cursor: Cursor? = null
        var isExisting = false
        try {
            val externalPlayersList = ArrayList<ExternalPlayerModelClass>()
            // Matching is by appname only, so the same name with another package counts as already
            // added.
            val select = "SELECT  * FROM table_external_player WHERE appname=?"
            dbHelper.db = dbHelper.readableDatabase
            cursor = dbHelper.db?.rawQuery(select, arrayOf(playerName))
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        val externalPlayer = ExternalPlayerModelClass()

                        externalPlayer.appName = cursor.getString(1)
                        externalPlayersList.add(externalPlayer)
                    } while (cursor.moveToNext())
                }
            }

            // A query error leaves isExisting false, so the insert is still attempted.
            isExisting = externalPlayersList.isNotEmpty()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            // The read handle is closed before the write handle below is opened.
            dbHelper.db?.close()
        }
        if (!isExisting) {
            try {
                dbHelper.db = dbHelper.writableDatabase
                val cv = ContentValues()
                cv.put("appname", playerName)
                cv.put("packagename", packageName)
                dbHelper.db?.insert("table_external_player", null, cv)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                dbHelper.db?.close()
            }
            // The success toast and list refresh run whenever no match was found, even if the
            // insert threw, because that error is only logged.
            val msg = "$playerName ${activity.resources.getString(R.string.added_external_player)}"
            CustomToast.makeCustomToast(AppActivity.getAppContext(), msg, 2000, 1).show()
            activity.listener.onRefresh()
        } else {
            val msg = "${activity.getString(R.string.already_added)}"
            // The duplicate notice uses a longer duration and a different toast type than the
            // success toast.
            CustomToast.makeCustomToast(AppActivity.getAppContext(), msg, 3000, 3).show()
        }
    }
    override fun onClose() {}
}
