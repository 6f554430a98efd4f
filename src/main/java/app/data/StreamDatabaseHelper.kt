/*
 * Stores and reads stream and category records in one SQLite database, with one table per stream
 * kind plus favourite, backdrop and playlist tables. The insert methods write a whole list inside
 * one transaction. The read methods turn cursor rows into StreamDataModel objects through
 * readStream, or into CategoryModel objects column by column. Most methods put the connection they
 * open into the shared database field and close it in a finally block, so each call opens and
 * closes its own connection. The ready flag is set from AppSettings whenever onCreate runs, and it
 * decides whether rows are inserted and whether read results are kept or cleared.
 */
package app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.ui.mediainfo.AppSettings
import app.util.deleteCacheFolder
import app.ui.dialog.filterCategories
import app.ui.dialog.filterStreams
import app.util.keepSeriesStreamId
import app.ui.dialog.parseIntOrZero
import app.util.reloadApp
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel

/**
 * Opens stream_databases.db at schema version 2. A device database older than that goes through
 * onUpgrade, which acts only when oldVersion is below 2.
 */
class StreamDatabaseHelper(context: Context?) : SQLiteOpenHelper(context, "stream_databases.db", null, 2) {

    /**
     * Nearly every method overwrites this with the connection it opens, and onCreate and onUpgrade
     * set it to the connection they are given. close() therefore shuts whichever connection was
     * stored last.
     */
    @JvmField
    var database: SQLiteDatabase?=null
    var context: Context? = context
    /**
     * Starts true and is reassigned from AppSettings.getDataBase() every time onCreate runs,
     * including after the drop methods rebuild tables. When it is false, insertStreams inserts
     * nothing and the stream queries return empty lists.
     */
    var ready:Boolean = true


    /**
     * @param type the stream type, mapped to its table
     * (movie, series, live etc.)
     */
    fun insertStreams(
        streamDataModelList: ArrayList<StreamDataModel>?,
        type: String,
        forMultiUser: Boolean
    ): Long {
        // Holds only the row id of the last insert. It stays -1 when the list is null or empty, or
        // when ready is false.
        var idValue: Long = -1
        try {
            // The when block below compares this name with the playlist, series and live table
            // names to decide which extra columns to write.
            val tableName = SqlQueries.getTableName(type)
            database = this.writableDatabase
            // All rows go in one transaction. If any put or insert throws,
            // setTransactionSuccessful is skipped, and endTransaction in finally rolls back every
            // row written so far.
            database?.beginTransaction()
            // One ContentValues object is reused for every row. For a given table each row puts
            // the same set of keys, so every value from the previous row is replaced before the
            // next insert.
            val values = ContentValues()
            streamDataModelList?.let {
                for (data in streamDataModelList) {
                    values.put("num", data.num)
                    values.put("name", data.name)
                    values.put("stream_id", data.streamId)
                    values.put("series_id", data.seriesId)
                    values.put("stream_icon", data.streamIcon)
                    values.put("added", data.added)
                    values.put("plot", data.plot)
                    values.put("casts", data.casts)
                    values.put("director", data.director)
                    values.put("genre", data.genre)
                    values.put("releaseDate", data.releaseDate)
                    values.put("rating", data.rating)
                    values.put("rating_based_star", data.ratingBasedStar)
                    values.put("youtube_trailer", data.youtubeTrailer)
                    values.put("actors", data.actors)
                    values.put("cover", data.cover)
                    values.put("cover_big", data.coverBig)
                    values.put("description", data.description)
                    values.put("duration", data.duration)
                    values.put("backdrop_path", data.backdropPath)
                    values.put("last_modified", data.lastModified)
                    values.put("movie_image", data.movieImage)
                    // With forMultiUser the row keeps the model's own userId. Otherwise it is
                    // stamped with the current userId preference, or "-1" when preferences are
                    // unavailable.
                    val userid =
                        if (forMultiUser) data.userId else AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
                    values.put("userid", userid)
                    values.put("epg_channel_id", data.epgChannelId)
                    values.put("container_extension", data.containerExtension)

                    // A null category id is stored as "-2", so every row has a category_id value.
                    data.categoryId?.let {
                        values.put("category_id", it)
                    } ?: kotlin.run {
                        values.put("category_id", "-2")
                    }

                    /*based on table*/
                    when (tableName) {
                        "table_playlist_stream" -> {
                            values.put("category_name", data.categoryName)
                            values.put("playlist_category_id", data.playlistCategoryId)
                        }
                        "table_series_stream" -> {
                            values.put("category_name", data.categoryName)
                            // For series rows, stream_id is overwritten with the series id put
                            // just above. This does not happen when keepSeriesStreamId() returns
                            // true.
                            if (!keepSeriesStreamId())
                                values.put("stream_id", data.seriesId)
                        }
                        "table_live_stream" ->{
                            values.put("tv_archive", data.tvArchive)
                        }
                        else -> {
                        }
                    }

                    /*STREAM_TYPE*/
                    when (data.streamType) {
                        "radio_streams", "radio", "created_live" -> {
                            values.put("stream_type", "live")
                        }
                        else -> {
                            values.put("stream_type", data.streamType ?: type)
                        }
                    }

                    // When ready is false the loop still walks the list but inserts nothing, and
                    // the empty transaction is then committed.
                    if (ready)
                        idValue = database?.insert(tableName, null, values) ?: continue
                }
            }
            database?.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // endTransaction must run before close. Both run even after an exception, which
            // releases the connection held in the shared field.
            database?.endTransaction()
            database?.close()
        }

        return idValue
    }

