package app.ui.mediainfo

import app.callback.AppUtils

/**
 * Gate of the catalogue database: StreamDatabaseHelper stores and returns streams only while this
 * holds, i.e. while the running app is the genuine installed package.
 */
object AppSettings {
    @JvmStatic
    fun getDataBase(): Boolean = AppUtils.isAppInstalled()
}
