/*
 * Shows the detail screen for one movie or playlist entry handed over in the launching Intent.
 * onCreate reads the model, type and category, then calls loadMovieDetails, which needs those
 * fields set first. loadMovieDetails fills the title, favourite heart, related-movies row and
 * image pager from the local database, then asks the server for VOD info; MovieDetailCallback
 * receives the answer. Every clickable view routes to onClick. A storage-permission path ends in
 * startDownload: checkStoragePermission either downloads directly or requests permission, and
 * onRequestPermissionsResult and onActivityResult both lead back to it.
 */
package com.zenvizo.xtreamproiptv.activities

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.adapters.BannerPagerAdapter
import app.adapters.StreamAdapter
import app.callback.AppUtils
import app.data.AppPreferences
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import app.listeners.BaseFullscreenActivity
import app.listeners.DismissDialogButtonListener
import app.listeners.DismissDialogListener
import app.listeners.EmptyCompletionCallback
import app.listeners.EmptyModelListener
import app.listeners.MovieDetailCallback
import app.listeners.MovieDetailDialogListener
import app.listeners.MovieFavouriteHeartListener
import app.listeners.MovieFavouriteIconListener
import app.listeners.PermissionSettingsClickListener
import app.ui.dialog.PlayerApiService
import app.ui.dialog.PlaylistDialogs
import app.ui.dialog.RetrofitClient
import app.ui.dialog.StreamLauncher
import app.ui.dialog.VodInfoCallback
import app.ui.dialog.isPlumeAppInstalled
import app.ui.pager.CubeOutPageTransformer
import app.ui.dialog.setFavoriteIcon
import app.ui.dialog.setFullScreen
import com.velbevel.plumeottpro.R
import com.flaviofaria.kenburnsview.KenBurnsView
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher
import app.helpers.RecyclerAdapterHelper
import java.io.File

/**
 * The activity is its own View.OnClickListener, so each view registered in onCreate is handled by
 * the single onClick switch on view id.
 */
class MovieDetailActivity : BaseFullscreenActivity(), View.OnClickListener {

    /**
     * Null until loadMovieDetails runs. It then holds the rows returned by the database query for
     * this category, with the shown movie taken out.
     */
    var relatedMovies: ArrayList<StreamDataModel>? = null
    /**
     * Comes from the "type" extra, defaulting to "movie". The value "playlist" changes how
     * categoryId is chosen and is also passed to the adapter and player.
     */
    var type: String = ""
    var movie: StreamDataModel? = null
    /**
     * The final value is chosen in onCreate and then shared by the related-movies query, the
     * StreamAdapter and StreamLauncher.playWithCast.
     */
    var categoryId: String? = null
    /**
     * Flipped by the info and name clicks to show or hide ll_detail, and reset to false on back.
     */
    var isDetailVisible = false
    /**
     * Read from the database in loadMovieDetails. It decides whether a heart click adds to or
     * removes from favourites.
     */
    var isFavourite = false
    var downloadFile: File? = null
    /**
     * Starts empty. startDownload overwrites it with each directory it finds or creates, so the
     * last success wins.
     */
    var downloadPath = ""

    companion object {
        /**
         * Shared by the permission request and onActivityResult, so both lead back into the same
         * download path.
         */
        private const val REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 101
    }

    // Image slider variables
    var imagePagerAdapter: BannerPagerAdapter? = null
    /**
     * Filled only in loadMovieDetails, with at most the stream icon. advancePager uses its size to
     * stop at the last page.
     */
    var imageUrls = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before setContentView, so the title and fullscreen flags
        // are set ahead of super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)


        applyTransparentBars()
        setContentView(R.layout.activity_movie_new_detail)

        findViewById<RelativeLayout>(R.id.rl_shadow)?.background = AppUtils.getShadowDrawable(this)

        val mHandler = Handler(Looper.getMainLooper())
        val mIntent: Intent = this.intent
        val action = mIntent.action
        type = mIntent.extras?.getString("type") ?: "movie"

        // May be null if the extra is missing. Later code guards some uses with ?. and forces
        // others with !!.
        movie = mIntent.extras?.getParcelable("model")

        // A missing extra becomes "-1". The when below then replaces every value except "-3".
        categoryId = mIntent.getStringExtra("category_id")
        if (categoryId == null) {
            categoryId = "-1"
        }

        // Example: an extra of "-3" is kept as is. For type "playlist" the movie's playlistId is
        // used. Otherwise the movie's own categoryId is used, so "-1" becomes that id, or null if
        // movie is null.
        categoryId = when {
            categoryId == "-3" -> categoryId
            type == "playlist" -> movie?.playlistId
            else -> movie?.categoryId
        }