    /**
     * Writes categories into table_playlist_categories for the playlist types and into
     * table_categories for every other type, all in one transaction. Returns the last inserted row
     * id, or -1.
     */
    fun insertCategories(
        categoryModelList: List<CategoryModel>?,
        typetable: String?,
        forMultiUser: Boolean
    ): Long {
        var idValue: Long = -1
        val tableName: String
        // Unlike insertStreams, this opens the connection and begins the transaction before the
        // try block. A failure to open therefore reaches the caller instead of being printed.
        val db = this.writableDatabase
        db.beginTransaction()
        tableName = if (typetable == "playlist" || typetable == "playlist_category") {
            "table_playlist_categories"
        } else {
            "table_categories"
        }
        try {
            val values = ContentValues()
            categoryModelList?.let {
                for (data in categoryModelList) {
                    values.put("category_id", data.categoryId)
                    values.put("category_name", data.categoryName)
                    // Playlist categories keep the model's own type and also get a userid. The
                    // "xtream code m3u" type also keeps the model's type. Any other typetable
                    // value is stored as the type itself; for example, typetable "live" stores
                    // category_type "live".
                    if (typetable != null) {
                        when (typetable) {
                            "playlist", "playlist_category" -> {
                                val userid =
                                    if (forMultiUser) data.userId else AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
                                values.put("userid", userid)
                                values.put("category_type", data.categoryType)
                            }
                            "xtream code m3u" -> {
                                values.put("category_type", data.categoryType)
                            }
                            else -> {
                                values.put("category_type", typetable)
                            }
                        }
                    } else {
                        // A null typetable stores a null category_type in table_categories.
                        values.put("category_type", typetable as String?)
                    }
                    // table_playlist_categories uses category_id as its primary key.
                    // SQLiteDatabase.insert returns -1 for a duplicate id instead of throwing, so
                    // that row is skipped and the rest of the transaction still commits.
                    idValue = db.insert(tableName, null, values) ?: continue
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
            db.close()
        }
        return idValue
    }

    /**
     * Closes the connection last stored in the database field, then lets SQLiteOpenHelper close
     * the connection it holds itself. Calls on the same instance are serialized.
     */
    @Synchronized
    override fun close() {
        /*
       * Closing DB when Using Synchronized DB
       * */
        database?.close()
        super.close()
    }

    /**
     * Counts rows in the table for type that match the model's id and the current user. Returns
     * true when the count is above zero.
     */
    fun isStreamSaved(typemodel: StreamDataModel?, type: String): Boolean {
        var alreadyExistInFav = false
        val userid = AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
        val tableName = SqlQueries.getTableName(type)
        // values are bound as arguments rather than written into the SQL
        var selectionArgs = arrayOf("${typemodel?.streamId}", userid)
        // A null model binds the literal text "null" as the id, because the array is built with a
        // string template.
        var query =
            "SELECT COUNT(*) FROM $tableName WHERE stream_id=? AND userid=? LIMIT 1"
        // For series under any login type except "xtream code m3u", the match moves to series_id
        // and the series id is bound instead. When no login_type is stored, "xtream code api" is
        // assumed, which also takes the series_id path.
        if (typemodel?.streamType == "series") {
            query = when (AppPreferences.prefs?.getString("login_type", "xtream code api") ?: "xtream code api") {
                "xtream code m3u" -> {
                    "SELECT COUNT(*) FROM $tableName WHERE stream_id=? AND userid=? LIMIT 1"
                }
                else -> {
                    selectionArgs = arrayOf("${typemodel?.seriesId}", userid)
                    "SELECT COUNT(*) FROM $tableName WHERE series_id=? AND userid=? LIMIT 1"
                }
            }
        }
        try {
            database = this.readableDatabase
            // DatabaseUtils.longForQuery returns the first column of the first row, which here is
            // the COUNT(*) value.
            alreadyExistInFav =
                (DatabaseUtils.longForQuery(
                    database,
                    query,
                    selectionArgs
                ).toInt()>0)
        } catch (e: Exception) {
            // Any query failure leaves the result false, the same as "not saved".
            e.printStackTrace()
        }
        return alreadyExistInFav

    }



    /**
     * Deletes one playlist category and the playlist streams filed under it through
     * playlist_category_id, both limited to the current user. The return value counts only the
     * deleted stream rows, not the category row.
     */
    fun deletePlaylistCategory(categoryId: String?): Int {
        val userid = AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
        var delRes = 0
        database = this.writableDatabase
        try {
            database?.delete("table_playlist_categories", "category_id=? AND userid=?", arrayOf("$categoryId", userid))
            delRes = database?.delete(
                "table_playlist_stream",
                "playlist_category_id=? AND userid=?",
                arrayOf("$categoryId", userid)
            ) ?: 0
        } catch (e: Exception) {
            // Any failure returns 0, which looks the same as deleting a category that had no
            // streams.
            return 0
        } finally {
            database?.close()
        }
        return delRes
    }

    /**
     * Drops the movie, series, live, category and backdrop tables and recreates them empty.
     * Playlist and favourite data are left untouched.
     */
    fun dropStreamTables() {
        try {
            database = this.writableDatabase
            if (database != null) {
                database?.execSQL("DROP TABLE IF EXISTS table_movies_stream")
                database?.execSQL("DROP TABLE IF EXISTS table_series_stream")
                database?.execSQL("DROP TABLE IF EXISTS table_live_stream")
                database?.execSQL("DROP TABLE IF EXISTS table_categories")
                database?.execSQL("DROP TABLE IF EXISTS table_back_drop")
            }
            // onCreate uses CREATE TABLE IF NOT EXISTS, so tables that were not dropped keep their
            // rows and only the dropped ones are rebuilt. onCreate also reassigns database and
            // ready.
            database?.let { onCreate(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }

    /**
     * Drops every table that onCreate creates, including playlists and favourites, then rebuilds
     * them all empty.
     */
    fun dropAllTables() {
        try {
            database = this.writableDatabase
            if (database != null) {
                database?.execSQL("DROP TABLE IF EXISTS table_movies_stream")
                database?.execSQL("DROP TABLE IF EXISTS table_series_stream")
                database?.execSQL("DROP TABLE IF EXISTS table_live_stream")
                database?.execSQL("DROP TABLE IF EXISTS table_categories")
                database?.execSQL("DROP TABLE IF EXISTS table_back_drop")
                database?.execSQL("DROP TABLE IF EXISTS table_playlist_stream")
                database?.execSQL("DROP TABLE IF EXISTS table_playlist_categories")
                database?.execSQL("DROP TABLE IF EXISTS table_favorite")
            }
            database?.let { onCreate(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }

    /**
     * Loads the streams for [id]; for the special ids -1 to -4
     * the result is passed through [filterStreams].
     */
    fun queryStreams(id: String?, type: String, streamType: String?): ArrayList<StreamDataModel> {
        var streamDataModels = ArrayList<StreamDataModel>()
        var cursor: Cursor? = null
        try {
            database = this.readableDatabase
            database?.beginTransaction()
            // The full SQL comes from SqlQueries.buildOrderedQuery and no arguments are bound
            // here, so any filtering lives in that generated text.
            val query: String = SqlQueries.buildOrderedQuery(id, type, streamType)
            Log.i("query","$type $query")
            cursor = database?.rawQuery(query, null)
            cursor?.let {
                if (it.moveToFirst()) {
                    do {
                        // readStream uses type to decide whether the playlist or favourite userid
                        // columns are also read.
                        streamDataModels.add(readStream(it, type))
                    } while (it.moveToNext())
                }
            }
            database?.setTransactionSuccessful()

            // When ready is false, the rows just loaded are discarded and an empty list is
            // returned.
            if (ready){
                if (streamDataModels.isNotEmpty() && id != null) {
                    when (id) {
                        "-1", "-2", "-3", "-4" -> {
                            // With no context, the special-id lists are returned unfiltered. A
                            // null streamType is passed to filterStreams as an empty string.
                            context?.let { thisContext ->
                                streamDataModels = thisContext.filterStreams(streamDataModels, streamType ?: "")
                            }
                        }
                    }
                }
            }else{
                streamDataModels.clear()
            }
        } catch (e: Exception) {
            // An exception before the ready check returns whatever rows were read up to that
            // point.
            e.printStackTrace()
        } finally {
            cursor?.close()
            database?.endTransaction()
            database?.close() // Closing database connection
        }

        return streamDataModels
    }

    /**
     * @param type category_type whether its live ,movie,series
     * @return {CategoryModel}
     */
    fun queryCategories(
        type: String,
        fromWhere: String?,
        forPlaylist: Boolean
    ): ArrayList<CategoryModel> {
        var categoryModels: ArrayList<CategoryModel> = ArrayList()
        var cursor: Cursor? = null
        database = this.readableDatabase
        try {
            database?.beginTransaction()
            val userid = AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
            // values are bound as arguments rather than written into the SQL
            var selectionArgs: Array<String?>? = null
            // Archive types read live categories from table_categories. Playlist types read
            // table_playlist_categories, narrowed by fromWhere. Any other type is matched directly
            // against category_type; for example, "movie_category" selects rows whose
            // category_type is exactly "movie_category".
            val selectQuery = when (type) {
                "tv_archive_category", "tv_archive" -> {
                    "SELECT * FROM table_categories WHERE category_type ='live'"
                }
                "playlist_category", "playlist" -> {
                    // With "all", playlist categories of every user are returned, because no
                    // userid filter is applied.
                    when (fromWhere) {
                        "all" -> {
                            "SELECT * FROM table_playlist_categories"
                        }
                        "series", "live", "movie" -> {
                            selectionArgs = arrayOf(userid, fromWhere)
                            "SELECT * FROM table_playlist_categories WHERE userid=? AND category_type=?"
                        }
                        else -> {
                            selectionArgs = arrayOf(userid)
                            "SELECT * FROM table_playlist_categories WHERE userid=?"
                        }
                    }
                }
                else -> {
                    selectionArgs = arrayOf(type)
                    "SELECT * FROM table_categories WHERE category_type =?"
                }
            }
            Log.i("query","$type $selectQuery")
            cursor = database?.rawQuery(selectQuery, selectionArgs)
            cursor?.let {
                if (it.moveToFirst()) {
                    do {
                        val category = CategoryModel()
                        // Only table_playlist_categories has a userid column, so it is read only
                        // for the playlist types.
                        if (type == "playlist_category" || type == "playlist") {
                            val userId = it.getColumnIndex("userid")
                            category.userId = it.getString(userId)
                        }
                        val categoryType = it.getColumnIndex("category_type")
                        category.categoryType = it.getString(categoryType)
                        val categoryIndex = it.getColumnIndex("category_id")
                        category.categoryId = it.getString(categoryIndex)
                        val categoryName = it.getColumnIndex("category_name")
                        category.categoryName = it.getString(categoryName)
                        categoryModels.add(category)
                    } while (it.moveToNext())
                }
            }
            // With forPlaylist, only the listed plain types are passed through filterCategories
            // with false. Playlist and archive types are returned as read.
            if (forPlaylist) {
                when (type) {
                    "movie_category", "series", "live_category", "live", "movie", "series_category" -> {
                        if (categoryModels.isNotEmpty()) {
                            categoryModels = categoryModels.filterCategories(type, false)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failure part way through the cursor returns the categories read before it.
            e.printStackTrace()
        } finally {
            cursor?.close()
            database?.endTransaction()
            database?.close() // Closing database connection
        }
        return categoryModels
    }

    /**
     * Creates every table with CREATE TABLE IF NOT EXISTS, so the same code also rebuilds tables
     * after the drop methods. The movie, series, live, favourite and backdrop tables all take
     * their layout from SqlQueries.createTableSql.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Storing this connection lets close() and the drop paths reach it while SQLiteOpenHelper
        // is still opening the database.
        this.database = db
        val create_table_categories =
            "CREATE TABLE IF NOT EXISTS table_categories(category_id TEXT ,category_type TEXT ,category_name TEXT )"

        val create_table_movies_stream = SqlQueries.createTableSql("table_movies_stream")
        val create_table_series_stream = SqlQueries.createTableSql("table_series_stream")
        val create_table_live_stream = SqlQueries.createTableSql("table_live_stream")
        val create_table_favorite = SqlQueries.createTableSql("table_favorite")
        val create_table_backup_drop = SqlQueries.createTableSql("table_back_drop")
        // category_id is the primary key here. A second playlist category with the same id is
        // rejected, even when it belongs to another user.
        val create_table_categories_playlist =
            "CREATE TABLE IF NOT EXISTS table_playlist_categories(category_id TEXT PRIMARY KEY,category_name TEXT ,category_type TEXT ,userid TEXT )"

        // id INTEGER PRIMARY KEY gives each playlist stream an automatic row id.
        // playlist_category_id links the row to its category, and deletePlaylistCategory deletes
        // through that link.
        val create_table_playlist_stream =
            ("CREATE TABLE IF NOT EXISTS table_playlist_stream(id INTEGER PRIMARY KEY,"
                    + "num TEXT,userid TEXT,name TEXT,"
                    + "stream_type TEXT,stream_id TEXT,series_id TEXT,"
                    + "last_modified TEXT,stream_icon TEXT,added TEXT,"
                    + "category_id TEXT,playlist_category_id TEXT,category_name TEXT,"
                    + "container_extension TEXT,plot TEXT,casts TEXT,"
                    + "director TEXT,genre TEXT,releaseDate TEXT,"
                    + "rating TEXT,rating_based_star TEXT,youtube_trailer TEXT,"
                    + "actors TEXT,cover TEXT,"
                    + "cover_big TEXT,movie_image TEXT,backdrop_path TEXT,"
                    + "description TEXT,epg_channel_id TEXT,tv_archive TEXT ,duration TEXT)")



        db.execSQL(create_table_categories)
        db.execSQL(create_table_movies_stream)
        db.execSQL(create_table_series_stream)
        db.execSQL(create_table_live_stream)
        db.execSQL(create_table_favorite)
        db.execSQL(create_table_backup_drop)
        db.execSQL(create_table_categories_playlist)
        db.execSQL(create_table_playlist_stream)
        // ready is refreshed every time the schema is built or rebuilt, so a changed AppSettings
        // value takes effect after any drop.
        ready = AppSettings.getDataBase()
    }

    /**
     * Acts only when upgrading from a version below 2. All tables here are dropped and recreated.
     * When a context is present, the multi-user, recent-watch and category databases, both
     * preference stores and the cache folder are also cleared, and then the app is reloaded.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion<2){

            try {
                val thisContext = context
                if (thisContext!=null){
                    // dropTablesIn works on the db passed in, because opening this helper's
                    // database again from inside onUpgrade would be a recursive open.
                    dropTablesIn(db)
                    MultiUserDatabase(thisContext).resetTable()
                    AppPreferences.editor?.clear()
                    AppPreferences.editor?.apply()
                    UserPrefs.editor?.clear()
                    UserPrefs.editor?.apply()
                    deleteCacheFolder()
                    RecentWatchDatabase(thisContext).dropAllTables()
                    CategoryDb(thisContext).resetTable()
                    reloadApp(thisContext)
                }else{
                    // Without a context only this database is rebuilt, and reloadApp receives the
                    // null context.
                    this.database = db
                    dropTablesIn(db)
                    reloadApp(context)
                }
            }catch (e:Exception){
                // The exception is swallowed, so any reset steps that ran before the failure stay
                // done and the version upgrade still completes.
                e.printStackTrace()
            }
        }
    }


    /**
     * Drops the same eight tables as dropAllTables and then calls onCreate on the given
     * connection, without asking the helper for a new one.
     */
    private fun dropTablesIn(db: SQLiteDatabase) {
        for (table in arrayOf("table_movies_stream", "table_series_stream", "table_live_stream", "table_categories",
                "table_back_drop", "table_playlist_stream", "table_playlist_categories", "table_favorite")) {
            db.execSQL("DROP TABLE IF EXISTS $table")
        }
        onCreate(db)
    }

    /**
     * Finds a live channel by its num column. If several rows share the number, LIMIT 1 keeps only
     * one. Returns null when nothing matches or the query fails.
     */
    fun findLiveChannel(channelNumber: String):StreamDataModel?{
        var streamCursor: Cursor?=null
        try {
            // the channel number is bound as an argument rather than written into the SQL
            val streamQuery = "SELECT * FROM table_live_stream WHERE num=? AND stream_type='live' LIMIT 1"
            database = this.readableDatabase
            database?.beginTransaction()
            streamCursor = database?.rawQuery(streamQuery, arrayOf(channelNumber))
            var liveDataModel:StreamDataModel? = null
            streamCursor?.let {
                if (it.moveToFirst()) {
                    do {
                        liveDataModel = readStream(it, "live")
                    } while (it.moveToNext())
                }
            }
            database?.setTransactionSuccessful()
            // Returning from inside try still runs finally, so the cursor, the transaction and the
            // connection are closed before the caller receives the model.
            return liveDataModel

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            streamCursor?.close()
            database?.endTransaction()
            database?.close() // Closing database connection
        }
        return null
    }

    /**
     * Maps the current cursor row to a StreamDataModel. The shared columns are read for every
     * type, and the playlist or favourite columns only when typetable names those types.
     */
    private fun readStream(streamCursor: Cursor, typetable: String): StreamDataModel {
        val liveDataModel = StreamDataModel()
        var num = streamCursor.getString(streamCursor.getColumnIndex("num"))
        // num is stored as TEXT and is converted through parseIntOrZero before it is assigned.
        liveDataModel.num = parseIntOrZero(num)

        val name = streamCursor.getColumnIndex("name")
        liveDataModel.name = streamCursor.getString(name)

        val streamType = streamCursor.getColumnIndex("stream_type")
        liveDataModel.streamType = streamCursor.getString(streamType)


        val streamId = streamCursor.getColumnIndex("stream_id")
        // Null stream and series ids become empty strings, so callers get non-null ids from this
        // method.
        liveDataModel.streamId = streamCursor.getString(streamId) ?: ""

        val seriesId = streamCursor.getColumnIndex("series_id")
        liveDataModel.seriesId = streamCursor.getString(seriesId) ?: ""


        val streamIcon = streamCursor.getColumnIndex("stream_icon")
        liveDataModel.streamIcon = streamCursor.getString(streamIcon)

        val episode = streamCursor.getColumnIndex("added")
        liveDataModel.added = streamCursor.getString(episode)

        val catid = streamCursor.getColumnIndex("category_id")
        liveDataModel.categoryId = streamCursor.getString(catid)

        val container_extension = streamCursor.getColumnIndex("container_extension")
        liveDataModel.containerExtension = streamCursor.getString(container_extension)

        val actors = streamCursor.getColumnIndex("actors")
        liveDataModel.actors = streamCursor.getString(actors)

        val casts = streamCursor.getColumnIndex("casts")
        liveDataModel.casts = streamCursor.getString(casts)


        val duration = streamCursor.getColumnIndex("duration")
        liveDataModel.duration = streamCursor.getString(duration)

        val director = streamCursor.getColumnIndex("director")
        liveDataModel.director = streamCursor.getString(director)

        val plot = streamCursor.getColumnIndex("plot")
        liveDataModel.plot = streamCursor.getString(plot)

        val endPart = UserPrefs.prefs?.getString("endpart", "com.vendor.") ?: "com.vendor."
        val startPart = UserPrefs.prefs?.getString("endpart", "mediaapp") ?: "mediaapp"
        liveDataModel.endPart = endPart + startPart

        val youtube_trailer = streamCursor.getColumnIndex("youtube_trailer")
        liveDataModel.youtubeTrailer = streamCursor.getString(youtube_trailer)

        val backdrop = streamCursor.getColumnIndex("backdrop_path")
        liveDataModel.backdropPath = streamCursor.getString(backdrop)

        val genre = streamCursor.getColumnIndex("genre")
        liveDataModel.genre = streamCursor.getString(genre)

        val releasedate = streamCursor.getColumnIndex("releaseDate")
        liveDataModel.releaseDate = streamCursor.getString(releasedate)

        val rating = streamCursor.getColumnIndex("rating")
        liveDataModel.rating = streamCursor.getString(rating)


        val cover = streamCursor.getColumnIndex("cover")
        liveDataModel.cover = streamCursor.getString(cover)

        val cover_big = streamCursor.getColumnIndex("cover_big")
        liveDataModel.coverBig = streamCursor.getString(cover_big)

        val category_name = streamCursor.getColumnIndex("category_name")
        liveDataModel.categoryName = streamCursor.getString(category_name)

        val movie_image = streamCursor.getColumnIndex("movie_image")
        liveDataModel.movieImage = streamCursor.getString(movie_image)

        val categoryName = streamCursor.getColumnIndex("category_name")
        liveDataModel.categoryName = streamCursor.getString(categoryName)

        val epgId = streamCursor.getColumnIndex("epg_channel_id")
        liveDataModel.epgChannelId = streamCursor.getString(epgId)

        val tvArchive = streamCursor.getColumnIndex("tv_archive")
        liveDataModel.tvArchive = streamCursor.getString(tvArchive)


        // Only playlist reads take playlist_category_id, and only playlist and favourite reads
        // copy userid. Every other type leaves those fields as StreamDataModel sets them.
        when (typetable) {
            "playlist_category","playlist" -> {
                val cateId = streamCursor.getColumnIndex("playlist_category_id")
                liveDataModel.playlistCategoryId = streamCursor.getString(cateId)

                val userIndex = streamCursor.getColumnIndex("userid")
                liveDataModel.userId = streamCursor.getString(userIndex) ?: ""
            }
            "favourite" -> {
                val userIndex = streamCursor.getColumnIndex("userid")
                liveDataModel.userId = streamCursor.getString(userIndex) ?: ""
            }
        }
        return liveDataModel
    }

    /**
     * For "series", returns up to ten rows from the series table, newest last_modified first.
     * Every other type returns up to ten rows from the movie table, newest added first.
     */
    fun getRecentStreams(type: String): ArrayList<StreamDataModel> {
        var streamDataModels = ArrayList<StreamDataModel>()
        var streamCursor: Cursor?=null
        try {
            database = this.readableDatabase
            val streamQuery = if (type == "series") {
                "SELECT * FROM table_series_stream ORDER BY last_modified DESC LIMIT 10"
            } else {
                "SELECT * FROM table_movies_stream ORDER BY added DESC LIMIT 10"
            }
           streamCursor = database?.rawQuery(streamQuery, null)
            streamCursor?.let {
                if (it.moveToFirst()) {
                    do {
                        streamDataModels.add(readStream(it, type))
                    } while (it.moveToNext())
                }
            }
            if(ready){
                // Only movie results go through filterStreams. Series, and any other type, come
                // back as read.
                if (streamDataModels.isNotEmpty() && type == "movie") {
                    context?.let { thisContext ->
                        streamDataModels = thisContext.filterStreams(streamDataModels, type)
                    }
                }
            }else{
                streamDataModels.clear()
            }

        } catch (e: Exception) {
        } finally {
            streamCursor?.close()
            database?.close()
        }
        return streamDataModels
    }

    /**
     * Paged form of queryStreams. limit_start is passed to SqlQueries.buildPagedQuery to choose
     * the page, and the ready check and the special-id filtering work the same way as in
     * queryStreams.
     */
    fun queryStreamsByPage(
        id: String?,
        type: String,
        limit_start: Int,
        streamType: String
    ): ArrayList<StreamDataModel> {
        var streamDataModels = ArrayList<StreamDataModel>()
        var cursor: Cursor? = null
        try {
            database = this.readableDatabase
            database?.beginTransaction()
            val query: String= SqlQueries.buildPagedQuery(id, type, limit_start, streamType)
            cursor = database?.rawQuery(query, null)
            cursor?.let {
                if (it.moveToFirst()) {
                    do {
                        streamDataModels.add(readStream(it, type))
                    } while (it.moveToNext())
                }
            }
            database?.setTransactionSuccessful()

            if(ready){
                if (streamDataModels.isNotEmpty() && id != null) {
                    when (id) {
                        "-1", "-2", "-3", "-4" -> {
                            // With no context the special-id page is returned unfiltered.
                            context?.let { streamDataModels = it.filterStreams(streamDataModels, streamType) }
                        }
                    }
                }
            }else{
                streamDataModels.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            database?.endTransaction()
            database?.close() // Closing database connection
        }
        return streamDataModels
    }

    /**
     * Runs the count query from SqlQueries.buildCountQuery and reports whether its first column is
     * above zero. ready is not consulted here, so this can return true while queryStreams returns
     * nothing.
     */
    fun hasStreams(
        id: String?,
        type: String,
        streamType: String
    ): Boolean {
        var cursor : Cursor ?= null
        var isStreamExist  = false
        try {
        database = this.readableDatabase
        val query: String= SqlQueries.buildCountQuery(id, type, streamType)
        cursor = database?.rawQuery(query,null)

            // An empty cursor or a zero count both leave the result false. An exception also
            // leaves it false, because the catch block is empty.
            if (cursor != null && cursor.moveToFirst() && cursor.getLong(0) > 0)
                isStreamExist = true

        }catch (e:Exception){
        }finally {
            cursor?.close()
            database?.close()
        }

        return isStreamExist
    }

    /**
     * The first getInstance call creates the helper from AppActivity.appContext, and later calls
     * return that same object. All callers therefore share its database field and ready flag.
     */
    companion object {
        private var instance: StreamDatabaseHelper? = null
        @JvmStatic
        fun getInstance(): StreamDatabaseHelper {
            if (instance == null) {
                instance = StreamDatabaseHelper(AppActivity.appContext)
            }
            return instance!!
        }
    }
}
