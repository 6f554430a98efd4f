package app.callback

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.callbacks.PlaybackListener
import app.callbacks.VisibilityListener
import app.data.AppPreferences
import app.data.MultiUserDatabase
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import app.data.SqlQueries
import app.data.RecentWatchDatabase
import app.files.AlertBoxClickListener
import app.files.CallbackDismissClickListener
import app.files.CallbackOptionClickListener
import app.files.CallbackSelectClickListener
import app.files.DismissClickListener
import app.files.FileOptionClickListener
import app.files.FilePositionClickListener
import app.files.FileShareClickListener
import app.files.FileUtils
import app.files.SortOptionClickListener
import app.player.callbacks.FileActionListener
import app.player.callbacks.IntPositionListener
import app.player.callbacks.IntSelectionListener
import app.player.callbacks.Runnable_Action
import app.ui.dialog.CastMediaLoader
import app.ui.dialog.CustomToast
import app.ui.dialog.DialogHelper
import app.ui.dialog.StreamLauncher
import app.ui.dialog.getEpgTimeShiftMillis
import app.ui.dialog.isNetworkConnected
import com.bumptech.glide.Glide
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.images.WebImage
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The app's shared helper object: theme and language, clock texts, EPG time maths, folders,
 * permissions, image loading, favourites, the small option dialogs and the M3U import.
 * Java calls every member statically.
 */
object AppUtils {

    /** Request code of the storage permission (BackUpActivity and RecordingActivity handle it). */
    private const val STORAGE_PERMISSION_CODE = 200

    private const val SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

    // ---------------------------------------------------------------- theme and language

    /**
     * Sets the theme stored under "themes" (1-5, default 4). Must run before setContentView.
     */
    @JvmStatic
    fun applyAppTheme(activity: Activity) {
        val style = when (AppPreferences.prefs?.getInt("themes", 4) ?: 4) {
            1 -> R.style.AppTheme_One
            2 -> R.style.AppTheme_Two
            3 -> R.style.AppTheme_Three
            5 -> R.style.AppTheme_Five
            else -> R.style.AppTheme_Four
        }
        activity.setTheme(style)
    }

    /**
     * Sets the locale stored under "language" (default "en") on the activity and the application
     * resources.
     */
    @JvmStatic
    fun applyLanguage(activity: Activity) {
        val code = AppPreferences.prefs?.getString("language", "en") ?: "en"
        val locale = toLocale(code)
        Locale.setDefault(locale)
        updateLocale(activity, locale)
        updateLocale(activity.applicationContext, locale)
    }

