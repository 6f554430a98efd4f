/*
 * Builds raw SQLite statement strings for the stream tables: one CREATE TABLE statement plus
 * SELECT and COUNT queries for list screens. getTableName turns a content type into a table name,
 * and getSortOrder reads a stored sort code from AppPreferences.prefs. The four builders combine
 * these with a category id, and often the current user id from the "userId" preference (fallback
 * "-1"), into finished statement text. Sort codes mean: "1" newest first by date or id, "2" name
 * A–Z, "3" name Z–A, "4"/"5" num compared as a number, ascending or descending. Any other code
 * either leaves out ORDER BY or falls back to id DESC, depending on the branch. Nothing is cached,
 * so every call reads the preferences again, and running the SQL is up to the caller.
 */
package app.data

/**
 * Stateless holder. Each function returns statement text and does not touch the database, so the
 * same arguments give the same SQL as long as the preferences have not changed.
 */
object SqlQueries {
    /**
     * Every column except the integer primary key id is TEXT, so numeric sorting elsewhere has to
     * use cast(num as REAL). tableName is joined in unquoted and unescaped, so it must be a plain
     * identifier such as a getTableName result. IF NOT EXISTS makes a repeat call on an existing
     * table do nothing.
     */
    fun createTableSql(tableName: String) =
        "CREATE TABLE IF NOT EXISTS " + tableName + "(id INTEGER PRIMARY KEY,num TEXT,userid TEXT,name TEXT,stream_type TEXT,stream_id TEXT,series_id TEXT,last_modified TEXT,stream_icon TEXT,added TEXT,category_id TEXT,category_name TEXT,container_extension TEXT,plot TEXT,casts TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,rating_based_star TEXT,youtube_trailer TEXT,actors TEXT,cover TEXT,cover_big TEXT,movie_image TEXT,backdrop_path TEXT,description TEXT,epg_channel_id TEXT,tv_archive TEXT ,duration TEXT)"

    // Doubles single quotes so a value cannot leave its SQL string literal
    private fun sqlEscape(value: String?) = value?.replace("'", "''")

    /**
     * Any type not listed, for example "tv_archive" or "recent_watch_movie", falls back to
     * table_movies_stream. The builders' special branches name their own tables directly, so this
     * fallback only reaches the generic category branches.
     */
    fun getTableName(type: String) = when (type) {
        "live" -> "table_live_stream"
        "movie" -> "table_movies_stream"
        "recent_added_movie" -> "table_recent_watches"
        "series" -> "table_series_stream"
        "favourite" -> "table_favorite"
        "backdrop" -> "table_back_drop"
        "playlist" -> "table_playlist_stream"
        else -> "table_movies_stream"
    }

    // Stored sort choice for a list type; the query builders map it to an ORDER BY clause
    fun getSortOrder(type: String): String = when (type) {
        "live", "tv_archive" -> AppPreferences.prefs?.getString("LiveSort", "0") ?: "0"
        "movie" -> AppPreferences.prefs?.getString("VODSort", "1") ?: "1"
        "playlist" -> AppPreferences.prefs?.getString("playListSubCatSort", "0") ?: "0"
        "series" -> AppPreferences.prefs?.getString("SeriesSort", "1") ?: "1"
        "favourite" -> AppPreferences.prefs?.getString("favoriteSort", "0") ?: "0"
        "movie_category" -> AppPreferences.prefs?.getString("movieCatSort", "0") ?: "0"
        "live_category" -> AppPreferences.prefs?.getString("liveCatSort", "0") ?: "0"
        "series_category" -> AppPreferences.prefs?.getString("seriesCatSort", "0") ?: "0"
        "playlist_category" -> AppPreferences.prefs?.getString("playListCatSort", "0") ?: "0"
        else -> "0"
    }

