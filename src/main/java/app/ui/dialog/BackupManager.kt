/*
 * Serializes the app's local data into one JSON object and writes such data back into the app.
 * createBackup reads users, favourites, playlists, recent watches, external players, parental-lock
 * categories and preferences, and places each chosen section under a fixed key. streamToJson
 * shapes stream rows for three of those sections. Each restore method takes one section (a
 * JSONArray or the settings object), turns its entries into model objects and inserts them through
 * the matching database helper or the shared preference editor. The key names written here are
 * therefore the contract the restore side reads. The object keeps no state between calls.
 */
package app.ui.dialog

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.data.AppPreferences
import app.data.CategoryDb
import app.data.ExternalPlayerDatabase
import app.data.MultiUserDatabase
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import com.google.gson.Gson
import com.zenvizo.xtreamproiptv.activities.BackUpActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds and restores JSON backups for [BackUpActivity].
 */
object BackupManager {

    /**
     * Build a JSON backup string containing the sections the user opted into.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun createBackup(
        activity: BackUpActivity,
        favourite: Boolean,
        playlist: Boolean,
        recentWatch: Boolean,
        parentalControl: Boolean,
        backupExternalPlayer: Boolean,
        backupAppSetting: Boolean
    ): String {
        // Sections are added only when their flag is set. Apart from multi_users and settings, a
        // section is written only when it holds at least one row, so a restore must treat every
        // other key as optional.
        val fileData = JSONObject()

        // Multi-users
        run {
            var multiUsersArray: JSONArray? = null
            val multiUserModels = MultiUserDatabase(activity).getUsers()
            if (multiUserModels.isNotEmpty()) {
                multiUsersArray = JSONArray()
                // Each account becomes one object whose keys match the ones restoreMultiUsers
                // reads back: userid, username, password, url, type and name.
                for (multiUserModel in multiUserModels) {
                    val multiUsersObj = JSONObject()
                    multiUsersObj.put("userid", multiUserModel.userId)
                    multiUsersObj.put("username", multiUserModel.username)
                    multiUsersObj.put("password", multiUserModel.password)
                    multiUsersObj.put("url", multiUserModel.url)
                    multiUsersObj.put("type", multiUserModel.type)
                    multiUsersObj.put("name", multiUserModel.name)
                    multiUsersArray.put(multiUsersObj)
                }
            }
            // With no stored users an empty array is written: restore needs the key. This section runs
            // whatever flags the caller passes, so every backup carries account credentials when
            // any user exists.
            fileData.put("multi_users", multiUsersArray ?: JSONArray())
        }

        // Favourites
        if (favourite) {
            // A null array means nothing was found, so an empty favourites list leaves
            // table_favorite out of the file rather than writing an empty array.
            var arrayBackup: JSONArray? = null
            val streamDatabaseHelper = StreamDatabaseHelper(activity)
            // The same helper call with "playlist" in place of "favourite" feeds the playlist
            // section below.
            val streams = streamDatabaseHelper.queryStreams("all", "favourite", "all")
            if (streams.isNotEmpty()) {
                arrayBackup = JSONArray()
                for (stream in streams) {
                    // "favourite" matches none of the mode branches in streamToJson, so only the
                    // common stream fields are written.
                    arrayBackup.put(streamToJson(stream, "favourite"))
                }
            }
            if (arrayBackup != null) {
                fileData.put("table_favorite", arrayBackup)
            }
        }

        // Playlists (categories + streams)
        if (playlist) {
            // Playlist categories and playlist streams go under two separate keys, and either can
            // appear without the other when one table is empty.
            val cats = StreamDatabaseHelper(activity).queryCategories(
                "playlist_category", "all", true
            )
            var arrayPlaylistCat: JSONArray? = null
            if (cats.isNotEmpty()) {
                arrayPlaylistCat = JSONArray()
                for (catModel in cats) {
                    val catObj = JSONObject()
                    catObj.put("userid", catModel.userId)
                    catObj.put("category_id", catModel.categoryId)
                    catObj.put("category_name", catModel.categoryName)
                    catObj.put("category_type", catModel.categoryType)
                    arrayPlaylistCat.put(catObj)
                }
            }

            val streams = StreamDatabaseHelper(activity).queryStreams(
                "all", "playlist", "all"
            )
            var arrayPlaylist: JSONArray? = null
            if (streams.isNotEmpty()) {
                arrayPlaylist = JSONArray()
                for (stream in streams) {
                    // The "playlist" mode is the only one that adds playlist_category_id to each
                    // stream.
                    arrayPlaylist.put(streamToJson(stream, "playlist"))
                }
            }

            if (arrayPlaylistCat != null) {
                fileData.put("table_playlist_categories", arrayPlaylistCat)
            }
            if (arrayPlaylist != null) {
                fileData.put("table_playlist_stream", arrayPlaylist)
            }
        }

        // Recent watches (movies + series)
        if (recentWatch) {
            // Movies come from the helper's getter, while series episodes are read below by a raw
            // query, because the two lists use different models (StreamDataModel and
            // EpisodeSeasonModel).
            val streams = RecentWatchDatabase(activity).getRecentWatches("all")
            var arrayBackup: JSONArray? = null
            if (streams.isNotEmpty()) {
                arrayBackup = JSONArray()
                for (stream in streams) {
                    arrayBackup.put(streamToJson(stream, "recent_watch_movie"))
                }
            }

            // A second helper instance is opened just for the series read and is closed again in
            // the finally block.
            val recentWatchDatabase = RecentWatchDatabase(activity)
            val type = "all"
            val recentWatchSeries = ArrayList<EpisodeSeasonModel>()
            // With type fixed to "all", the query returns every user's series rows, newest id
            // first.
            val query = if (type == "all") {
                "SELECT * FROM table_series_recent_watch ORDER BY id DESC"
            } else {
                val userId = AppPreferences.sharedPreferences?.getString("userId", "-1") ?: "-1"
                "SELECT * FROM table_series_recent_watch WHERE userid='$userId' ORDER BY id DESC"
            }
            Log.i("query", "Recent Watch $query")
            var cursor: Cursor? = null
            try {
                // The handle is stored on the helper so that closeDatabase can release it later.
                // The read runs inside a transaction that the finally block always ends, even
                // after an exception.
                recentWatchDatabase.database = recentWatchDatabase.readableDatabase
                recentWatchDatabase.database?.beginTransaction()
                cursor = recentWatchDatabase.database?.rawQuery(query, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // cursorToEpisodeModel is an extension declared inside
                        // RecentWatchDatabase, so run supplies that instance as the receiver
                        // needed to call it.
                        recentWatchSeries.add(recentWatchDatabase.run { cursor.cursorToEpisodeModel() })
                    } while (cursor.moveToNext())
                }
                recentWatchDatabase.database?.setTransactionSuccessful()
            } catch (e: Exception) {
                // A failed read is only logged, and any episodes gathered before the failure are
                // still exported.
                e.printStackTrace()
            } finally {
                cursor?.close()
                // The transaction is ended before closeDatabase so the handle is released with no
                // transaction open.
                recentWatchDatabase.database?.endTransaction()
                recentWatchDatabase.closeDatabase()
            }

            var arrayBackupSeries: JSONArray? = null
            if (recentWatchSeries.isNotEmpty()) {
                arrayBackupSeries = JSONArray()
                for (seriesModel in recentWatchSeries) {
                    val cur = JSONObject()
                    cur.put("id", seriesModel.id)
                    cur.put("userid", seriesModel.userId)
                    cur.put("name", seriesModel.name)
                    cur.put("title", seriesModel.title)
                    cur.put("series_id", seriesModel.seriesId)
                    cur.put("stream_icon", seriesModel.streamIcon)
                    cur.put("movie_image", seriesModel.movieImage)
                    cur.put("added", seriesModel.added)
                    cur.put("category_id", seriesModel.categoryId)
                    cur.put("container_extension", seriesModel.containerExtension)
                    cur.put("plot", seriesModel.plot)
                    cur.put("casts", seriesModel.casts)
                    cur.put("releasedate", seriesModel.releaseDate)
                    cur.put("rating", seriesModel.rating)
                    cur.put("backdrop_path", seriesModel.backdropPath)
                    // org.json removes a key when the value put is null, so series entries never
                    // carry description. Any other null field is left out in the same way.
                    cur.put("description", null)
                    cur.put("duration", seriesModel.duration)
                    cur.put("watchtime", seriesModel.watchtime)
                    cur.put("season", seriesModel.season)
                    arrayBackupSeries.put(cur)
                }
            }
            if (arrayBackup != null) {
                fileData.put("table_recent_watches", arrayBackup)
            }
            if (arrayBackupSeries != null) {
                fileData.put("table_series_recent_watch", arrayBackupSeries)
            }
        }

        // External players
        if (backupExternalPlayer) {
            // Only the app name and package name are kept per player. restoreExternalPlayers
            // inserts them back into the appname and packagename columns.
            val playerList = ExternalPlayerDatabase(activity).externalPlayers
            var backupExternalPlayerArray: JSONArray? = null
            if (playerList.isNotEmpty()) {
                backupExternalPlayerArray = JSONArray()
                for (externalPlayerModelClass in playerList) {
                    val cur = JSONObject()
                    cur.put("appname", externalPlayerModelClass.appName)
                    cur.put("packagename", externalPlayerModelClass.packageName)
                    backupExternalPlayerArray.put(cur)
                }
            }
            if (backupExternalPlayerArray != null) {
                fileData.put("table_external_player", backupExternalPlayerArray)
            }
        }

        // Parental lock
        if (parentalControl) {
            // getCategories may return null, hence isNullOrEmpty. The four fields written are the
            // ones restoreCategories inserts into table_parental_control.
            val catList = CategoryDb(activity).getCategories("all", false)
            var parentalControlArray: JSONArray? = null
            if (!catList.isNullOrEmpty()) {
                parentalControlArray = JSONArray()
                for (catModel in catList) {
                    val cur = JSONObject()
                    cur.put("userid", catModel.userId)
                    cur.put("category_id", catModel.categoryId)
                    cur.put("category_name", catModel.categoryName)
                    cur.put("category_type", catModel.categoryType)
                    parentalControlArray.put(cur)
                }
            }
            if (parentalControlArray != null) {
                fileData.put("table_parental_control", parentalControlArray)
            }
        }

        // App preferences
        if (backupAppSetting) {
            // Values are copied through the AppPreferences getters. restoreSettings reads these
            // same keys back, except that stream_format is stored under the live_format preference
            // on restore.
            val backupSettingsObj = JSONObject()
            backupSettingsObj.put("themes", AppPreferences.getThemes())
            backupSettingsObj.put("language", AppPreferences.getLanguage())
            backupSettingsObj.put("time_format", AppPreferences.getTimeFormat())
            backupSettingsObj.put("stream_format", AppPreferences.getStreamFormat())
            backupSettingsObj.put("catchup_player_package_name", AppPreferences.getCatchupPlayerPackageName())
            backupSettingsObj.put("catchup_player_name", AppPreferences.getCatchupPlayerName())
            backupSettingsObj.put("series_player_package_name", AppPreferences.getSeriesPlayerPackageName())
            backupSettingsObj.put("series_player_name", AppPreferences.getSeriesPlayerName())
            backupSettingsObj.put("live_player_package_name", AppPreferences.getLivePlayerPackageName())
            backupSettingsObj.put("live_player_name", AppPreferences.getLivePlayerName())
            backupSettingsObj.put("Movie_player_package_name", AppPreferences.getMoviePlayerPackageName())
            backupSettingsObj.put("movie_player_name", AppPreferences.getMoviePlayerName())
            backupSettingsObj.put("epg_time_shift", AppPreferences.getEpgTimeShift())
            backupSettingsObj.put("subTitleEnable", AppPreferences.getSubTitleEnable())
            // These two flags are read straight from the shared preferences with true as the
            // default, so a missing preferences object also exports true.
            backupSettingsObj.put(
                "hideParentalLockedCat",
                AppPreferences.sharedPreferences?.getBoolean("hideParentalLockedCat", true) ?: true
            )
            backupSettingsObj.put(
                "autoBootEnable",
                AppPreferences.sharedPreferences?.getBoolean("autoBootEnable", true) ?: true
            )
            backupSettingsObj.put("auto_play", AppPreferences.getAutoPlay())
            backupSettingsObj.put("hideAllLiveCat", AppPreferences.getHideAllLiveCat())
            backupSettingsObj.put("hideAllMovieCat", AppPreferences.getHideAllMovieCat())
            backupSettingsObj.put("hideAllSeriesCat", AppPreferences.getHideAllSeriesCat())
            backupSettingsObj.put("hideLiveTv", AppPreferences.getHideLiveTv())
            fileData.put("settings", backupSettingsObj)
        }

        // Only the section names are logged; the backup holds user passwords.
        Log.i("backup file result", "backup->${fileData.names()}")
        // toString produces compact JSON with no indentation or line breaks.
        return fileData.toString()
    }

    /**
     * Apply the `settings` block of a restored backup back into the app's
     * preferences.
     */
    @JvmStatic
    fun restoreSettings(fileData: JSONObject?) {
        // Each key is optional and is applied on its own with apply(). Because the whole block
        // shares one try, a bad value throws a JSONException that stops every later key, including
        // the player pairs, while earlier keys stay written. For example, a non-numeric themes
        // value makes getInt throw. A null fileData writes nothing.
        try {
            fileData?.let {
                if (it.has("themes")) {
                    val themes = it.getInt("themes")
                    // Every write goes through the nullable shared editor, so when no editor
                    // exists the writes are skipped without an error.
                    AppPreferences.editor?.putInt("themes", themes)
                    AppPreferences.editor?.apply()
                }
                if (it.has("language")) {
                    val language = it.getString("language") ?: "en"
                    AppPreferences.editor?.putString("language", language)
                    AppPreferences.editor?.apply()
                }
                if (it.has("time_format")) {
                    val timeFormat = it.getString("time_format") ?: "hh:mm a"
                    AppPreferences.editor?.putString("time_format", timeFormat)
                    AppPreferences.editor?.apply()
                }
                if (it.has("stream_format")) {
                    val streamFormat = it.getString("stream_format") ?: ""
                    // The backup key stream_format is restored under the live_format preference,
                    // not under a key of the same name.
                    AppPreferences.editor?.putString("live_format", streamFormat)
                    AppPreferences.editor?.apply()
                }
                if (it.has("epg_time_shift")) {
                    val epgTimeShift = it.getString("epg_time_shift") ?: ""
                    AppPreferences.editor?.putString("epg_time_shift", epgTimeShift)
                    AppPreferences.editor?.apply()
                }
                if (it.has("subTitleEnable")) {
                    val subTitleEnable = it.getBoolean("subTitleEnable")
                    AppPreferences.editor?.putBoolean("subTitleEnable", subTitleEnable)
                    AppPreferences.editor?.apply()
                }
                if (it.has("hideParentalLockedCat")) {
                    val hideParentalLockedCat = it.getBoolean("hideParentalLockedCat")
                    AppPreferences.editor?.putBoolean("hideParentalLockedCat", hideParentalLockedCat)
                    AppPreferences.editor?.apply()
                }
                if (it.has("autoBootEnable")) {
                    val autoBootEnable = it.getBoolean("autoBootEnable")
                    AppPreferences.editor?.putBoolean("autoBootEnable", autoBootEnable)
                    AppPreferences.editor?.apply()
                }
                if (it.has("auto_play")) {
                    val autoPlay = it.getBoolean("auto_play")
                    AppPreferences.editor?.putBoolean("auto_play", autoPlay)
                    AppPreferences.editor?.apply()
                }
                if (it.has("hideAllLiveCat")) {
                    val hideAllLiveCat = it.getBoolean("hideAllLiveCat")
                    AppPreferences.editor?.putBoolean("hideAllLiveCat", hideAllLiveCat)
                    AppPreferences.editor?.apply()
                }
                if (it.has("hideAllMovieCat")) {
                    val hideAllMovieCat = it.getBoolean("hideAllMovieCat")
                    AppPreferences.editor?.putBoolean("hideAllMovieCat", hideAllMovieCat)
                    AppPreferences.editor?.apply()
                }
                if (it.has("hideAllSeriesCat")) {
                    val hideAllSeriesCat = it.getBoolean("hideAllSeriesCat")
                    AppPreferences.editor?.putBoolean("hideAllSeriesCat", hideAllSeriesCat)
                    AppPreferences.editor?.apply()
                }
                if (it.has("hideLiveTv")) {
                    val hideLiveTv = it.getBoolean("hideLiveTv")
                    AppPreferences.editor?.putBoolean("hideLiveTv", hideLiveTv)
                    AppPreferences.editor?.apply()
                }
                // Player pairs are restored last. The catchup pair is given the "tv_archive" type,
                // which savePlayerSettings maps back to the catchup preference keys.
                savePlayerSettings(it, "catchup_player_package_name", "catchup_player_name", "tv_archive")
                savePlayerSettings(it, "Movie_player_package_name", "movie_player_name", "movie")
                savePlayerSettings(it, "series_player_package_name", "series_player_name", "series")
                savePlayerSettings(it, "live_player_package_name", "live_player_name", "live")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restore the external players from a backup into the external-player table.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun restoreExternalPlayers(context: Context, array: JSONArray?): Boolean {
        // Null or empty input writes nothing. The method returns true on every path that doesn't
        // throw.
        if (array != null && array.length() > 0) {
            val gson = Gson()
            Log.i("BackupManager", "ExternalPlayer->$array")
            val list = ArrayList<ExternalPlayerModelClass>()
            for (i in 0 until array.length()) {
                // getJSONObject throws JSONException for an element that isn't an object. That
                // ends the method before any row is written, since inserts start only after all
                // parsing.
                val obj = array.getJSONObject(i)
                var externalPlayerModelClass: ExternalPlayerModelClass? = null
                try {
                    // Gson maps the object onto ExternalPlayerModelClass. An entry it can't map is
                    // dropped and the rest are kept.
                    externalPlayerModelClass = gson.fromJson(obj.toString(), ExternalPlayerModelClass::class.java)
                } catch (e: Exception) {
                    // unparsable entries are skipped
                }
                if (externalPlayerModelClass != null) {
                    list.add(externalPlayerModelClass)
                }
            }
            if (list.isNotEmpty()) {
                Log.i("External player", "list->$list")
                val externalPlayerDatabase = ExternalPlayerDatabase(context)
                try {
                    // Rows are added alongside existing ones, and nothing is deleted first.
                    // Inserts run without a transaction, so if one throws, rows already inserted
                    // stay and the remaining ones are skipped. The handle is closed in finally
                    // either way.
                    externalPlayerDatabase.database = externalPlayerDatabase.writableDatabase
                    for (externalPlayerModelClass in list) {
                        val values = ContentValues()
                        values.put("appname", externalPlayerModelClass.appName)
                        values.put("packagename", externalPlayerModelClass.packageName)
                        externalPlayerDatabase.database?.insert("table_external_player", null, values)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    externalPlayerDatabase.database?.close()
                }
            }
        }
        return true
    }

    /**
     * Restore the multi-user accounts from a backup. Returns true when at
     * least one account was read.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun restoreMultiUsers(context: Context, array: JSONArray?): Boolean {
        var restored = false
        if (array != null && array.length() > 0) {
            val list = ArrayList<MultiUserDBModel>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                try {
                    // Keys are read one at a time, and missing keys leave the model's defaults in
                    // place. An entry that throws is logged and skipped without affecting the
                    // others.
                    val multiUserModel = MultiUserDBModel()
                    if (obj.has("userid")) {
                        multiUserModel.userId = obj.getString("userid")
                    }
                    if (obj.has("name")) {
                        multiUserModel.name = obj.getString("name")
                    }
                    if (obj.has("type")) {
                        multiUserModel.type = obj.getString("type")
                    }
                    if (obj.has("username")) {
                        multiUserModel.username = obj.getString("username")
                    }
                    if (obj.has("password")) {
                        multiUserModel.password = obj.getString("password")
                    }
                    if (obj.has("url")) {
                        multiUserModel.url = obj.getString("url")
                    }
                    list.add(multiUserModel)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (list.isNotEmpty()) {
                Log.i("multiuser", "list->$list")
                val multiUserDataBase = MultiUserDatabase(context)
                try {
                    multiUserDataBase.database = multiUserDataBase.writableDatabase
                    // One ContentValues object is reused, but all six columns are put again for
                    // each user, so no value carries over from the previous row.
                    val values = ContentValues()
                    for (multiUserModel in list) {
                        values.put("username", multiUserModel.username)
                        values.put("password", multiUserModel.password)
                        values.put("url", multiUserModel.url)
                        values.put("name", multiUserModel.name)
                        values.put("type", multiUserModel.type)
                        values.put("userid", multiUserModel.userId)
                        multiUserDataBase.database?.insert("multi_users", null, values)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    multiUserDataBase.database?.close()
                }
                // restored is set after the finally block, so it is true whenever at least one
                // entry parsed, even if an insert threw.
                restored = true
            }
        }
        return restored
    }

    /**
     * Restore categories from a backup, either into the parental-control
     * table or as playlist categories.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun restoreCategories(context: Context, array: JSONArray?, table: String) {
        if (array != null && array.length() > 0) {
            val gson = Gson()
            Log.i("BackupManager", "Playlist Category->$array")
            val list = ArrayList<CategoryModel>()
            for (i in 0 until array.length()) {
                // As in the other restores, a non-object element throws out of the method before
                // any insert happens.
                val obj = array.getJSONObject(i)
                var catModel: CategoryModel? = null
                try {
                    catModel = gson.fromJson(obj.toString(), CategoryModel::class.java)
                } catch (e: Exception) {
                    // unparsable entries are skipped
                }
                if (catModel != null) {
                    list.add(catModel)
                }
            }
            if (list.isNotEmpty()) {
                // Only the exact string "table_parental_control" selects the parental table. Any
                // other value of table sends the list to the playlist categories.
                if (table == "table_parental_control") {
                    val helper: SQLiteOpenHelper = CategoryDb(context)
                    val writableDatabase: SQLiteDatabase? = helper.writableDatabase
                    // All inserts share one transaction. An exception skips
                    // setTransactionSuccessful, so endTransaction rolls back every row of this
                    // batch.
                    writableDatabase?.beginTransaction()
                    try {
                        for (catModel in list) {
                            val values = ContentValues()
                            values.put("userid", catModel.userId)
                            values.put("category_id", catModel.categoryId)
                            values.put("category_type", catModel.categoryType)
                            values.put("category_name", catModel.categoryName)
                            writableDatabase?.insert("table_parental_control", null, values)
                        }
                        writableDatabase?.setTransactionSuccessful()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        writableDatabase?.endTransaction()
                        writableDatabase?.close()
                    }
                } else {
                    // The playlist path passes the whole parsed list to insertCategories with the
                    // "playlist_category" kind.
                    StreamDatabaseHelper(context).insertCategories(list, "playlist_category", true)
                }
            }
        }
    }

    /**
     * Restore the recently watched series episodes from a backup.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun restoreRecentSeries(context: Context, array: JSONArray?): Boolean {
        if (array != null && array.length() > 0) {
            val gson = Gson()
            Log.i("BackupManager", "RecentSerieWatch->$array")
            val list = ArrayList<EpisodeSeasonModel>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                var seriesModel: EpisodeSeasonModel? = null
                try {
                    // Gson maps each object onto EpisodeSeasonModel. Entries it can't map are
                    // skipped, not rebuilt by hand.
                    seriesModel = gson.fromJson(obj.toString(), EpisodeSeasonModel::class.java)
                } catch (e: Exception) {
                    // unparsable entries are skipped
                }
                if (seriesModel != null) {
                    list.add(seriesModel)
                }
            }
            if (list.isNotEmpty()) {
                val recentWatchDatabase = RecentWatchDatabase(context)
                recentWatchDatabase.database = recentWatchDatabase.writableDatabase
                // The transaction begins outside the try, so a failure to open the database
                // propagates to the caller instead of being logged.
                recentWatchDatabase.database?.beginTransaction()
                try {
                    if (list.isNotEmpty()) {
                        for (seriesModel in list) {
                            // toEpisodeValues is a member extension of RecentWatchDatabase, hence
                            // the run block. A missing userId is passed as an empty string.
                            val values = recentWatchDatabase.run { seriesModel.toEpisodeValues(seriesModel.userId ?: "") }
                            recentWatchDatabase.database?.insert("table_series_recent_watch", null, values)
                        }
                    }
                    recentWatchDatabase.database?.setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    recentWatchDatabase.database?.endTransaction()
                    recentWatchDatabase.closeDatabase()
                }
            }
        }
        // Returns true regardless of how many episodes were parsed or inserted.
        return true
    }

    /**
     * Restore streams from a backup: recent movie watches go to the
     * recent-watch table, everything else to the stream table of [type].
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun restoreStreams(context: Context, array: JSONArray?, type: String): Boolean {
        Log.i("BackupManager", "type->$array")
        if (array != null && array.length() > 0) {
            val gson = Gson()
            val list = ArrayList<StreamDataModel>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                var stream: StreamDataModel
                try {
                    // When Gson can't map the whole object, the entry is rebuilt from the known
                    // keys instead of being dropped. This happens, for instance, when a field
                    // holds a type Gson can't convert. As a result, every element reaches the
                    // list.
                    stream = gson.fromJson(obj.toString(), StreamDataModel::class.java)
                } catch (e: Exception) {
                    // Fall back to reading the known keys one by one
                    stream = StreamDataModel()
                    if (obj.has("userid")) {
                        stream.userId = obj.getString("userid")
                    }
                    if (obj.has("name")) {
                        stream.name = obj.getString("name")
                    }
                    if (obj.has("num")) {
                        // getString returns a numeric num as text, and parseIntOrZero then turns
                        // that text into the int field.
                        stream.num = parseIntOrZero(obj.getString("num"))
                    }
                    if (obj.has("stream_id")) {
                        stream.streamId = obj.getString("stream_id")
                    }
                    if (obj.has("series_id")) {
                        stream.seriesId = obj.getString("series_id")
                    }
                    if (obj.has("stream_icon")) {
                        stream.streamIcon = obj.getString("stream_icon")
                    }
                    if (obj.has("stream_type")) {
                        stream.streamType = obj.getString("stream_type")
                    }
                    if (obj.has("container_extension")) {
                        stream.containerExtension = obj.getString("container_extension")
                    }
                    if (obj.has("actors")) {
                        stream.actors = obj.getString("actors")
                    }
                    if (obj.has("genre")) {
                        stream.genre = obj.getString("genre")
                    }
                    if (obj.has("backdrop_path")) {
                        stream.backdropPath = obj.getString("backdrop_path")
                    }
                    if (obj.has("youtube_trailer")) {
                        stream.youtubeTrailer = obj.getString("youtube_trailer")
                    }
                    if (obj.has("director")) {
                        stream.director = obj.getString("director")
                    }
                    if (obj.has("added")) {
                        stream.added = obj.getString("added")
                    }
                    if (obj.has("last_modified")) {
                        stream.lastModified = obj.getString("last_modified")
                    }
                    if (obj.has("rating")) {
                        stream.rating = obj.getString("rating")
                    }
                    if (obj.has("rating_based_star")) {
                        stream.ratingBasedStar = obj.getString("rating_based_star")
                    }
                    if (obj.has("duration")) {
                        stream.duration = obj.getString("duration")
                    }
                    // The key releaseDate is camel case here, matching the key streamToJson
                    // writes, unlike the snake_case keys around it.
                    if (obj.has("releaseDate")) {
                        stream.releaseDate = obj.getString("releaseDate")
                    }
                    if (obj.has("category_name")) {
                        stream.categoryName = obj.getString("category_name")
                    }
                    if (obj.has("category_id")) {
                        stream.categoryId = obj.getString("category_id")
                    }
                    if (obj.has("playlist_category_id")) {
                        stream.playlistCategoryId = obj.getString("playlist_category_id")
                    }
                    if (obj.has("plot")) {
                        stream.plot = obj.getString("plot")
                    }
                    if (obj.has("description")) {
                        stream.description = obj.getString("description")
                    }
                    if (obj.has("casts")) {
                        stream.casts = obj.getString("casts")
                    }
                    if (obj.has("cover")) {
                        stream.cover = obj.getString("cover")
                    }
                    if (obj.has("cover_big")) {
                        stream.coverBig = obj.getString("cover_big")
                    }
                    if (obj.has("movie_image")) {
                        stream.movieImage = obj.getString("movie_image")
                    }
                    if (obj.has("epg_channel_id")) {
                        stream.epgChannelId = obj.getString("epg_channel_id")
                    }
                    if (obj.has("tv_archive")) {
                        stream.tvArchive = obj.getString("tv_archive")
                    }
                    if (obj.has("watchtime")) {
                        stream.watchtime = obj.getString("watchtime")
                    }
                }
                list.add(stream)
            }
            // Only "recent_watch_movie" goes to table_recent_watches, in its own transaction. Any
            // other type string is passed unchanged to insertStreams as the stream kind.
            if (type == "recent_watch_movie") {
                Log.i(type, "list->$list")
                if (list.isNotEmpty()) {
                    val recentWatchDatabase = RecentWatchDatabase(context)
                    recentWatchDatabase.database = recentWatchDatabase.writableDatabase
                    recentWatchDatabase.database?.beginTransaction()
                    try {
                        if (list.isNotEmpty()) {
                            for (stream in list) {
                                // toStreamValues is another member extension of
                                // RecentWatchDatabase, given each stream's own userId.
                                val values = recentWatchDatabase.run { stream.toStreamValues(stream.userId) }
                                recentWatchDatabase.database?.insert("table_recent_watches", null, values)
                            }
                        }
                        recentWatchDatabase.database?.setTransactionSuccessful()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        recentWatchDatabase.database?.endTransaction()
                        recentWatchDatabase.closeDatabase()
                    }
                }
            } else if (list.isNotEmpty()) {
                Log.i(type, "list->$list")
                StreamDatabaseHelper(context).insertStreams(list, type, true)
            }
        }
        // Returns true whether or not anything was parsed or inserted.
        return true
    }

    /**
     * Store the player name and package read from [fileData] as the player
     * preference of the given stream [type].
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun savePlayerSettings(fileData: JSONObject, pkKey: String, nameKey: String, type: String) {
        // Both keys must be present and both values non-empty, or the stored player for that type
        // stays as it was. For example, an empty live_player_package_name writes nothing, whatever
        // live_player_name holds.
        if (fileData.has(pkKey) && fileData.has(nameKey)) {
            val externalPlayerModelClass = ExternalPlayerModelClass()
            val pkg = fileData.getString(pkKey)
            // The model instance only carries the name and package pair into the editor calls
            // below.
            val name = fileData.getString(nameKey) ?: "Native Player"
            if (!pkg.isNullOrEmpty() && name.isNotEmpty()) {
                externalPlayerModelClass.packageName = pkg
                externalPlayerModelClass.appName = name
                // type must be one of the four strings below, and any other value writes nothing.
                // The movie package key keeps its capital M so it matches the key createBackup
                // writes.
                when (type) {
                    "live" -> {
                        AppPreferences.editor?.putString("live_player_name", externalPlayerModelClass.appName)
                        AppPreferences.editor?.putString("live_player_package_name", externalPlayerModelClass.packageName)
                        AppPreferences.editor?.apply()
                    }
                    "series" -> {
                        AppPreferences.editor?.putString("series_player_name", externalPlayerModelClass.appName)
                        AppPreferences.editor?.putString("series_player_package_name", externalPlayerModelClass.packageName)
                        AppPreferences.editor?.apply()
                    }
                    "movie" -> {
                        AppPreferences.editor?.putString("movie_player_name", externalPlayerModelClass.appName)
                        AppPreferences.editor?.putString("Movie_player_package_name", externalPlayerModelClass.packageName)
                        AppPreferences.editor?.apply()
                    }
                    "tv_archive" -> {
                        AppPreferences.editor?.putString("catchup_player_name", externalPlayerModelClass.appName)
                        AppPreferences.editor?.putString("catchup_player_package_name", externalPlayerModelClass.packageName)
                        AppPreferences.editor?.apply()
                    }
                }
            }
        }
    }

    /**
     * Turns one stream into the flat JSON object used by the favourite, playlist and recent-movie
     * sections. Null fields drop out because org.json removes keys put with a null value.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun streamToJson(stream: StreamDataModel, mode: String): JSONObject {
        val cur = JSONObject()
        cur.put("num", stream.num)
        cur.put("userid", stream.userId)
        cur.put("name", stream.name)
        cur.put("stream_type", stream.streamType)
        cur.put("stream_id", stream.streamId)
        cur.put("series_id", stream.seriesId)
        cur.put("last_modified", stream.lastModified)
        cur.put("stream_icon", stream.streamIcon)
        cur.put("added", stream.added)
        cur.put("category_id", stream.categoryId)
        cur.put("category_name", stream.categoryName)
        cur.put("container_extension", stream.containerExtension)
        cur.put("plot", stream.plot)
        cur.put("casts", stream.casts)
        cur.put("director", stream.director)
        cur.put("genre", stream.genre)
        cur.put("releaseDate", stream.releaseDate)
        cur.put("rating", stream.rating)
        cur.put("rating_based_star", stream.ratingBasedStar)
        cur.put("youtube_trailer", stream.youtubeTrailer)
        cur.put("actors", stream.actors)
        cur.put("cover", stream.cover)
        cur.put("cover_big", stream.coverBig)
        cur.put("movie_image", stream.movieImage)
        cur.put("backdrop_path", stream.backdropPath)
        cur.put("description", stream.description)
        cur.put("epg_channel_id", stream.epgChannelId)
        cur.put("tv_archive", stream.tvArchive)
        cur.put("duration", stream.duration)
        cur.put("watchtime", stream.watchtime)

        // Only "playlist" adds a key the common block lacks, namely playlist_category_id.
        // category_name and watchtime are written again with the same values. Any other mode,
        // including "favourite", leaves the object as built above.
        when (mode) {
            "playlist" -> {
                cur.put("category_name", stream.categoryName)
                cur.put("playlist_category_id", stream.playlistCategoryId)
            }
            "recent_watch_movie" -> {
                cur.put("watchtime", stream.watchtime)
            }
        }
        return cur
    }
}
