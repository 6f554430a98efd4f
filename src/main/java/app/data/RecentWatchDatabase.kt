/*
 * Keeps a per-user history of watched streams and series episodes in a local SQLite database,
 * together with saved playback positions. Callers get the one shared helper from getInstance. They
 * check the exists methods, then insert a row or update its watchtime or current episode as
 * playback moves, and later read lists or positions back. Every read, update and delete is limited
 * to the user id read from preferences, apart from the "all" listing and dropAllTables. Models
 * become ContentValues on the way in and are rebuilt from cursors on the way out, with every
 * column stored as TEXT. Each method that queries or writes opens a connection into the shared
 * database field and closes it before returning.
 */
package app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.ui.dialog.filterStreams
import app.ui.dialog.isXtreamM3uLogin
import app.ui.dialog.parseIntOrZero
import app.ui.dialog.parseLongOrZero

/**
 * Opens recent_watch_database.db at version 3. The context is kept so that getRecentWatches can
 * filter its results through it; when the context is null, that filtering is skipped.
 */
class RecentWatchDatabase(context: Context?) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    /**
     * Holds the connection most recently opened by any method. closeDatabase closes whatever is
     * stored here, so the methods share this one field instead of each keeping its own connection.
     */
    var database: SQLiteDatabase? = null

    /**
     * Used only by getRecentWatches, which calls filterStreams on it.
     */
    private var context: Context? = context

    companion object {
        private const val DATABASE_NAME = "recent_watch_database.db"
        private const val DATABASE_VERSION = 3

        // Table names
        private const val TABLE_RECENT_WATCHES = "table_recent_watches"

        private const val TABLE_SERIES_RECENT_WATCH = "table_series_recent_watch"

        // Columns for the 'table_recent_watches' table

        private const val COLUMN_STREAM_TYPE = "stream_type"
        private const val COLUMN_STREAM_ID = "stream_id"
        private const val COLUMN_SERIES_ID = "series_id"

        private const val COLUMN_LAST_MODIFIED = "last_modified"

        // Other shared columns

        private const val COLUMN_EPISODE_ID = "episode_id"
        private const val COLUMN_SEASON = "season"
        private const val CATEGORY_ID = "category_id"
        private const val CATEGORY_NAME = "category_name"


        /**
         * Created lazily: getInstance builds it from AppActivity.appContext on the first call and
         * returns the same object on every later call.
         */
        private var instance: RecentWatchDatabase? = null

        fun getInstance(): RecentWatchDatabase {
            if (instance == null) {
                instance = RecentWatchDatabase(AppActivity.appContext)
            }
            return instance!!
        }
    }


    /**
     * Every insert, lookup, update and delete is tagged or filtered with this id. When the key is
     * missing or the preferences are null, it falls back to "-1", so rows written then are grouped
     * under "-1".
     */
    private fun currentUserId(): String {
        return AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
    }

    /**
     * Builds a row for the series episode table. The episode's id goes into episode_id, which
     * together with userid is that table's key, and a missing stream icon is stored as an empty
     * string.
     */
    fun EpisodeSeasonModel.toEpisodeValues(userid: String): ContentValues {
        val values = ContentValues()
        values.put("name", name)
        values.put(COLUMN_EPISODE_ID, id)
        values.put("stream_icon", streamIcon ?: "")
        values.put("added", added)
        values.put("plot", plot)
        values.put("casts", casts)
        values.put("releaseDate", releaseDate)
        values.put("rating", rating)
        values.put("duration", duration)
        values.put("backdrop_path", backdropPath)
        values.put("movie_image", movieImage)
        values.put("userid", userid)
        values.put(COLUMN_SEASON, season)
        values.put("title", title)
        values.put("watchtime", watchTime)
        values.put("container_extension", containerExtension)
        return values
    }

    /**
     * Builds a full row for the recent watches table. A null stream type is stored as "movie", so
     * such entries show up in movie listings and are removed by movie deletes.
     */
    fun StreamDataModel.toStreamValues(userid: String): ContentValues {
        val values = ContentValues()
        values.put("num", num)
        values.put("name", name)
        values.put(COLUMN_STREAM_ID, streamId)
        values.put(COLUMN_SERIES_ID, seriesId)
        values.put("stream_icon", streamIcon)
        values.put("added", added)
        values.put("plot", plot)
        values.put("casts", casts)
        values.put("director", director)
        values.put("genre", genre)
        values.put("releaseDate", releaseDate)
        values.put("rating", rating)
        values.put("rating_based_star", ratingBasedStar)
        values.put("youtube_trailer", youtubeTrailer)
        values.put("actors", actors)
        values.put("cover", cover)
        values.put("cover_big", coverBig)
        values.put("description", description)
        values.put("duration", duration)
        values.put("backdrop_path", backdropPath)
        values.put(COLUMN_LAST_MODIFIED, lastModified)
        values.put("movie_image", movieImage)
        values.put("userid", userid)
        values.put("epg_channel_id", epgChannelId)
        values.put(COLUMN_EPISODE_ID, episodeId)
        values.put(COLUMN_SEASON, season)
        values.put("container_extension", containerExtension)
        // Entries without a category are stored under "-2"
        values.put(CATEGORY_ID, categoryId ?: "-2")
        values.put(COLUMN_STREAM_TYPE, streamType ?: "movie")
        values.put("watchtime", watchTime)
        return values
    }

    fun cursorToStreamModel(cursor: Cursor): StreamDataModel = cursor.cursorToStreamModel()

    @JvmName("readStreamModel")
    private fun Cursor.cursorToStreamModel(): StreamDataModel {
        val model = StreamDataModel()
        // Reads only the row the cursor is on, so the caller must position the cursor first.
        // Numeric columns come back as text, and num, episode_id and season are parsed with
        // parseIntOrZero.
        model.num = parseIntOrZero(getString(getColumnIndex("num")))
        model.name = getString(getColumnIndex("name"))
        model.streamType = getString(getColumnIndex(COLUMN_STREAM_TYPE))
        model.streamId = getString(getColumnIndex(COLUMN_STREAM_ID)) ?: ""
        model.seriesId = getString(getColumnIndex(COLUMN_SERIES_ID)) ?: ""
        model.streamIcon = getString(getColumnIndex("stream_icon"))
        model.added = getString(getColumnIndex("added"))
        model.categoryId = getString(getColumnIndex(CATEGORY_ID))
        model.containerExtension = getString(getColumnIndex("container_extension"))
        model.actors = getString(getColumnIndex("actors"))
        model.casts = getString(getColumnIndex("casts"))
        model.duration = getString(getColumnIndex("duration"))
        model.director = getString(getColumnIndex("director"))
        model.plot = getString(getColumnIndex("plot"))
        model.youtubeTrailer = getString(getColumnIndex("youtube_trailer"))
        model.backdropPath = getString(getColumnIndex("backdrop_path"))
        model.genre = getString(getColumnIndex("genre"))
        // appPackageName is not a stored column. It is joined from two preference reads, each with
        // its own default when the preferences or the value are missing.
        val startPart = AppPreferences.preferences?.getString("endpart", "com.sampledev.") ?: "com.sampledev."
        val endPart = AppPreferences.preferences?.getString("endpart", "streamapp") ?: "streamapp"
        model.appPackageName = startPart + endPart
        model.releaseDate = getString(getColumnIndex("releaseDate"))
        model.rating = getString(getColumnIndex("rating"))
        model.cover = getString(getColumnIndex("cover"))
        model.coverBig = getString(getColumnIndex("cover_big"))
        model.categoryName = getString(getColumnIndex(CATEGORY_NAME))
        model.movieImage = getString(getColumnIndex("movie_image"))
        model.categoryName = getString(getColumnIndex(CATEGORY_NAME))
        model.epgChannelId = getString(getColumnIndex("epg_channel_id"))
        model.tvArchive = getString(getColumnIndex("tv_archive"))
        model.watchTime = getString(getColumnIndex("watchtime"))
        model.userId = getString(getColumnIndex("userid")) ?: ""
        model.episodeId = parseIntOrZero(getString(getColumnIndex(COLUMN_EPISODE_ID)))
        model.season = parseIntOrZero(getString(getColumnIndex(COLUMN_SEASON)))
        return model
    }

    /**
     * Rebuilds an episode from a row of the series table. Unlike the stream model, watchtime here
     * becomes a Long through parseLongOrZero, and id is taken from episode_id.
     */
    fun Cursor.cursorToEpisodeModel(): EpisodeSeasonModel {
        val model = EpisodeSeasonModel()
        model.name = getString(getColumnIndex("name"))
        model.added = getString(getColumnIndex("added"))
        model.containerExtension = getString(getColumnIndex("container_extension"))
        model.casts = getString(getColumnIndex("casts"))
        model.duration = getString(getColumnIndex("duration"))
        model.plot = getString(getColumnIndex("plot"))
        model.backdropPath = getString(getColumnIndex("backdrop_path"))
        model.releaseDate = getString(getColumnIndex("releaseDate"))
        model.rating = getString(getColumnIndex("rating"))
        model.movieImage = getString(getColumnIndex("movie_image"))
        model.streamIcon = getString(getColumnIndex("stream_icon"))
        model.title = getString(getColumnIndex("title"))
        model.season = parseIntOrZero(getString(getColumnIndex(COLUMN_SEASON)))
        model.id = parseIntOrZero(getString(getColumnIndex(COLUMN_EPISODE_ID)))
        model.watchTime = parseLongOrZero(getString(getColumnIndex("watchtime")))
        model.userId = getString(getColumnIndex("userid"))
        return model
    }

    /**
     * SQLiteOpenHelper calls this when the file has no tables yet, and onUpgrade and dropAllTables
     * call it to rebuild them. IF NOT EXISTS makes repeated calls harmless, and failures are only
     * printed.
     */
    override fun onCreate(db: SQLiteDatabase) {
        try {
            // stream_id and userid together are the primary key, so this table holds one row per
            // stream id for each user. Every column is TEXT, so numbers such as num,
            // season and watchtime come back as strings and are parsed when read.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE_RECENT_WATCHES(id INTEGER,num TEXT,userid TEXT,name TEXT," + COLUMN_STREAM_TYPE + " TEXT," + COLUMN_STREAM_ID + " TEXT," + COLUMN_SERIES_ID + " TEXT," + COLUMN_LAST_MODIFIED + " TEXT,stream_icon TEXT,added TEXT," + CATEGORY_ID + " TEXT," + CATEGORY_NAME + " TEXT,container_extension TEXT,plot TEXT,casts TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,rating_based_star TEXT,youtube_trailer TEXT,actors TEXT,cover TEXT,cover_big TEXT,movie_image TEXT,backdrop_path TEXT,description TEXT,epg_channel_id TEXT,tv_archive TEXT ,watchtime TEXT ," + COLUMN_EPISODE_ID + " TEXT ," + COLUMN_SEASON + " TEXT ,duration TEXT,PRIMARY KEY(" + COLUMN_STREAM_ID + ",userid))"
            )


            // episode_id and userid are the primary key here, so an episode id already stored for
            // the same user makes a later insert fail with -1.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE_SERIES_RECENT_WATCH(id INTEGER ," + COLUMN_EPISODE_ID + " TEXT,userid TEXT,name TEXT,title TEXT,stream_icon TEXT,added TEXT,container_extension TEXT,plot TEXT,casts TEXT," + COLUMN_SEASON + " TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,movie_image TEXT,backdrop_path TEXT,watchtime TEXT,duration TEXT,PRIMARY KEY(" + COLUMN_EPISODE_ID + ",userid))"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Databases older than version 2 lose their history. Both tables, plus an older
     * table_series_recent_watch_without_episode, are dropped and then recreated empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            try {
                database = db
                db.execSQL("DROP TABLE IF EXISTS $TABLE_RECENT_WATCHES")
                db.execSQL("DROP TABLE IF EXISTS $TABLE_SERIES_RECENT_WATCH")
                db.execSQL("DROP TABLE IF EXISTS table_series_recent_watch_without_episode")
                onCreate(db)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (oldVersion < 3) {
            // Version 2 keyed the rows by stream or episode id alone; they move, in their order,
            // to the tables keyed per user.
            try {
                // Renaming the tables first frees their names so that onCreate can build the new
                // keyed tables. SELECT * copies by column position, so the old and new tables must
                // list the same columns in the same order.
                val tables = arrayOf(TABLE_RECENT_WATCHES, TABLE_SERIES_RECENT_WATCH)
                for (table in tables) db.execSQL("ALTER TABLE $table RENAME TO old_$table")
                onCreate(db)
                for (table in tables) {
                    db.execSQL("INSERT INTO $table SELECT * FROM old_$table ORDER BY rowid")
                    db.execSQL("DROP TABLE old_$table")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


//Insert Data----------
    fun insertStream(model: StreamDataModel, type: String): Long {
        // The writable connection goes into the shared field so that closeDatabase can close it in
        // finally; the next call opens a new connection.
        database = writableDatabase
        database?.beginTransaction()
        // Stays -1 if the insert throws. In that case endTransaction runs without
        // setTransactionSuccessful, which rolls the transaction back.
        var id: Long = -1
        try {
            val contentValues= model.toStreamValues(currentUserId())
            // SQLiteDatabase.insert returns -1 instead of throwing when the row breaks a
            // constraint, so inserting a stream_id this user already has leaves the old row as it
            // is and returns -1.
            id = database?.insert(TABLE_RECENT_WATCHES, null, contentValues) ?: -1
            // Reached even when insert returned -1; the commit then writes nothing.
            database?.setTransactionSuccessful()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.endTransaction()
            closeDatabase()
        }
        return id
    }


//Exists Data-----------------------
    fun existsStreamWatch(streamIds: String?, type: String?): Boolean {
        // Callers use this to choose between inserting and updating. A type of "series" matches on
        // series_id, and any other value, null included, matches on stream_id. For example, ("42",
        // "series") is true when this user has any row with series_id "42".
        var isUpdate = false
        var cursor: Cursor? = null
        try {
            database = readableDatabase

            val SELECT_CATEGORY = if (type == "series")
                "SELECT *" + "FROM $TABLE_RECENT_WATCHES" + " WHERE " + COLUMN_SERIES_ID + "=? AND userid=?"
            else
                "SELECT *" + "FROM $TABLE_RECENT_WATCHES" + " WHERE " + COLUMN_STREAM_ID + "=? AND userid=?"

            // A null id becomes the text "null" through toString(), and that text is then matched
            // literally.
            cursor = database?.rawQuery(SELECT_CATEGORY, arrayOf(streamIds.toString(), currentUserId()))

            if ((cursor?.count ?: 0) > 0)
                isUpdate = true

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            closeDatabase()
        }

        return isUpdate
    }

//Insert Data----------
    fun insertEpisode(model: EpisodeSeasonModel): Long {
        database = writableDatabase
        database?.beginTransaction()
        var id: Long = -1
        try {

            val contentValues = model.toEpisodeValues(currentUserId())
            // Returns the new row id, or -1 when this user already has the episode id or an
            // exception is thrown.
            id = database?.insert(TABLE_SERIES_RECENT_WATCH, null, contentValues) ?: -1
            database?.setTransactionSuccessful()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.endTransaction()
            closeDatabase()
        }
        return id
    }

//Exists Data-----------------------
    fun existsEpisodeWatch(episodeId:Int?): Boolean {
        // True when this user already has a row for the episode id in the series table. A null id
        // is queried as "null", so it matches only a row stored with that text.
        var isUpdate = false
        var cursor: Cursor? = null

        try {
            database = readableDatabase
            val SELECT_CATEGORY="SELECT *" +
                    "FROM $TABLE_SERIES_RECENT_WATCH" +
                    " WHERE " + COLUMN_EPISODE_ID + "=? AND userid=?"

            Log.i("query"," ${SELECT_CATEGORY}")

            cursor = database?.rawQuery(SELECT_CATEGORY, arrayOf(episodeId.toString(), currentUserId()))

            if ((cursor?.count ?: 0) > 0)
                isUpdate = true

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            closeDatabase()
        }

        return isUpdate
    }

//Get Data----------

    // Get the watchtime for a specific streamId.
    fun getStreamWatchtime(streamId: String?): Long {
        // Stays 0 when no row matches or the query throws. With LIMIT 1 the loop body runs at most
        // once, so the watchtime of the single matching row is returned.
        var watchtime = 0L
        database = readableDatabase

        var cursor: Cursor? = null

        val SELECT_CATEGORY =
            "SELECT *" +
                    "FROM " + TABLE_RECENT_WATCHES +
                    " WHERE " + COLUMN_STREAM_ID + "=? AND userid=? LIMIT 1"

        try {
            cursor = database?.rawQuery(SELECT_CATEGORY, arrayOf(streamId.toString(), currentUserId()))

            if (cursor != null && cursor.moveToFirst()) {
                do {

                    val wt = cursor.getString(cursor.getColumnIndex("watchtime"))
                    watchtime = parseLongOrZero(wt)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            closeDatabase()
        }

        return watchtime

    }

    // Get the watchtime for a specific episodeId.
    fun getEpisodeWatchtime(episodeId: Int?): Long {
        // Same lookup as getStreamWatchtime, but against the series table keyed by episode_id. It
        // returns 0 when this user has no row for the episode.
        database = readableDatabase
        var cursor:Cursor?=null
        val SELECT_CATEGORY =
            "SELECT *" +
                    "FROM " + TABLE_SERIES_RECENT_WATCH +
                    " WHERE " + COLUMN_EPISODE_ID + "=? AND userid=? LIMIT 1"
        Log.i("query"," ${SELECT_CATEGORY}")

        var watchtime = 0L

        try {
            cursor = database?.rawQuery(SELECT_CATEGORY, arrayOf(episodeId.toString(), currentUserId()))
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val wt = cursor.getString(cursor.getColumnIndex("watchtime"))
                    watchtime = parseLongOrZero(wt)
                } while (cursor.moveToNext())
            }
            cursor?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }
        return watchtime
    }


    fun getRecentWatches(type: String): ArrayList<StreamDataModel> {
        val recentWatch = ArrayList<StreamDataModel>()
        var cursor: Cursor? = null
        database = readableDatabase

        // A transaction is opened even for this read, and endTransaction in finally ends it.
        // Because the return sits inside try, finally still runs before the filtered list reaches
        // the caller.
        database?.beginTransaction()
        // for getting Recent Watch
        val SELECT_ALL_RECENT_WATCH =
            "SELECT * FROM $TABLE_RECENT_WATCHES ORDER BY rowid"

        val SELECT_ALL_RECENT_WATCH_BY_TYPE =
            "SELECT * FROM $TABLE_RECENT_WATCHES WHERE userid=? AND ${COLUMN_STREAM_TYPE}=? ORDER BY rowid DESC"
        val query= if (type=="all")SELECT_ALL_RECENT_WATCH else SELECT_ALL_RECENT_WATCH_BY_TYPE
        // "all" (the backup) runs with no selection args and no userid filter, so it returns rows
        // for every user, oldest first, so that a restore inserts them in the same order; any
        // other type is limited to the current user and that stream_type, newest first.
        val selectionArgs = if (type == "all") null else arrayOf(currentUserId(), type)
        try {
            cursor = database?.rawQuery(query, selectionArgs)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    recentWatch.add(cursor.cursorToStreamModel())
                } while (cursor.moveToNext())
            }
            cursor?.close()
            database?.setTransactionSuccessful()

            // filter categories
            return context?.filterStreams(recentWatch,type) ?: recentWatch

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            database?.endTransaction()
            closeDatabase()
        }
        // Reached only after an exception, and returns whatever rows were read before it,
        // unfiltered.
        return recentWatch
    }

//Update Data---------------------------------
    fun updateEpisodeWatchtime(episodeId: Int?, watchTime: Long): Int {
        // Returns the number of rows changed: 0 when this user has no row for the episode, and -1
        // only if the update throws. For example, saving 90000 for episode 7 changes only the
        // current user's row for that episode.
        var update = -1
        try {
            database = writableDatabase
            val updateValue = ContentValues()
            updateValue.put("watchtime", watchTime)
            update = database?.update(
                TABLE_SERIES_RECENT_WATCH,
                updateValue,
                COLUMN_EPISODE_ID + "=? AND userid=?",
                arrayOf(episodeId.toString(), currentUserId())
            ) ?: -1
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }
        return update

    }


    /**
     * Stores the playback position on this user's row for the stream. The return value follows
     * updateEpisodeWatchtime, so callers can tell 0 (no row yet) apart from -1 (an exception).
     */
    fun updateStreamWatchtime(streamId: String?, watchTime: Long): Int {
        database = writableDatabase
        var update = -1
        try {
            val updateValue = ContentValues()
            updateValue.put("watchtime", watchTime)
            update = database?.update(
                TABLE_RECENT_WATCHES,
                updateValue,
                COLUMN_STREAM_ID + "=? AND userid=?",
                arrayOf(streamId.toString(), currentUserId())
            ) ?: -1
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }
        return update

    }


    // Update the episode and season stored for a series
    fun updateSeriesEpisode(episodeId: Int?,season: Int, seriesId: String?): Int {
        // Matches on series_id, so every row this user has with that series id gets the new
        // episode and season. For example, seriesId "42" with episode 7 and season 2 sets
        // episode_id "7" and season "2" on those rows. A null episodeId is written as SQL NULL.
        database = writableDatabase
        var update = -1
        try {
            val updateValue = ContentValues()
            updateValue.put(COLUMN_EPISODE_ID, episodeId)
            updateValue.put(COLUMN_SEASON, season)


            update = database?.update(
                TABLE_RECENT_WATCHES,
                updateValue,
                COLUMN_SERIES_ID + "=? AND userid=?",
                arrayOf(seriesId.toString(), currentUserId())
            ) ?: -1
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }
        return update

    }

    //Delete Data---------------------
    fun deleteStreamWatch(streamIds: String?, type: String?): Int {
        database = writableDatabase
        var delete = -1
        // Both "recent_watch_series" and "series" delete by series_id, so all of a series' rows
        // for this user go at once. Every other type, null included, deletes by stream_id.
        val typedID =  if (type == "recent_watch_series" || type == "series") COLUMN_SERIES_ID else COLUMN_STREAM_ID
        try {
            delete = database?.delete(
                TABLE_RECENT_WATCHES,
                typedID + "=? AND userid=?",
                arrayOf(streamIds.toString(), currentUserId())
            ) ?: -1
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }

        // Returns the number of rows deleted: 0 when nothing matched, and -1 if the delete throws.
        return delete
    }

//Delete all Recent watch By type
    fun deleteByType(type: String): Int {
        database = writableDatabase

        var delete = -1
        try {
            val userId = currentUserId()
            val whereClause = "userid = ?"

            // The "series" branch depends on isXtreamM3uLogin. When it returns true, series rows
            // are deleted from the recent watches table by stream_type; otherwise the whole series
            // episode table is cleared for this user.
            if (type == "series") {
                if (isXtreamM3uLogin()){
                    val whereStreamType = COLUMN_STREAM_TYPE+"=?"
                    delete = database?.delete(TABLE_RECENT_WATCHES, "$whereClause AND $whereStreamType", arrayOf(userId, type)) ?: -1
                }else delete = database?.delete(TABLE_SERIES_RECENT_WATCH, whereClause, arrayOf(userId)) ?: -1

            } else if (type == "live" || type == "movie") {
                // Live and movie rows share the recent watches table and are told apart only by
                // stream_type.
                val whereType = COLUMN_STREAM_TYPE + "=?"
                delete = database?.delete(TABLE_RECENT_WATCHES, "$whereClause AND $whereType", arrayOf(userId, type)) ?: -1
            }
            else {
                // Delete from both tables
                database?.delete(TABLE_RECENT_WATCHES, whereClause, arrayOf(userId))
                // Any other type clears both tables for this user. Only the count from the series
                // table is returned; the count from the first delete is discarded.
                delete = database?.delete(TABLE_SERIES_RECENT_WATCH, whereClause, arrayOf(userId)) ?: -1
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }
        return delete
    }

    // Close the database connection
    fun closeDatabase() {
        // Reads the field once, so the null check, the isOpen check and the close all act on the
        // same object. It does nothing when no connection is open.
        val db = database
        if (db != null && db.isOpen) {
            db.close()
        }
    }

    // Drops all tables and creates them again
    fun dropAllTables() {
        // Deletes the history of every user, not only the current one, and recreates empty tables
        // through onCreate. It also drops table_series_recent_watch_without_episode if that table
        // is present.
        try { // execute drop table query
            val db = getWritableDatabase()
            database=db

            if (db != null) {
                // drop table command
                db.execSQL("DROP TABLE IF EXISTS $TABLE_RECENT_WATCHES")
                db.execSQL("DROP TABLE IF EXISTS $TABLE_SERIES_RECENT_WATCH")
                db.execSQL("DROP TABLE IF EXISTS table_series_recent_watch_without_episode")
            onCreate(db)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // close database
            closeDatabase()
        }
    }

}