    /**
     * Gives a full, unpaged list. The sort argument is a preference key passed to getSortOrder,
     * not a sort code itself; in the favourite branch it also picks the stream_type filter.
     * Example: catId "12", type "movie", sort "movie", with VODSort at its default "1", gives
     * SELECT * FROM table_movies_stream WHERE category_id='12' ORDER BY added DESC.
     */
    fun buildOrderedQuery(catId: String?, type: String, sort: String?): String {
        val table = getTableName(type)
        // Code "1" (newest first) sorts series rows by last_modified and every other table by
        // added.
        val dateCol = if (type == "series") "last_modified" else "added"
        // A null sort becomes "", which reaches the else branch of getSortOrder and yields "0",
        // the unordered or id DESC case.
        val o = getSortOrder(sort ?: "")
        // Playlists are handled before the main dispatch. Only codes "1" to "3" differ here, so
        // "4", "5" and "0" all end up as ORDER BY id DESC.
        if (type == "playlist") {
            return when {
                // "all" drops the userid filter, so rows of every user come back, and the stored
                // sort code is ignored.
                catId == "all" -> "SELECT * FROM table_playlist_stream ORDER BY id DESC"
                // "-1" means every playlist category of the current user. Any other catId,
                // including null, is matched against playlist_category_id; in Kotlin a null joined
                // into a string is written as the text null.
                catId == "-1" -> when (o) {
                    "1" -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY id DESC"
                    "2" -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY name ASC"
                    "3" -> "SELECT * FROM table_playlist_stream  WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY name DESC"
                    else -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY id DESC"
                }
                else -> when (o) {
                    "1" -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND playlist_category_id='" + sqlEscape(catId) + "' ORDER BY id DESC"
                    "2" -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND playlist_category_id='" + sqlEscape(catId) + "' ORDER BY name ASC"
                    "3" -> "SELECT * FROM table_playlist_stream  WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND playlist_category_id='" + sqlEscape(catId) + "' ORDER BY name DESC"
                    else -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND playlist_category_id='" + sqlEscape(catId) + "' ORDER BY id DESC"
                }
            }
        }
        // Everything else is chosen by type. For the generic tables that follow, catId "-1" means
        // the whole table. "-3" means the user's rows in table_favorite whose stream_type equals
        // the type string. Any other value filters on category_id, with the date column from
        // dateCol used for code "1".
        return when (type) {
            "recent_watch_movie" -> when {
                // Recent-watch lists ignore the sort code and are always newest id first. Any
                // catId other than "all", null included, narrows by user only, never by category.
                catId == "all" -> "SELECT * FROM table_recent_watches ORDER BY id DESC"
                else -> "SELECT * FROM table_recent_watches WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY id DESC"
            }
            "recent_watch_series" -> when {
                // Same rule as the movie recent-watch branch, applied to
                // table_series_recent_watch.
                catId == "all" -> "SELECT * FROM table_series_recent_watch ORDER BY id DESC"
                else -> "SELECT * FROM table_series_recent_watch WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY id DESC"
            }
            "tv_archive" -> when {
                // Archive lists take rows from table_live_stream that have tv_archive '1' and a
                // non-null, non-empty epg_channel_id. The sort code comes from LiveSort when sort
                // is "live" or "tv_archive".
                catId == "-1" -> when (o) {
                    "1" -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  added DESC"
                    "2" -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  name ASC"
                    "3" -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  name DESC"
                    "4" -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  cast(num as REAL) ASC"
                    "5" -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  cast(num as REAL) DESC"
                    else -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''"
                }
                else -> when (o) {
                    "1" -> "SELECT * FROM table_live_stream WHERE category_id='" + sqlEscape(catId) + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''  ORDER BY  added DESC "
                    "2" -> "SELECT * FROM table_live_stream WHERE category_id='" + sqlEscape(catId) + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''  ORDER BY  name ASC "
                    "3" -> "SELECT * FROM table_live_stream WHERE category_id='" + sqlEscape(catId) + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  name DESC "
                    "4" -> "SELECT * FROM table_live_stream WHERE category_id='" + sqlEscape(catId) + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  cast(num as REAL) ASC "
                    "5" -> "SELECT * FROM table_live_stream WHERE category_id='" + sqlEscape(catId) + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  cast(num as REAL) DESC "
                    else -> "SELECT * FROM table_live_stream WHERE category_id='" + sqlEscape(catId) + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''"
                }
            }
            "backdrop" -> "SELECT * FROM table_back_drop"
            "favourite" -> when {
                // Here sort works as a filter. "all" returns favourites of every user, newest id
                // first, and no preference is read for that case.
                sort == "all" -> "SELECT * FROM table_favorite ORDER BY id  DESC"
                // stream_type is joined in without sqlEscape, but this branch only runs when sort
                // equals one of three fixed literals. The same value picks the preference: for
                // example "live" reads LiveSort. Any other sort, null included, lists all of the
                // user's favourites; "favourite" reads favoriteSort, and null falls to code "0",
                // which means id DESC.
                sort == "series" || sort == "live" || sort == "movie" -> when (o) {
                    "1" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + sort + "' ORDER BY id DESC"
                    "2" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + sort + "' ORDER BY name ASC"
                    "3" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + sort + "' ORDER BY name DESC"
                    "4" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + sort + "' ORDER BY cast(num as REAL) ASC"
                    "5" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + sort + "' ORDER BY cast(num as REAL) DESC"
                    else -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + sort + "' ORDER BY id DESC"
                }
                else -> when (o) {
                    "1" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY id DESC"
                    "2" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY name ASC"
                    "3" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY name DESC"
                    "4" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY cast(num as REAL) ASC"
                    "5" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY cast(num as REAL) DESC"
                    else -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY id DESC"
                }
            }
            else -> when (catId) {
                "-1" -> when (o) {
                    "1" -> "SELECT * FROM $table ORDER BY $dateCol DESC"
                    "2" -> "SELECT * FROM $table ORDER BY name ASC"
                    "3" -> "SELECT * FROM $table ORDER BY name DESC"
                    "4" -> "SELECT * FROM $table ORDER BY cast(num as REAL) ASC "
                    "5" -> "SELECT * FROM $table ORDER BY cast(num as REAL) DESC "
                    else -> "SELECT * FROM $table "
                }
                "-3" -> when (o) {
                    "1" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + sqlEscape(type) + "' ORDER BY id  DESC"
                    "2" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + sqlEscape(type) + "' ORDER BY name  ASC"
                    "3" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + sqlEscape(type) + "' ORDER BY name  DESC"
                    "4" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + sqlEscape(type) + "' ORDER BY  cast(num as REAL) ASC "
                    "5" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + sqlEscape(type) + "' ORDER BY  cast(num as REAL) DESC "
                    else -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + sqlEscape(type) + "' ORDER BY id  DESC"
                }
                else -> when (o) {
                    "1" -> "SELECT * FROM " + table + " WHERE category_id='" + sqlEscape(catId) + "' ORDER BY " + dateCol + " DESC "
                    "2" -> "SELECT * FROM " + table + " WHERE category_id='" + sqlEscape(catId) + "' ORDER BY name ASC "
                    "3" -> "SELECT * FROM " + table + " WHERE category_id='" + sqlEscape(catId) + "' ORDER BY name DESC "
                    "4" -> "SELECT * FROM " + table + " WHERE category_id='" + sqlEscape(catId) + "' ORDER BY cast(num as REAL) ASC "
                    "5" -> "SELECT * FROM " + table + " WHERE category_id='" + sqlEscape(catId) + "' ORDER BY cast(num as REAL) DESC "
                    else -> "SELECT * FROM " + table + " WHERE category_id='" + sqlEscape(catId) + "'"
                }
            }
        }
    }