        // Must run after movie, type and categoryId are set, because it queries and configures the
        // adapter with them.
        loadMovieDetails()
        // Reset detail visibility state
        findViewById<RelativeLayout>(R.id.ll_detail)?.visibility = View.GONE

        // All these views share one listener; what each click does is decided by id in onClick.
        findViewById<RelativeLayout>(R.id.rl_movie_name)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_info)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_add_playlist)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_play)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_videolayout)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_download)?.setOnClickListener(this)
        findViewById<KenBurnsView>(R.id.ivBackdrop)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_watch_tailler)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_heart_favourite)?.setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.rl_shadow)?.background = AppUtils.getShadowDrawable(this)

    }

    /**
     * Reapplies fullscreen for the new orientation. The value is read from resources.configuration
     * rather than from newConfig.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = resources.configuration.orientation
        setFullScreen(orientation, this)
    }

    /**
     * Builds the whole screen from the current fields. It can be called again, because imageUrls
     * is cleared before being refilled.
     */
    fun loadMovieDetails() {
        // iv_play is given focus here, but ivBack requests focus a few lines later and ends up
        // holding it. onResume later moves focus to ll_play.
        findViewById<ImageView>(R.id.iv_play)?.isFocusable = true
        findViewById<ImageView>(R.id.iv_play)?.requestFocus()
        findViewById<ImageView>(R.id.iv_play)?.requestFocusFromTouch()

        findViewById<TextView>(R.id.tv_movie_name)?.text = movie?.name.orEmpty()

        // A new StreamDatabaseHelper is made for each query. The "favourite" list decides the
        // heart's starting state.
        isFavourite =
            StreamDatabaseHelper(this).isStreamSaved(movie, "favourite")

        findViewById<ImageView>(R.id.iv_favourite_heart)!!.setFavoriteIcon(isFavourite)

        // The progress bar stays visible and the inner detail hidden until something changes them;
        // showNoDetailFound is one such path.
        findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_inner_detail)?.visibility = View.GONE

        findViewById<ImageView>(R.id.ivBack)?.isFocusable = true
        findViewById<ImageView>(R.id.ivBack)?.requestFocus()
        findViewById<ImageView>(R.id.ivBack)?.requestFocusFromTouch()

        findViewById<ProgressBar>(R.id.progress_relatedVideos)?.visibility =
            View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView)?.isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(false)

        // Asks for related rows by the chosen categoryId and type, passing 15 and "movie" as the
        // remaining arguments.
        relatedMovies = StreamDatabaseHelper(this).queryStreamsByPage(
            categoryId,
            type, 15, "movie"
        )
        if (relatedMovies?.isNotEmpty() == true) {
            for (stream in relatedMovies!!) {
                // The loop breaks right after the removal. Removing from an ArrayList while
                // iterating it with for-each would throw ConcurrentModificationException on the
                // next step. Only the first row with a matching streamId is removed.
                if (stream.streamId == movie!!.streamId) {
                    relatedMovies?.remove(stream)
                    break
                }
            }
        }
        // Checked after the removal. If the query returned only the current movie, the list is now
        // empty and the "no related movies" text is shown.
        if (relatedMovies.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.ll_relatedVideos)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_related_movies)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_no_related_movies_found)?.visibility =
                View.VISIBLE
            findViewById<ProgressBar>(R.id.progress_relatedVideos)?.visibility = View.GONE
        } else {
            findViewById<ProgressBar>(R.id.progress_relatedVideos)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_no_related_movies_found)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)
                ?.let { RecyclerAdapterHelper.setLinearLayoutManager(RecyclerView.HORIZONTAL, false, it) }
            findViewById<TextView>(R.id.tv_related_movies)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            // The adapter gets the same type and categoryId as this screen, with an
            // EmptyModelListener.
            val adapter = StreamAdapter(
                relatedMovies!!,
                this,
                type,
                categoryId,
                false,
                EmptyModelListener()
            )
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        }


        // Load image URLs for slider
        imageUrls.clear()
        // The pager is set up only when the icon is non-empty; otherwise it is never given an
        // adapter.
        movie?.let {
            if (!it.streamIcon.isNullOrEmpty()) {
                imageUrls.add(movie?.streamIcon!!)
                setupImagePager()
            }
        }

        if (movie != null) {
            // The server URL and credentials all default to "" when UserPrefs.prefs is null or the
            // key is absent.
            val url = UserPrefs.prefs?.getString("url", "") ?: ""
            val callback = MovieDetailCallback(this)
            try {
                // An exception while building the Retrofit client or the call is caught, and
                // callback.onError("movie") is reported instead.
                val vodInfo = RetrofitClient.createRetrofit(url)
                    .create(PlayerApiService::class.java)
                    .getVodInfo(
                        UserPrefs.prefs?.getString("username", "") ?: "",
                        UserPrefs.prefs?.getString("password", "") ?: "",
                        "get_vod_info",
                        movie!!.streamId
                    )
                // enqueue runs the request asynchronously. VodInfoCallback receives the response
                // together with the movie and the MovieDetailCallback.
                vodInfo?.enqueue(
                    VodInfoCallback(
                        movie!!,
                        callback, "movie"
                    )
                )
            } catch (e: Exception) {
                callback.onError("movie")
            }
        }

    }

    /**
     * Dispatches every registered view by id; ids that match no branch are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_info,
            R.id.rl_movie_name -> {
                // Toggles ll_detail and stores the new state in the same step.
                isDetailVisible = if (!isDetailVisible) {
                    findViewById<RelativeLayout>(R.id.ll_detail)?.visibility = View.VISIBLE
                    true
                } else {
                    findViewById<RelativeLayout>(R.id.ll_detail)?.visibility = View.GONE
                    false
                }
            }

            R.id.iv_play,
            R.id.ll_play,
            R.id.rl_videolayout -> {
                // The local copy allows smart casting of the mutable property. Playback starts
                // only when the installed-app check passes and the "isActive" preference is true,
                // which is the default when prefs or the key are missing; otherwise the click does
                // nothing.
                val movie = movie
                if (movie != null) {
                    if (isPlumeAppInstalled()) {
                        if (AppPreferences.prefs?.getBoolean("isActive", true) ?: true) {
                            StreamLauncher.playWithCast(
                                this,
                                findViewById<LinearLayout>(R.id.ll_play)!!,
                                movie,
                                categoryId,
                                type
                            )
                        }
                    }
                }
            }

            R.id.ll_watch_tailler -> {
                // A null or empty trailer shows a toast. Otherwise the trailer value is passed to
                // YouTubePlayerActivity under "youtube_trailer".
                val trailerUrl = movie?.youtubeTrailer
                if (trailerUrl.isNullOrEmpty()) {
                    RecyclerAdapterHelper.showToast(getString(R.string.no_trailer_error), 3000, 3)
                } else {
                    startActivity(
                        Intent(
                            this,
                            YouTubePlayerActivity::class.java
                        ).putExtra("youtube_trailer", trailerUrl)
                    )
                }
            }

            R.id.ll_add_playlist -> {
                // The elvis return leaves onClick without a dialog when no movie was passed.
                PlaylistDialogs.showPlaylistDialog(this, movie ?: return, EmptyCompletionCallback())
            }

            R.id.ll_heart_favourite -> {
                // The two paths use different listeners, both given this activity:
                // MovieFavouriteHeartListener for adding and MovieFavouriteIconListener for
                // removing.
                if (!isFavourite) AppUtils.addToFavourite(this, movie, MovieFavouriteHeartListener(this))
                else AppUtils.removeFromFavouriteOrPlaylist(this, movie, "favourite", MovieFavouriteIconListener(this))
            }
            R.id.ll_download -> {
                // Only asks for confirmation. The "yes" button is handled by
                // MovieDetailDialogListener, and "No" by the shared DismissDialogListener.
                AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setCancelable(true)
                    .setTitle("Download")
                    .setMessage("Do you want to download ${movie?.name ?: ""}  movie")
                    .setNegativeButton(
                        "No",
                        DismissDialogListener.instance
                    )
                    .setPositiveButton(
                        "yes",
                        MovieDetailDialogListener(this)
                    )
                    .show()
            }

            R.id.ivBack -> onBackPressed()
        }
    }



    /**
     * Picks a download folder and queues the movie with the system DownloadManager
     */
    fun startDownload() {
        // Chooses a folder in steps, each overriding the last. The public Downloads path is used
        // first, but only if it exists. Then the "PLUME OTT PRO" folder replaces it if it exists
        // or is created, and its "Downloads" subfolder replaces that if it exists or is created.
        // Example: on a first run where mkdirs succeeds, the path ends at the subfolder. If
        // creating the top folder fails, the public Downloads path stays in use, or "" if that
        // path is missing.
        val externalPublicPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        val downloadDir = File(externalPublicPath.absolutePath)
        if (downloadDir.exists()) {
            downloadPath = downloadDir.absolutePath
        }

        val plumeDir = File(Environment.getExternalStorageDirectory(), "PLUME OTT PRO")
        if (!plumeDir.exists()) {
            if (plumeDir.mkdirs()) {
                downloadPath = plumeDir.absolutePath
                downloadFile = File(
                    Environment.getExternalStorageDirectory().toString() + "/PLUME OTT PRO",
                    "Downloads"
                )
                if (!downloadFile!!.exists()) {
                    if (downloadFile!!.mkdirs()) {
                        downloadPath = downloadFile!!.absolutePath
                    }
                } else {
                    downloadPath = downloadFile!!.absolutePath
                }
            }
        } else {
            // The folder already exists, so the path is taken directly and the same subfolder step
            // follows as in the branch above.
            downloadPath = plumeDir.absolutePath
            downloadFile = File(
                Environment.getExternalStorageDirectory().toString() + "/PLUME OTT PRO",
                "Downloads"
            )
            if (!downloadFile!!.exists()) {
                if (downloadFile!!.mkdirs()) {
                    downloadPath = downloadFile!!.absolutePath
                }
            } else {
                downloadPath = downloadFile!!.absolutePath
            }
        }

        // The stream URL is built by StreamLauncher from the model.
        val movieUrl = StreamLauncher.getMovieUrl(movie)
        try {
            val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            val uri = Uri.parse(movieUrl)
            val request = DownloadManager.Request(uri)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The file name is the trimmed movie name plus "." plus containerExtension. For
            // example, " Film " with extension "mp4" gives "Film.mp4" inside downloadPath.
            request.setDestinationUri(Uri.fromFile(File(
                downloadPath, (movie!!.name ?: "").trim()
                + "."
                + movie!!.containerExtension
            )))
            // The system DownloadManager does the transfer and shows a notification during the
            // download and after it completes. Any exception above, including from the !! on
            // movie, only shows the error toast.
            downloadManager.enqueue(request)
        } catch (e: Exception) {
            Toast.makeText(
                this,
                "Error : Sorry we can't Download this video",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Replaces the loading state with the "no detail found" message, hiding both the progress bar
     * and the inner detail.
     */
    fun showNoDetailFound() {
        findViewById<TextView>(R.id.tv_no_Detail_found)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_inner_detail)?.visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in
        // checkStoragePermission's request.
        if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(permissions[0])
            ) {
                AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setTitle("Download")
                    .setMessage("Do you want to download ${movie?.name ?: ""}  movie")
                    .setNegativeButton("cancel", DismissDialogButtonListener.instance)
                    .setPositiveButton(
                        "Grant",
                        PermissionSettingsClickListener(this)
                    )
                    .show()
            }
        }
    }


    override fun onBackPressed() {
        // Clears the screen state, then hands back handling to the dispatcher rather than calling
        // super.
        isDetailVisible = false
        isFavourite = false
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result carrying the download request code re-runs the permission check, which
        // downloads immediately if permission is now granted.
        if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE) {
            checkStoragePermission()
        }
    }

    /**
     * From API 23 on, permission is checked at runtime. If granted, the download starts at once;
     * if not, both storage permissions are requested and the answer arrives in
     * onRequestPermissionsResult. Below API 23 the download starts directly.
     */
    fun checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startDownload()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), REQUEST_CODE_WRITE_EXTERNAL_STORAGE
                )
            }
        } else {
            startDownload()
        }

    }

    override fun onResume() {
        super.onResume()
        // Each resume moves focus to the play button.
        findViewById<LinearLayout>(R.id.ll_play)?.isFocusable = true
        findViewById<LinearLayout>(R.id.ll_play)?.requestFocus()
        findViewById<LinearLayout>(R.id.ll_play)?.requestFocusFromTouch()

        // The ads container is passed to hideLayout.
        hideLayout(findViewById<RelativeLayout>(R.id.rl_ads))

    }


    /**
     * Setup the image slider
     */
    fun setupImagePager() {
        try {
            val viewPager = findViewById<ViewPager>(R.id.viewPager)
            viewPager?.apply {
                val transformer = CubeOutPageTransformer()
                // The adapter receives the URL list and the stream icon separately.
                imagePagerAdapter = BannerPagerAdapter(
                    this@MovieDetailActivity,
                    imageUrls,
                    movie?.streamIcon
                )
                adapter = imagePagerAdapter
                // Passing true draws pages in reverse order, as ViewPager requires for the cube
                // transformer.
                setPageTransformer(true, transformer)

                // The indicator is attached after the adapter is set, because the attacher reads
                // the pager's adapter.
                this@MovieDetailActivity.findViewById<ScrollingPagerIndicator>(R.id.indicator)
                    ?.attachToPager(this, ViewPagerAttacher())

                adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            // Any failure while building the pager is only printed; the screen carries on without
            // it.
            e.printStackTrace()
        }
    }

    /**
     * Moves the pager to the next image, if there is one
     */
    fun advancePager(currentPosition: Int) {
        try {
            // Stops at the last page or when there are no images. Example: with one image and
            // position 0, 0 equals size-1, so it returns; with three images at position 1, it
            // scrolls smoothly to 2.
            if (imageUrls.isNullOrEmpty() || currentPosition == imageUrls.size - 1) {
                return
            }

            val nextPosition = currentPosition + 1
            if (nextPosition < imageUrls.size) {
                findViewById<ViewPager>(R.id.viewPager)?.setCurrentItem(
                    nextPosition,
                    true
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