    @Suppress("DEPRECATION")
    private fun updateLocale(context: Context, locale: Locale) {
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    private fun toLocale(code: String): Locale {
        // Codes may carry a region, as "pt-BR" or "pt_BR".
        val parts = code.split('-', '_')
        return if (parts.size > 1) Locale(parts[0], parts[1]) else Locale(code)
    }

    /**
     * The language's own name for a code, e.g. "fr" gives "Français".
     */
    @JvmStatic
    fun getLanguageName(code: String?): String {
        if (code.isNullOrEmpty()) return ""
        val locale = toLocale(code)
        val name = locale.getDisplayName(locale)
        return name.replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
    }

    // ---------------------------------------------------------------- clock and dates

    private fun timeFormat(): String =
        AppPreferences.prefs?.getString("time_format", "hh:mm a") ?: "hh:mm a"

    /** The current time in the chosen "time_format" ("hh:mm a" or "HH:mm"). */
    @JvmStatic
    fun getCurrentTimeString(): String =
        SimpleDateFormat(timeFormat(), Locale.getDefault()).format(Date())

    /** Today's date for the clock views, e.g. "Mon, 15 Jan 2024". */
    @JvmStatic
    fun getCurrentDateString(): String =
        SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(Date())

    /** Date and time for the player overlay. */
    @JvmStatic
    fun getCurrentDateTime(): String =
        SimpleDateFormat("dd MMM yyyy  ${timeFormat()}", Locale.getDefault()).format(Date())

    /** Today as "yyyy-MM-dd": the format of the stored "date" keys. */
    @JvmStatic
    fun getCurrentDate(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /**
     * A catch-up date key ("yyyy-MM-dd") as a display label, e.g. "Mon, 15 Jan". Anything that
     * does not parse is returned unchanged.
     */
    @JvmStatic
    fun formatDate(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        return try {
            val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date) ?: return date
            SimpleDateFormat("EEE, dd MMM", Locale.getDefault()).format(parsed)
        } catch (e: Exception) {
            date
        }
    }

    /** A time in ms as clock text in the chosen "time_format". */
    @JvmStatic
    fun formatTime(millis: Long): String =
        SimpleDateFormat(timeFormat(), Locale.getDefault()).format(Date(millis))

    /** A time in ms as a 24-hour "HH:mm" label (EPG rows from the external guide). */
    @JvmStatic
    fun formatClockTime(millis: Long): String =
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))

    /**
     * A server EPG time ("yyyy-MM-dd HH:mm:ss") in ms, moved by the "epg_time_shift" setting.
     * 0 when it does not parse.
     */
    @JvmStatic
    fun parseServerDateToMillis(date: String?): Long {
        if (date.isNullOrEmpty()) return 0L
        return try {
            val parsed = SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date) ?: return 0L
            parsed.time + getEpgTimeShiftMillis()
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * An XMLTV time ("yyyyMMddHHmmss +hhmm", the offset optional) in ms. Also accepts the
     * server format and plain epoch seconds. 0 when nothing matches.
     */
    @JvmStatic
    fun parseXtreamTimestamp(date: String?): Long {
        val text = date?.trim()
        if (text.isNullOrEmpty()) return 0L
        text.toLongOrNull()?.let { if (text.length <= 11) return it * 1000L }
        val patterns = listOf("yyyyMMddHHmmss Z", "yyyyMMddHHmmss", SERVER_DATE_FORMAT)
        for (pattern in patterns) {
            try {
                val format = SimpleDateFormat(pattern, Locale.US)
                // Strict, so "yyyy-MM-dd HH:mm:ss" text is not misread by the XMLTV patterns.
                format.isLenient = false
                if (!pattern.contains("Z")) format.timeZone = TimeZone.getDefault()
                val parsed = format.parse(text)
                if (parsed != null) return parsed.time
            } catch (e: Exception) {
                // next pattern
            }
        }
        return 0L
    }

    /**
     * The share of a programme still to run, in percent (0-100); 0 when it is not on air now.
     * Callers show `100 - value` as the elapsed part.
     */
    @JvmStatic
    fun getProgressPercent(start: Long, end: Long): Int = remainingPercent(start, end, System.currentTimeMillis())

    /**
     * The same for times of the external guide, measured against the shifted EPG clock.
     */
    @JvmStatic
    fun getServerProgressPercent(start: Long, end: Long): Int =
        remainingPercent(start, end, System.currentTimeMillis() + getEpgTimeShiftMillis())

    private fun remainingPercent(start: Long, end: Long, now: Long): Int {
        if (end <= start || now < start || now > end) return 0
        return (((end - now) * 100L) / (end - start)).toInt().coerceIn(0, 100)
    }

    // ---------------------------------------------------------------- M3U urls

    /**
     * Scheme, host and port of an M3U playlist URL with a trailing "/", e.g.
     * "http://host:8080/get.php?…" gives "http://host:8080/". Returns the input when it is no URL.
     */
    @JvmStatic
    fun getBaseUrl(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme ?: return url
            val host = uri.host ?: return url
            val port = if (uri.port != -1) ":${uri.port}" else ""
            "$scheme://$host$port/"
        } catch (e: Exception) {
            url
        }
    }

    /**
     * The last path segment of a stream URL without its extension, i.e. the stream id in
     * ".../live/user/pass/123.ts". Null stays null.
     */
    @JvmStatic
    fun getFileName(url: String?): String? {
        if (url == null) return null
        val path = url.substringBefore('?').trimEnd('/')
        val last = path.substringAfterLast('/')
        return if (last.contains('.')) last.substringBeforeLast('.') else last
    }

    /** The server base of an M3U login's saved playlist URL, used for its EPG requests. */
    @JvmStatic
    fun toM3uEpgUrl(url: String?): String = getBaseUrl(url)

    /** The stream id inside an M3U stream URL. */
    @JvmStatic
    fun toM3uStreamId(streamUrl: String?): String? = getFileName(streamUrl)

    /** True when the current login is an M3U playlist. */
    @JvmStatic
    fun isXtreamM3uLogin(): Boolean =
        (AppPreferences.prefs?.getString("login_type", "xtream code api") ?: "xtream code api") == "xtream code m3u"

    // ---------------------------------------------------------------- folders and permissions

    private fun appFolder(name: String): String {
        val context = AppActivity.instance?.applicationContext
        val base = context?.getExternalFilesDir(null)
            ?: File(Environment.getExternalStorageDirectory(), "Android/data/com.velbevel.plumeottpro/files")
        val folder = File(base, name)
        if (!folder.exists()) folder.mkdirs()
        return folder.absolutePath
    }

    /** The folder recordings (".ts" files) are written to. */
    @JvmStatic
    fun getRecordingFolder(): String = appFolder("Recordings")

    /** The folder backups are written to. */
    @JvmStatic
    fun getBackupFolder(): String = appFolder("Backup")

    /** The backup file inside the backup folder (the restore picker looks for ".dev"). */
    @JvmStatic
    fun getBackupFilePath(): String = getBackupFolder() + "/backup.dev"

    /** The folder imported VPN certificates are unpacked into. */
    @JvmStatic
    fun getVpnFolder(): String = appFolder("Vpn")

    /**
     * True when storage may be written. Otherwise asks for the permission (request code 200) and
     * returns false. From Android 10 on the app folders need no permission.
     */
    @JvmStatic
    fun checkStoragePermission(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true
        val granted = ContextCompat.checkSelfPermission(
            activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                STORAGE_PERMISSION_CODE
            )
        }
        return granted
    }

    // ---------------------------------------------------------------- gates

    /**
     * Playback gate: this app must be the installed package it claims to be, i.e. the package
     * manager knows our own package under the application id the resources were built for.
     */
    @JvmStatic
    fun isAppInstalled(): Boolean {
        val context = AppActivity.instance?.applicationContext ?: return false
        if (context.packageName != "com.velbevel.plumeottpro") return false
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** True when a VPN transport is the active network. */
    @JvmStatic
    fun isVpnActive(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return try {
            val network = cm.activeNetwork ?: return false
            cm.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Whether the VPN button may act: a network must be up. A VPN already up (this app's own
     * included, which the same button disconnects) does not block it. Shows a toast when not.
     */
    @JvmStatic
    fun canConnect(activity: Activity): Boolean {
        if (!isNetworkConnected()) {
            CustomToast.makeCustomToast(activity, activity.getString(R.string.core_no_network), 3000, 3).show()
            return false
        }
        return true
    }

    // ---------------------------------------------------------------- images

    /** Shows the "no data" picture in the empty-state view. */
    @JvmStatic
    fun loadPlaceholderImage(context: Context?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        try {
            Glide.with(context).load(R.drawable.core_no_data).into(imageView)
        } catch (e: Exception) {
            imageView.setImageResource(R.drawable.core_no_data)
        }
    }

    /** Loads a URL or file path into the view, with the placeholder while loading or on error. */
    @JvmStatic
    fun loadImage(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        try {
            if (url.isNullOrEmpty()) {
                imageView.setImageResource(R.drawable.core_placeholder)
                return
            }
            Glide.with(context).load(url)
                .placeholder(R.drawable.core_placeholder)
                .error(R.drawable.core_placeholder)
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The shadow laid over detail backdrops: transparent at the top into the theme's background
     * colour at the bottom.
     */
    @JvmStatic
    fun getShadowDrawable(context: Context): Drawable {
        val value = android.util.TypedValue()
        val bottom = if (context.theme.resolveAttribute(R.attr.colorMainBackground, value, true))
            value.data else ContextCompat.getColor(context, R.color.colorPrimaryDark)
        val middle = (bottom and 0x00FFFFFF) or (0x99 shl 24)
        return GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(0x00000000, middle, bottom)
        )
    }

    // ---------------------------------------------------------------- favourites and playlists

    /** Saves the stream as a favourite of the current user, then reports true. */
    @JvmStatic
    fun addToFavourite(context: Context, model: StreamDataModel?, listener: VisibilityListener?) {
        if (model == null) return
        val db = StreamDatabaseHelper(context)
        if (!db.isStreamSaved(model, "favourite")) {
            db.insertStreams(arrayListOf(model), "favourite", false)
        }
        CustomToast.makeCustomToast(context, context.getString(R.string.core_added_to_favourite), 2000, 1).show()
        app.ui.dialog.resetCategoryCacheByType(model.streamType) // the Favourites row's count changed
        listener?.onToggled(true)
    }

    /**
     * Deletes the stream from the favourites ("favourite") or from its playlist ("playlist") of
     * the current user, then reports false.
     */
    @JvmStatic
    fun removeFromFavouriteOrPlaylist(context: Context, model: StreamDataModel?, type: String, listener: VisibilityListener?) {
        if (model == null) return
        val userId = AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
        val table = SqlQueries.getTableName(type)
        // Series are matched on series_id except for m3u logins, as isStreamSaved does.
        val byColumn = if (model.streamType == "series" && !isXtreamM3uLogin()) "series_id" else "stream_id"
        val key = if (byColumn == "series_id") model.seriesId else model.streamId
        val helper = StreamDatabaseHelper(context)
        try {
            val db = helper.writableDatabase
            if (type == "playlist" && !model.playlistCategoryId.isNullOrEmpty()) {
                db.delete(table, "$byColumn=? AND userid=? AND playlist_category_id=?", arrayOf(key, userId, model.playlistCategoryId))
            } else {
                db.delete(table, "$byColumn=? AND userid=?", arrayOf(key, userId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            helper.close()
        }
        val message = if (type == "playlist") R.string.core_removed_from_playlist else R.string.core_removed_from_favourite
        CustomToast.makeCustomToast(context, context.getString(message), 2000, 1).show()
        app.ui.dialog.resetCategoryCacheByType(model.streamType)
        listener?.onToggled(false)
    }

    /**
     * The long-press menu of a stream. Play clicks the row (it opens the stream); the favourite
     * entry adds or removes and reports onBuffering(isFavouriteNow); "add to playlist" reports
     * onPlay (both callers open the add-to-playlist dialog there); removing from a playlist or from
     * the recently watched list reports onStop.
     */
    @JvmStatic
    fun showStreamOptionsMenu(context: Context, anchor: View, model: StreamDataModel, type: String, listener: PlaybackListener) {
        val popup = PopupMenu(context, anchor)
        val isFavourite = StreamDatabaseHelper(context).isStreamSaved(model, "favourite")
        val menu = popup.menu
        menu.add(0, 1, 0, R.string.core_play)
        menu.add(0, 2, 1, if (isFavourite) R.string.core_remove_from_favourite else R.string.core_add_to_favourite)
        if (type == "playlist") {
            menu.add(0, 4, 2, R.string.core_remove_from_playlist)
        } else {
            menu.add(0, 3, 2, R.string.core_add_to_playlist)
        }
        if (type.startsWith("recent_watch")) {
            menu.add(0, 5, 3, R.string.core_remove_from_recent)
        }
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> anchor.performClick()
                2 -> if (isFavourite) {
                    removeFromFavouriteOrPlaylist(context, model, "favourite", object : VisibilityListener {
                        override fun onToggled(isVisible: Boolean) = listener.onBuffering(isVisible)
                    })
                } else {
                    addToFavourite(context, model, object : VisibilityListener {
                        override fun onToggled(isVisible: Boolean) = listener.onBuffering(isVisible)
                    })
                }
                3 -> listener.onPlay()
                4 -> removeFromFavouriteOrPlaylist(context, model, "playlist", object : VisibilityListener {
                    override fun onToggled(isVisible: Boolean) = listener.onStop()
                })
                // series rows are keyed by their series id
                5 -> PlayStreamAction(type, context, model, listener).onAction()
            }
            true
        }
        popup.show()
    }

    /**
     * Adds one menu entry per external player; the entry id is the player's index, which the
     * menu listeners rely on.
     */
    @JvmStatic
    fun addExternalPlayerMenuItems(popup: androidx.appcompat.widget.PopupMenu, players: ArrayList<ExternalPlayerModelClass>) {
        players.forEachIndexed { index, player ->
            popup.menu.add(0, index, index + 10, player.appName)
        }
    }

    /** Profile long-press menu: Edit reports 0, Delete reports 1. */
    @JvmStatic
    fun showProfileEditMenu(activity: Activity, anchor: View, listener: IntSelectionListener) {
        val popup = PopupMenu(activity, anchor)
        popup.menu.add(0, 0, 0, R.string.core_edit)
        popup.menu.add(0, 1, 1, R.string.core_delete)
        popup.setOnMenuItemClickListener { item ->
            listener.onIndexSelected(item.itemId)
            true
        }
        popup.show()
    }

    // ---------------------------------------------------------------- dialogs

    /** A yes/no dialog; yes runs the action. */
    @JvmStatic
    fun showDeleteConfirmDialog(context: Context, action: Runnable_Action) {
        val dialog = DialogHelper.createDialog(context, R.layout.core_confirm_dialog)
        dialog.findViewById<TextView>(R.id.tv_title)?.text = context.getString(R.string.core_delete_confirm)
        dialog.findViewById<Button>(R.id.btn_yes)?.setOnClickListener(AlertBoxClickListener(action, dialog))
        dialog.findViewById<Button>(R.id.btn_no)?.setOnClickListener(DismissClickListener(dialog))
        dialog.show()
    }

    /** The same confirmation, for downloaded episodes. */
    @JvmStatic
    fun showDeleteDialog(context: Context, action: Runnable_Action) = showDeleteConfirmDialog(context, action)

    /**
     * Sort choice for file lists: default (0), A to Z (1), Z to A (2); the current one is
     * checked, OK reports the choice.
     */
    @JvmStatic
    fun showSortDialog(context: Context?, current: Int, listener: IntPositionListener) {
        context ?: return
        val dialog = DialogHelper.createDialog(context, R.layout.core_sort_dialog)
        val group = dialog.findViewById<RadioGroup>(R.id.rg_sort)
        group?.check(
            when (current) {
                1 -> R.id.rb_atoz
                2 -> R.id.rb_ztoa
                else -> R.id.rb_default
            }
        )
        if (group != null) {
            dialog.findViewById<Button>(R.id.btn_positive)?.setOnClickListener(SortOptionClickListener(group, listener, dialog))
        }
        dialog.findViewById<Button>(R.id.btn_negative)?.setOnClickListener(DismissClickListener(dialog))
        dialog.show()
    }

    /** File options of the local media list: share, info, delete. */
    @JvmStatic
    fun showFileOptionsDialog(activity: Activity, model: FileModel, position: Int, listener: FileActionListener) {
        val dialog = DialogHelper.createDialog(activity, R.layout.core_file_options_dialog)
        dialog.findViewById<TextView>(R.id.tv_title)?.text = model.title ?: model.name
        dialog.findViewById<TextView>(R.id.tv_share)?.setOnClickListener(FileShareClickListener(dialog, listener, model))
        dialog.findViewById<TextView>(R.id.tv_info)?.setOnClickListener(FileOptionClickListener(dialog, listener, model))
        dialog.findViewById<TextView>(R.id.tv_delete)?.setOnClickListener(FilePositionClickListener(dialog, listener, model, position))
        dialog.show()
    }

    /** The same options for a recording. */
    @JvmStatic
    fun showFileMenu(activity: Activity, model: FileModel, position: Int, listener: FileActionListener) =
        showFileOptionsDialog(activity, model, position, listener)

    /** Name, path, size and date of a file. */
    @JvmStatic
    fun showFileInfoDialog(activity: Activity, model: FileModel) {
        val file = model.file ?: model.path?.let { File(it) }
        val size = file?.let { FileUtils.formatSize(it.length().toFloat()) } ?: ""
        showInfo(activity, model, size)
    }

    /** The info dialog with a size text the list already computed. */
    @JvmStatic
    fun showFileDetail(context: Context, model: FileModel, sizeText: String?, position: Int) {
        showInfo(context, model, sizeText ?: "")
    }

    private fun showInfo(context: Context, model: FileModel, size: String) {
        val dialog = DialogHelper.createDialog(context, R.layout.core_file_info_dialog)
        dialog.findViewById<TextView>(R.id.tv_title)?.text = model.title ?: model.name
        dialog.findViewById<TextView>(R.id.tv_file_name)?.text =
            context.getString(R.string.core_file_name) + ": " + (model.name ?: model.title ?: "")
        dialog.findViewById<TextView>(R.id.tv_file_path)?.text =
            context.getString(R.string.core_file_path) + ": " + (model.path ?: "")
        dialog.findViewById<TextView>(R.id.tv_file_size)?.text =
            context.getString(R.string.core_file_size) + ": " + size
        dialog.findViewById<TextView>(R.id.tv_file_duration)?.text =
            context.getString(R.string.core_file_duration) + ": " + FileUtils.formatDuration(model.duration)
        dialog.findViewById<TextView>(R.id.tv_file_modified)?.text =
            context.getString(R.string.core_file_modified) + ": " + FileUtils.formatModifiedDate(model.path)
        dialog.findViewById<Button>(R.id.btn_ok)?.setOnClickListener(DismissClickListener(dialog))
        dialog.show()
    }

    /** Start over (1), resume (2) or leave (3). */
    @JvmStatic
    fun showResumeDialog(activity: Activity, title: String?, listener: IntSelectionListener) {
        val dialog = DialogHelper.createDialog(activity, R.layout.core_resume_dialog)
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.tv_title)?.text = title ?: activity.getString(R.string.core_resume_title)
        dialog.findViewById<Button>(R.id.btn_start_over)?.setOnClickListener(CallbackSelectClickListener(listener, dialog))
        dialog.findViewById<Button>(R.id.btn_resume)?.setOnClickListener(CallbackOptionClickListener(listener, dialog))
        dialog.findViewById<Button>(R.id.btn_exit)?.setOnClickListener(CallbackDismissClickListener(listener, dialog))
        dialog.show()
    }

    // ---------------------------------------------------------------- cast

    private fun castMedia(context: Context, session: CastSession?, url: String, title: String?, image: String?, live: Boolean) {
        if (session == null || !session.isConnected || url.isEmpty()) return
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        metadata.putString(MediaMetadata.KEY_TITLE, title ?: "")
        if (!image.isNullOrEmpty()) metadata.addImage(WebImage(Uri.parse(image)))
        val contentType = when {
            url.contains(".m3u8") -> "application/x-mpegurl"
            url.endsWith(".ts") -> "video/mp2t"
            else -> "video/mp4"
        }
        val mediaInfo = MediaInfo.Builder(url)
            .setStreamType(if (live) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(contentType)
            .setMetadata(metadata)
            .build()
        Handler(Looper.getMainLooper()).post(CastMediaLoader(mediaInfo, session, context))
    }

    /** Sends a live channel or a movie to the connected Chromecast. */
    @JvmStatic
    fun castStream(context: Context, session: CastSession?, model: StreamDataModel) {
        val live = model.streamType == "live"
        val url = if (live && !isXtreamM3uLogin()) StreamLauncher.getLiveUrl(model.streamId) else StreamLauncher.getMovieUrl(model)
        castMedia(context, session, url, model.name, model.streamIcon, live)
    }

    /** Sends an episode to the connected Chromecast; the image is the series cover. */
    @JvmStatic
    fun castEpisode(context: Context, session: CastSession?, episode: EpisodeSeasonModel?, imageUrl: String?) {
        episode ?: return
        castMedia(context, session, StreamLauncher.getSeriesUrl(episode), episode.title ?: episode.name, imageUrl ?: episode.movieImage, false)
    }

    // ---------------------------------------------------------------- M3U import

    /**
     * Checks a playlist URL, stores it as the current M3U login (UserPrefs url and name,
     * "login_type" = "xtream code m3u") and opens the import. [isUpdate] true keeps the stored
     * profile fields as they are; [isPlaylistScreen] true means the caller already stored them.
     */
    @JvmStatic
    fun validateAndImportUrl(activity: Activity, url: String?, name: String?, isUpdate: Boolean, isPlaylistScreen: Boolean): Boolean {
        val trimmed = url?.trim() ?: ""
        val uri = try { Uri.parse(trimmed) } catch (e: Exception) { null }
        if (trimmed.isEmpty() || uri?.host.isNullOrEmpty() || (uri?.scheme != "http" && uri?.scheme != "https")) {
            CustomToast.makeCustomToast(activity, activity.getString(R.string.core_invalid_url), 3000, 3).show()
            return false
        }
        if (!isNetworkConnected()) {
            CustomToast.makeCustomToast(activity, activity.getString(R.string.core_no_network), 3000, 3).show()
            return false
        }
        if (!isPlaylistScreen) {
            if (!isUpdate) UserPrefs.clearPrefs()
            UserPrefs.saveUsername("playlist")
            UserPrefs.savePassword("playlist")
            // The playlist becomes (or stays) a profile row of its own, and the current user.
            val profile = MultiUserDBModel().apply {
                this.name = name ?: ""
                username = "playlist"
                password = "playlist"
                this.url = trimmed
                type = "xtream code m3u"
            }
            val users = MultiUserDatabase(activity)
            if (!users.userExists(profile)) users.insertUser(profile)
            AppPreferences.editor?.putString("userId", users.getUserId(profile))
            AppPreferences.editor?.putString("epg_url", "")
        }
        UserPrefs.editor?.putString("url", trimmed)
        UserPrefs.editor?.apply()
        UserPrefs.saveName(name ?: "")
        AppPreferences.editor?.putString("login_type", "xtream code m3u")
        AppPreferences.editor?.apply()
        val intent = Intent(activity, ImportM3uActivity::class.java)
        intent.action = if (isUpdate) "update" else "import"
        activity.startActivity(intent)
        if (!isPlaylistScreen) activity.finish()
        return true
    }

    private val attributeRegex = Regex("([\\w-]+)=\"([^\"]*)\"")

    /**
     * Parses M3U text: each "#EXTINF" line gives the name (tvg-name, else the text after the
     * comma), group-title (category), tvg-id (EPG channel id) and tvg-logo; the next URL line is
     * the stream. The type comes from the URL path: "/movie/" a movie, "/series/" a series,
     * anything else live. Categories get ids in order of first appearance.
     */
    @JvmStatic
    fun parseM3uPlaylist(text: String?, activity: ImportM3uActivity?): ArrayList<StreamDataModel> {
        val streams = ArrayList<StreamDataModel>()
        if (text.isNullOrEmpty()) return streams
        val categoryIds = LinkedHashMap<String, String>()
        val userId = AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
        var pending: StreamDataModel? = null
        var num = 0
        for (raw in text.lineSequence()) {
            val line = raw.trim()
            if (line.isEmpty()) continue
            if (line.startsWith("#EXTINF", ignoreCase = true)) {
                val attrs = HashMap<String, String>()
                val header = line.substringBefore(",", line)
                attributeRegex.findAll(header).forEach { attrs[it.groupValues[1].lowercase(Locale.US)] = it.groupValues[2] }
                val title = if (line.contains(',')) line.substringAfter(',').trim() else ""
                val group = attrs["group-title"] ?: ""
                val model = StreamDataModel()
                model.name = attrs["tvg-name"]?.takeIf { it.isNotEmpty() } ?: title
                model.categoryName = group
                // No group: "-2", the id the category lists show as Uncategorised.
                model.categoryId = if (group.isEmpty()) "-2" else categoryIds.getOrPut(group) { (categoryIds.size + 1).toString() }
                model.epgChannelId = attrs["tvg-id"]
                model.streamIcon = attrs["tvg-logo"]
                model.userId = userId
                pending = model
            } else if (!line.startsWith("#")) {
                val model = pending ?: StreamDataModel().apply {
                    name = line.substringAfterLast('/')
                    categoryName = ""
                    categoryId = "-2"
                    this.userId = userId
                }
                val path = (try { Uri.parse(line).path } catch (e: Exception) { null } ?: line).lowercase(Locale.US)
                model.streamType = when {
                    path.contains("/movie/") -> "movie"
                    path.contains("/series/") -> "series"
                    else -> "live"
                }
                model.streamId = line
                model.seriesId = line
                val ext = line.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
                model.containerExtension = ext.ifEmpty { null }
                num++
                model.num = num
                streams.add(model)
                pending = null
            }
        }
        return streams
    }

    // ---------------------------------------------------------------- player settings

    /**
     * Player settings: switch the aspect ratio, show the media info, or turn subtitles on or
     * off (the "subTitleEnable" setting the players read).
     */
    @JvmStatic
    fun showSettingsDialog(activity: Activity, player: IJKPlayerVOD) {
        val subtitles = AppPreferences.prefs?.getBoolean("subTitleEnable", true) ?: true
        val items = arrayOf(
            activity.getString(R.string.core_aspect_ratio),
            activity.getString(R.string.core_media_info),
            activity.getString(if (subtitles) R.string.core_subtitles_off else R.string.core_subtitles_on)
        )
        AlertDialog.Builder(activity, R.style.AlertDialogCustom)
            .setTitle(R.string.core_player_settings)
            .setItems(items) { dialog, which ->
                when (which) {
                    0 -> player.toggleAspectRatio()
                    1 -> player.showMediaInfo()
                    2 -> {
                        AppPreferences.editor?.putBoolean("subTitleEnable", !subtitles)
                        AppPreferences.editor?.apply()
                    }
                }
                dialog.dismiss()
            }
            .show()
    }

    /** The same settings, opened from the live player. */
    @JvmStatic
    fun showSubtitleDialog(activity: Activity, player: IJKPlayerVOD) = showSettingsDialog(activity, player)
}