    /**
     * Counts rows and never orders them. Example: type "live", catId "-1" gives SELECT COUNT(*)
     * FROM table_live_stream, and catId "7" adds WHERE category_id='7'.
     */
    fun buildCountQuery(catId: String?, type: String, streamType: String): String {
        val table = getTableName(type)
        // The playlist count always filters by playlist_category_id, even when catId is "-1", and
        // a null catId becomes the text null. Favourite counts follow the same three-literal
        // streamType rule as the list builders. Archive counts use the same live-table filter as
        // buildOrderedQuery.
        return if (type == "playlist") "SELECT COUNT(*) FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND playlist_category_id='" + sqlEscape(catId) + "'"
        else if (type == "favourite") if (streamType == "series" || streamType == "live" || streamType == "movie") "SELECT COUNT(*) FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + streamType + "'" else "SELECT COUNT(*) FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "'"
        else if (type == "tv_archive") if (catId == "-1") "SELECT COUNT(*) FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''" else "SELECT COUNT(*) FROM table_live_stream WHERE category_id='" + sqlEscape(catId) + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''"
        else if (catId == "-1") "SELECT COUNT(*) FROM $table" else "SELECT COUNT(*) FROM $table WHERE category_id='" + sqlEscape(catId) + "'"
    }

    /**
     * Returns the first limit rows, with no OFFSET, so a larger limit widens the window from the
     * first row. Example: catId "-1", type "series", limit 50, with SeriesSort "1", gives SELECT *
     * FROM table_series_stream ORDER BY last_modified DESC LIMIT 50.
     */
    fun buildPagedQuery(catId: String?, type: String, limit: Int, streamType: String): String {
        val table = getTableName(type)
        val dateCol = if (type == "series") "last_modified" else "added"
        // The sort code is keyed by type, not by a separate sort argument. So every favourite list
        // reads favoriteSort whatever streamType is.
        val o = getSortOrder(type)
        // Paged playlists have no "all" case. catId "all" therefore reaches the category branch
        // and is matched as a literal playlist_category_id.
        if (type == "playlist") {
            return when {
                // "-1" lists every category of the current user. Codes "4" and "5" fall through to
                // id DESC, as they do in buildOrderedQuery.
                catId == "-1" -> when (o) {
                    "1" -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY id DESC LIMIT $limit"
                    "2" -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY name ASC LIMIT $limit"
                    "3" -> "SELECT * FROM table_playlist_stream  WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY name DESC LIMIT $limit"
                    else -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY id DESC LIMIT $limit"
                }
                else -> when (o) {
                    "1" -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND playlist_category_id='" + sqlEscape(catId) + "' ORDER BY id DESC LIMIT $limit"
                    "2" -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND playlist_category_id='" + sqlEscape(catId) + "' ORDER BY name ASC LIMIT $limit"
                    "3" -> "SELECT * FROM table_playlist_stream  WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND playlist_category_id='" + sqlEscape(catId) + "' ORDER BY name DESC LIMIT $limit"
                    else -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND playlist_category_id='" + sqlEscape(catId) + "' ORDER BY id DESC LIMIT $limit"
                }
            }
        }
        // The archive case reuses buildOrderedQuery with sort set to type, so LiveSort applies,
        // then appends the LIMIT. This works because every archive query there ends in a WHERE or
        // ORDER BY clause. The backdrop query ignores limit and returns the whole table.
        return when (type) {
            "tv_archive" -> buildOrderedQuery(catId, type, type) + " LIMIT $limit"
            "backdrop" -> "SELECT * FROM table_back_drop"
            "favourite" -> when {
                // streamType is joined in unescaped only after it has matched one of three fixed
                // literals. Any other value lists all of the user's favourites under the same
                // favoriteSort code.
                streamType == "series" || streamType == "live" || streamType == "movie" -> when (o) {
                    "1" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT $limit"
                    "2" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + streamType + "' ORDER BY name ASC LIMIT $limit"
                    "3" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + streamType + "' ORDER BY name DESC LIMIT $limit"
                    "4" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + streamType + "' ORDER BY cast(num as REAL) ASC LIMIT $limit"
                    "5" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + streamType + "' ORDER BY cast(num as REAL) DESC LIMIT $limit"
                    else -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + streamType + "' ORDER BY id DESC LIMIT $limit"
                }
                else -> when (o) {
                    "1" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY id  DESC LIMIT $limit"
                    "2" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY name  ASC LIMIT $limit"
                    "3" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY name  DESC LIMIT $limit"
                    "4" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY cast(num as REAL) ASC LIMIT $limit"
                    "5" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY cast(num as REAL) DESC LIMIT $limit"
                    else -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY id  DESC LIMIT $limit"
                }
            }
            else -> when (catId) {
                "-1" -> when (o) {
                    "1" -> "SELECT * FROM $table ORDER BY $dateCol DESC LIMIT $limit"
                    "2" -> "SELECT * FROM $table ORDER BY name ASC LIMIT $limit"
                    "3" -> "SELECT * FROM $table  ORDER BY name DESC LIMIT $limit"
                    "4" -> "SELECT * FROM $table  ORDER BY cast(num as REAL) ASC LIMIT $limit"
                    "5" -> "SELECT * FROM $table  ORDER BY cast(num as REAL) DESC LIMIT $limit"
                    else -> "SELECT * FROM $table LIMIT $limit"
                }
                else -> when (o) {
                    "1" -> "SELECT * FROM " + table + " WHERE category_id='" + sqlEscape(catId) + "' ORDER BY  $dateCol DESC LIMIT $limit"
                    "2" -> "SELECT * FROM " + table + " WHERE category_id='" + sqlEscape(catId) + "' ORDER BY  name ASC LIMIT $limit"
                    "3" -> "SELECT * FROM " + table + " WHERE category_id='" + sqlEscape(catId) + "' ORDER BY  name DESC LIMIT $limit"
                    "4" -> "SELECT * FROM " + table + " WHERE category_id='" + sqlEscape(catId) + "' ORDER BY  cast(num as REAL) ASC LIMIT $limit"
                    "5" -> "SELECT * FROM " + table + " WHERE category_id='" + sqlEscape(catId) + "' ORDER BY  cast(num as REAL) DESC LIMIT $limit"
                    else -> "SELECT * FROM " + table + " WHERE category_id='" + sqlEscape(catId) + "' LIMIT $limit"
                }
            }
        }
    }

    /**
     * Gives a short preview of at most 4 rows. It has no ORDER BY and reads no sort preference, so
     * which rows SQLite returns is not fixed by this text.
     */
    fun buildLimitedQuery(catId: String?, type: String, streamType: String): String {
        val table = getTableName(type)
        return when (type) {
            "tv_archive" -> when {
                // Here the archive filter checks tv_archive and that epg_channel_id is not NULL.
                // It applies category_id only when catId is not "-1".
                catId == "-1" -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL LIMIT 4"
                else -> "SELECT * FROM table_live_stream WHERE category_id='" + sqlEscape(catId) + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL LIMIT 4"
            }
            "favourite" -> when {
                // Same rule as the other favourite builders: a stream_type filter only for the
                // three fixed literals, otherwise every favourite of the user, capped at 4.
                streamType == "series" || streamType == "live" || streamType == "movie" -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND stream_type='" + streamType + "' LIMIT 4"
                else -> "SELECT * FROM table_favorite WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' LIMIT 4"
            }
            "playlist" -> "SELECT * FROM table_playlist_stream WHERE userid='" + (AppPreferences.prefs?.getString("userId", "-1") ?: "-1") + "' AND playlist_category_id='" + sqlEscape(catId) + "' LIMIT 4"
            else -> if (catId == "-1") "SELECT * FROM $table LIMIT 4" else "SELECT * FROM $table WHERE category_id='" + sqlEscape(catId) + "' LIMIT 4"
        }
    }
}
