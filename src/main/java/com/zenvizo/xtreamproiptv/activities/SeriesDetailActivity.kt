/*
 * Shows the detail screen for one series, built from the StreamDataModel passed in the intent
 * extra "model". onCreate fills the metadata views and the backdrop pager. It then either reuses
 * EpisodeSeasonCache.episodes or issues a get_series_info request whose listener passes the loaded
 * list to populateSeasons. populateSeasons merges distinct season numbers into seasonNumbers and
 * looks up this user's recent-watch row to choose the starting episode and season, then calls
 * showSeason. showSeason filters the cached episodes by season into seasonEpisodes and binds them
 * to the episode list. onClick uses selectedEpisode, seasonEpisodes, seasonNumbers and isFavourite
 * for playback, favourites, the trailer, the season picker and playlists.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.adapters.BannerPagerAdapter
import app.adapters.EpisodeListAdapter
import app.adapters.SeriesSeasonAdapter
import app.listeners.EmptyCompletionCallback
import app.listeners.SeriesFocusListener
import app.listeners.ShowMoreSpan
import app.data.AppPreferences
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import app.callback.AppUtils
import app.callbacks.SeasonListener
import app.callbacks.VisibilityListener
import app.ui.dialog.AppFlags
import app.ui.dialog.CustomToast
import app.ui.dialog.DialogHelper
import app.ui.dialog.HideDialogListener
import app.ui.dialog.PlayerApiService
import app.ui.dialog.PlaylistDialogs
import app.ui.dialog.RetrofitClient
import app.ui.dialog.SeriesInfoParser
import app.ui.dialog.StreamLauncher
import app.ui.dialog.UserAdapter
import app.ui.dialog.isTelevision
import app.ui.dialog.parseFloatOrZero
import app.ui.dialog.setFavoriteIcon
import app.ui.dialog.setFullScreen
import app.cache.model.EpisodeSeasonCache
import app.ui.pager.CubeOutPageTransformer
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

class SeriesDetailActivity : AppCompatActivity(),
    View.OnClickListener {


    /**
     * Episode handed to playback and whose title appears in tvCurrentEpisodeName; it is set from a
     * recent-watch match, or from the first episode of the shown season when still null.
     */
    var selectedEpisode: EpisodeSeasonModel? = null
    var streamData: StreamDataModel? = null
    /**
     * Holds the value of EpisodeSeasonCache.episodes read at the start of each showSeason call.
     */
    var episodes: ArrayList<EpisodeSeasonModel>? = null
    var pagerAdapter: BannerPagerAdapter? = null
    /**
     * Holds a season number rather than a list position; showSeason stores it, and the season
     * picker receives it to mark the current season.
     */
    var selectedSeason: Int = DEFAULT_INDEX
    /**
     * Episodes of the shown season only, cleared and refilled in place by showSeason; this same
     * list object is given to EpisodeListAdapter, and a copy is given to playback.
     */
    val seasonEpisodes = ArrayList<EpisodeSeasonModel>()
    /**
     * Image URLs for the backdrop pager; onCreate replaces the list, and loadSeriesInfo passes its
     * first entry, or an empty string, to the response parser.
     */
    var backdropUrls: ArrayList<String>? =
        ArrayList<String>()
    /**
     * Distinct season numbers in ascending order; populateSeasons merges new numbers into this
     * list rather than replacing it.
     */
    val seasonNumbers = ArrayList<Int>()
    /**
     * Current favourite state; onClick reads it to choose between adding and removing, and the
     * toggle callbacks update it.
     */
    var isFavourite: Boolean = false

    companion object {
        const val DEFAULT_INDEX = 0
    }


    /**
     * Hides the season row and the episode title, shows the progress view, then queues an
     * asynchronous get_series_info request for streamData's series id, using the server URL and
     * credentials stored in UserPrefs.
     */
    fun loadSeriesInfo() {
        findViewById<LinearLayout>(R.id.ll_season_focus)?.visibility = View.GONE
        findViewById<TextView>(R.id.tvCurrentEpisodeName)?.visibility = View.GONE

        // Safely get backdrop URL string (non-null)
        val backdropurl = backdropUrls?.firstOrNull() ?: ""

        // Show loading indicator
        findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE

        // Safely get series ID (non-null String)
        val series_id = streamData?.seriesId ?: ""

        // Retrieve server URL from preferences safely
        val actualurl: String = UserPrefs.prefs?.getString("url", "") ?: ""

        // Both callbacks hide the progress view. onError clears AppFlags.isTrial. onSeasonsLoaded
        // sets it and stores the series id in AppFlags.lastVersion, which is the pair onCreate
        // checks before reusing the episode cache.
        val episodesListener = object : SeasonListener {
            override fun onError(errorMessage: String?) {
                AppFlags.isTrial = false
                findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE

                // A null or empty message hides the spinner without showing a toast.
                if (!errorMessage.isNullOrEmpty()) {
                    CustomToast.makeCustomToast(
                        AppActivity.getAppContext(),
                        errorMessage, 3000, 3
                    ).show()
                }
            }

            override fun onSeasonsLoaded(seasons: ArrayList<EpisodeSeasonModel>?) {
                findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
                AppFlags.isTrial = true
                AppFlags.lastVersion = streamData?.seriesId ?: ""
                populateSeasons(seasons)
            }
        }

        // An exception while building the client or the call is routed to the same onError path,
        // so the progress view is hidden and a generic message is shown.
        try {
            val model = ArrayList<EpisodeSeasonModel>()

            // Create Retrofit instance and service call
            val retrofitClient = RetrofitClient.createRetrofit(actualurl)
            val service = retrofitClient.create(PlayerApiService::class.java)

            val userName = UserPrefs.prefs?.getString("username", "") ?: ""
            val userPassword = UserPrefs.prefs?.getString("password", "") ?: ""
            val action = "get_series_info"

            val call = service.getSeriesInfo(userName, userPassword, action, series_id)

            // The request runs off the main thread; its response goes to SeriesInfoParser together
            // with the backdrop URL, series id, an empty list and episodesListener.
            call?.enqueue(
                SeriesInfoParser(
                    backdropurl,
                    series_id,
                    model,
                    true,
                    episodesListener
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            episodesListener.onError("Something went wrong, Please try again")
        }
    }


    /**
     * Copies the selected episode's title and removes every occurrence of the series name from it,
     * e.g. series "Lost" and title "Lost - S01E02" gives " - S01E02"; does nothing while
     * selectedEpisode is null.
     */
    fun updateEpisodeTitle() {
        selectedEpisode?.let { episode ->
            var title = episode.title ?: ""

            streamData?.let { streamModel ->
                if (title.contains(streamModel.name ?: "")) {
                    // Remove stream name from episode title
                    title = title.replace(streamModel.name.toString(), "")
                }
            }

            findViewById<TextView>(R.id.tvCurrentEpisodeName)?.text = title
        }
    }


    /**
     * Receives the loaded episodes and uses them to derive season numbers and the starting
     * episode. The episodes shown on screen come from EpisodeSeasonCache.episodes inside
     * showSeason, not from this argument.
     */
    fun populateSeasons(seasons: ArrayList<EpisodeSeasonModel>?) {
        findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.GONE

        if (!seasons.isNullOrEmpty()) {
            // An episode with a null season counts as season 0. The set also absorbs earlier
            // numbers, e.g. seasons 2,1,2 with an existing [3] gives {2,1,3}, sorted to [1,2,3].
            val uniqueSeasons = mutableSetOf<Int>()

            seasons.forEach { episode ->
                uniqueSeasons.add(episode.season ?: 0)
            }

            uniqueSeasons.addAll(seasonNumbers)
            seasonNumbers.clear()
            seasonNumbers.addAll(uniqueSeasons)

            if (seasonNumbers.size > 1) {
                seasonNumbers.sort()
            }

            findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.GONE

            // With a single season the picker controls are made unclickable and the arrow turns
            // INVISIBLE, so it keeps its space in the layout; with several seasons they are all
            // enabled and shown.
            if (seasonNumbers.size == 1) {
                findViewById<LinearLayout>(R.id.ll_season_focus)?.isClickable = false
                findViewById<ImageView>(R.id.iv_down)?.isClickable = false
                findViewById<View>(R.id.ll_season_title)?.isClickable = false
                findViewById<ImageView>(R.id.iv_down)?.visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ll_season_focus)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCurrentEpisodeName)?.visibility = View.VISIBLE
            } else if (seasonNumbers.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.ll_season_focus)?.isClickable = true
                findViewById<ImageView>(R.id.iv_down)?.isClickable = true
                findViewById<View>(R.id.ll_season_title)?.isClickable = true
                findViewById<ImageView>(R.id.iv_down)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCurrentEpisodeName)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_season_focus)?.visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_season_focus)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvCurrentEpisodeName)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_season_title)?.text = getString(R.string.no_season)
                findViewById<TextView>(R.id.tv_season_title)?.isClickable = false
            }

            // --- Recent watches logic ---
            val db = RecentWatchDatabase(this)
            val seriesId = streamData?.seriesId
            var watch: StreamDataModel? = null
            val database = db.readableDatabase
            db.database = database

            database?.beginTransaction()

            val userId = AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
            val insertQuery = "SELECT * FROM table_recent_watches WHERE userid=? AND series_id=?"
            var cursor: Cursor? = null
            try {
                cursor = db.database?.rawQuery(insertQuery, arrayOf(userId, seriesId.toString()))
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        watch = db.cursorToStreamModel(cursor)
                    } while (cursor.moveToNext())
                }
                cursor?.close()
                db.database?.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
                watch = null
            } finally {
                cursor?.close()
                db.database?.endTransaction()
                db.closeDatabase()
            }

            // The episode with the watched episodeId becomes selectedEpisode. The watched season
            // is used only if it appears in seasonNumbers.
            if (watch != null && seasons.isNotEmpty()) {
                for (season in seasons) {
                    if (season.episodeId == watch.episodeId) {
                        selectedEpisode = season
                        break
                    }
                }

                // Example: a watch in season 3 with seasonNumbers [1,2,3] opens season 3; a watch
                // in season 5 falls back to seasonNumbers[0], which is 1.
                val watchedSeason = seasonNumbers.firstOrNull { it == watch.seasonNumber }
                if (watchedSeason != null) selectedSeason = watchedSeason

                val seasonNumber = watchedSeason ?: seasonNumbers[0]
                showSeason(seasonNumber, true)
                updateEpisodeTitle()
            }

            // With no recent watch the first sorted season is shown; showSeason then selects its
            // first episode and updates the title itself.
            if (watch == null) {
                updateEpisodeTitle()
                showSeason(seasonNumbers[0], true)
            }
        }
    }




    /**
     * Builds a new adapter from backdropUrls and the poster URL and attaches the page transformer
     * and indicator. onCreate can call this more than once, and each call sets a fresh adapter and
     * adds another page listener.
     */
    fun setupBackdropPager() {
        try {
            if (!backdropUrls.isNullOrEmpty()) {
                val pageTransformer = CubeOutPageTransformer()
                 pagerAdapter = streamData?.posterUrl.let {
                    BannerPagerAdapter(
                        this,
                        backdropUrls!!,
                        it
                    )
                }
                findViewById<ViewPager>(R.id.viewPager)?.adapter = pagerAdapter
                findViewById<ViewPager>(R.id.viewPager)?.setPageTransformer(true, pageTransformer)
                findViewById<ScrollingPagerIndicator>(R.id.indicator)?.attachToPager(findViewById<ViewPager>(R.id.viewPager)!!)
                findViewById<ViewPager>(R.id.viewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(i: Int, v: Float, i2: Int) {

                    }

                    // Keeps the pager on its last page
                    override fun onPageSelected(position: Int) {
                        // Any selected page is replaced by the last index without animation, e.g.
                        // three URLs always land on item 2.
                        val size = backdropUrls!!.size
                        findViewById<ViewPager>(R.id.viewPager)?.setCurrentItem(
                            size.minus(1),
                            false
                        )
                    }

                    override fun onPageScrollStateChanged(i: Int) {

                    }
                })
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    /**
     * Shows the season with the given number: it stores that number, sets the title "Season N",
     * and filters the cached episodes whose season equals it.
     */
    fun showSeason(index: Int, isFocusEpisode: Boolean) {
        selectedSeason = index

        try {
            findViewById<LinearLayout>(R.id.ll_season_focus)?.requestFocus()
        }catch (e: Exception){
           e.printStackTrace()
        }
        findViewById<TextView>(R.id.tv_season_title)?.text = "${getString(R.string.season)} $index"
        // When the cache is null, episodes becomes null and seasonEpisodes stays empty, so no new
        // adapter is set below.
        episodes = arrayListOf()
        episodes = EpisodeSeasonCache.episodes
        seasonEpisodes.clear()

        episodes?.forEach { episode ->
            if (episode.season == index) {
                seasonEpisodes.add(episode)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView)!!.isNestedScrollingEnabled = false
        // On television the list is a fixed-size horizontal row; elsewhere it is a vertical list.
        if (isTelevision(this)) {
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.recyclerView)!!.isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.recyclerView)!!.setHasFixedSize(true)
        } else {
            findViewById<RecyclerView>(R.id.recyclerView)?.let {
                it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            }
        }

        if (seasonEpisodes.isNotEmpty()) {
            // The adapter holds the shared seasonEpisodes object itself, so the clear() in a later
            // showSeason call also empties what this adapter sees until a new one is set.
            val episodeListAdapter = EpisodeListAdapter(
                seasonEpisodes as ArrayList<EpisodeSeasonModel>,
                this,
                backdropUrls,
                streamData
            )
            // The first episode is chosen only when none is selected yet, so a recent-watch
            // episode stays selected even while another season is browsed.
            if (selectedEpisode == null) {
                selectedEpisode = seasonEpisodes[0]
                updateEpisodeTitle()
            }
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = episodeListAdapter
        }

        // ll_play takes focus first. Focus then moves to the episode title when isFocusEpisode is
        // true, otherwise back to the season row.
        findViewById<LinearLayout>(R.id.ll_play)?.requestFocus()
        findViewById<LinearLayout>(R.id.ll_play)?.requestFocusFromTouch()
        if (isFocusEpisode) {
            findViewById<TextView>(R.id.tvCurrentEpisodeName)?.requestFocus()
        } else {
            findViewById<LinearLayout>(R.id.ll_season_focus)?.requestFocus()
            findViewById<LinearLayout>(R.id.ll_season_focus)?.requestFocusFromTouch()
        }
    }



    /**
     * Clears the shared episode cache before closing, so the next detail screen fetches episodes
     * again because onCreate sees an empty cache.
     */
    override fun onBackPressed() {
        EpisodeSeasonCache.episodes = null
        finish()
    }




    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> onBackPressed()
            // Playback starts only when the shown season has episodes. It passes selectedEpisode,
            // a copy of seasonEpisodes and the series model.
            R.id.iv_play, R.id.ll_play, R.id.rl_videolayout, R.id.viewPager, R.id.tvCurrentEpisodeName -> {
                if (seasonEpisodes.isNotEmpty()) {
                    StreamLauncher.playSeries(this, selectedEpisode, ArrayList<EpisodeSeasonModel?>(seasonEpisodes), streamData)
                }
            }
            // The add or remove call reports the resulting state through onToggled, which stores
            // it in isFavourite and redraws the heart icon.
            R.id.ll_heart_favourite -> {
                if (!isFavourite) {
                    AppUtils.addToFavourite(this, streamData, object : VisibilityListener {
                        override fun onToggled(boolean: Boolean) {
                            isFavourite = boolean
                            findViewById<ImageView>(R.id.iv_favourite_heart)!!.setFavoriteIcon(boolean)
                        }
                    })
                } else {
                    AppUtils.removeFromFavouriteOrPlaylist(
                        this,
                        streamData,
                        "favourite",
                        object : VisibilityListener {
                            override fun onToggled(boolean: Boolean) {
                                findViewById<ImageView>(R.id.iv_favourite_heart)!!.setFavoriteIcon(boolean)
                                isFavourite = boolean
                            }
                        }
                    )
                }
            }
            R.id.ll_watch_tailler -> {
                // The trailer value is passed unchanged as the "youtube_trailer" extra; an empty
                // or null trailer shows a toast instead.
                val youtubeTrailer = streamData?.trailer.orEmpty()
                if (youtubeTrailer.isNotEmpty()) {
                    val intent = Intent(this, YouTubePlayerActivity::class.java)
                    intent.putExtra("youtube_trailer", youtubeTrailer)
                    startActivity(intent)
                } else {
                    CustomToast.makeCustomToast(
                        AppActivity.getAppContext(),
                        getString(R.string.no_trailer),
                        3000,
                        3
                    ).show()
                }
            }
            // Opens a full-screen dialog that lists seasonNumbers with selectedSeason marked;
            // nothing opens while the list is empty, and show() is skipped once the activity is
            // finishing.
            R.id.iv_down, R.id.ll_season_focus, R.id.tv_season_title, R.id.ll_season_title -> {
                findViewById<LinearLayout>(R.id.ll_season_focus)?.clearFocus()
                if (seasonNumbers.isNotEmpty()) {
                    try {
                        val showCategoryDialog = DialogHelper.createDialog(this, R.layout.show_category_dialog)
                        val tv_cancel: ImageView? = showCategoryDialog.findViewById(R.id.ivCancel)
                        val recyclerViewCategory = showCategoryDialog.findViewById<RecyclerView>(R.id.recyclerView)
                        recyclerViewCategory?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                        val userAdapter = UserAdapter(showCategoryDialog)
                        val myHistoryAdapter = SeriesSeasonAdapter(seasonNumbers, selectedSeason, this, userAdapter)
                        recyclerViewCategory?.adapter = myHistoryAdapter
                        tv_cancel!!.setOnClickListener(HideDialogListener(showCategoryDialog))
                        showCategoryDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        showCategoryDialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.colorOverlay)))
                        if (!isFinishing) showCategoryDialog.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }


            // The playlist dialog opens only when a series model was received.
            R.id.ll_add_playlist -> {
                streamData?.let {
                    PlaylistDialogs.showPlaylistDialog(this, it, EmptyCompletionCallback())
                }
            }

            else -> {}
        }
    }

    /**
     * Fullscreen is reapplied for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    /**
     * The fullscreen flag is set before super.onCreate. The series model comes from the parcelable
     * extra "model" and may be null, in which case all metadata rows fall back to hidden or n_a.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_series_detail)
        val action = intent.action
        val string = intent.extras?.getString("type")
        streamData = intent.extras?.getParcelable("model") as StreamDataModel?
        findViewById<TextView>(R.id.tvCurrentEpisodeName)?.requestFocus()

        // Backdrop paths are split on commas and the cover URL is appended, e.g. "a.jpg,b.jpg"
        // plus cover c.jpg gives [a.jpg, b.jpg, c.jpg]. Without backdrop paths only the cover is
        // used, and with neither no pager is built.
        streamData?.let { it ->
            val backdrop = it.backdropPaths
            if (backdrop.isNullOrEmpty()) {
                val coverUrl = it.coverUrl
                if (!coverUrl.isNullOrEmpty()) {
                    backdropUrls = ArrayList<String>()
                    coverUrl.let { it1 -> backdropUrls?.add(it1) }
                    setupBackdropPager()
                }
            } else {

                backdropUrls =
                    ArrayList(backdrop.split(",").toTypedArray().toList())
                val coverUrl = it.coverUrl
                if (!coverUrl.isNullOrEmpty()) {
                    backdropUrls?.add(coverUrl)
                    setupBackdropPager()
                }
                if (!backdropUrls.isNullOrEmpty()) {
                    setupBackdropPager()
                }

            }

        }
        // Each metadata row below is shown with its value when present; otherwise its text becomes
        // n_a and the row is hidden.
        findViewById<LinearLayout>(R.id.ll_duration)?.visibility = View.GONE

        if (!streamData?.director.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.ll_director)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_director)?.text = streamData?.director
        }else{
            findViewById<TextView>(R.id.tv_director)?.text = getString(R.string.n_a)
            findViewById<LinearLayout>(R.id.ll_director)?.visibility = View.GONE
        }
        // A comma decimal separator becomes a dot, and the parsed value is halved for the rating
        // bar, e.g. "7,6" becomes 7.6 and then 3.8 stars.
        val rate = streamData?.rating
        if (!rate.isNullOrEmpty()) {

            var rateText: String = rate
            if (rate.contains(",")){
                rateText = rate.replace(",", ".")
            }
            findViewById<RatingBar>(R.id.ratingBar)?.rating = rateText.parseFloatOrZero() / 2
        } else {
            findViewById<LinearLayout>(R.id.ll_rating)?.visibility = View.GONE
        }

        if (!streamData?.releaseDate.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_release_date)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_release_date)?.text = streamData?.releaseDate
        } else {
            findViewById<TextView>(R.id.tv_release_date)?.text = getString(R.string.n_a)
            findViewById<LinearLayout>(R.id.ll_release_date)?.visibility = View.GONE
        }

        if (!streamData?.genre.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_genre)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_genre)?.text = streamData?.genre
        } else {
            findViewById<TextView>(R.id.tv_genre)?.text = getString(R.string.n_a)
            findViewById<LinearLayout>(R.id.ll_genre)?.visibility = View.GONE
        }

        if (!streamData?.cast.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_cast)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cast)?.text = streamData?.cast
        } else {
            findViewById<TextView>(R.id.tv_cast)?.text = getString(R.string.n_a)
            findViewById<LinearLayout>(R.id.ll_cast)?.visibility = View.GONE
        }

        if (!streamData?.trailer.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_watch_tailler)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_watch_tailler)?.visibility = View.GONE
        }

        if (!streamData?.plot.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_description)?.visibility = View.VISIBLE
            streamData?.plot?.let { plot ->
                if (plot.length > 150) {
                    val viewMoreText = "view more"
                    findViewById<TextView>(R.id.tv_description)?.isFocusable = true
                    val firstPart = plot.substring(0, 150)
                    val fullText = "$firstPart...$viewMoreText"
                    val ss = SpannableString(fullText)

                    // ShowMoreSpan receives the full plot and the spannable it is attached to.
                    val viewMoreSpan = ShowMoreSpan(plot, this,ss)
                    // Get accent color from theme
                    val typedValue = TypedValue()
                    theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
                    val color = typedValue.data

                    ss.setSpan(
                        viewMoreSpan,
                        fullText.length - viewMoreText.length,
                        fullText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    ss.setSpan(
                        ForegroundColorSpan(color),
                        fullText.length - viewMoreText.length,
                        fullText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(R.id.tv_description)?.text = ss
                    // LinkMovementMethod is needed for the click span to receive taps.
                    findViewById<TextView>(R.id.tv_description)?.movementMethod = LinkMovementMethod.getInstance()

                } else {
                    findViewById<TextView>(R.id.tv_description)?.text = plot

                }
            }
        } else {
            findViewById<TextView>(R.id.tv_description)?.text = getString(R.string.n_a)
            findViewById<TextView>(R.id.tv_description)?.isFocusable = false
            findViewById<TextView>(R.id.tv_description)?.visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_series_name)?.text = streamData?.name.orEmpty()

        // The saved favourite state is read under the "favourite" key and drives both the heart
        // icon and isFavourite.
        val db = StreamDatabaseHelper(this)
        isFavourite = db.isStreamSaved(streamData, "favourite")
         findViewById<ImageView>(R.id.iv_favourite_heart)!!.setFavoriteIcon(isFavourite)
        // The cache is reused only when AppFlags records a successful load whose stored id equals
        // this series id. Even then, an empty cache triggers a fresh request.
        if (AppFlags.lastVersion == (streamData?.seriesId ?: 0) && AppFlags.isTrial) {
            if (EpisodeSeasonCache.episodes.isNullOrEmpty()) {
                loadSeriesInfo()
            } else {
                findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
                populateSeasons(EpisodeSeasonCache.episodes)
                findViewById<TextView>(R.id.tvCurrentEpisodeName)?.requestFocus()
            }
        } else {
            loadSeriesInfo()
        }
        findViewById<TextView>(R.id.tv_season_title)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_watch_tailler)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_favourite)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_heart_favourite)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_series_name)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_down)?.setOnClickListener(this)
        findViewById<View>(R.id.ll_season_title)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_videolayout)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_play)?.setOnClickListener(this)
        findViewById<ViewPager>(R.id.viewPager)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_season_focus)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvCurrentEpisodeName)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_add_playlist)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_info)?.visibility = View.GONE

        findViewById<RelativeLayout>(R.id.rl_shadow)?.background = AppUtils.getShadowDrawable(this)

        // On television the side shadow follows the "themes" preference, default 4: values 2, 3
        // and 4 have their own drawables, and any other value uses the theme-one shadow.
        if (isTelevision(this)) {
            val shadow: Drawable?
            val currentTheme =
                AppPreferences.prefs?.getInt("themes", 4) ?: 4
            when(currentTheme) {
                2 -> shadow = getDrawable(R.drawable.theme_two_side_shadow)
                3 -> shadow = getDrawable(R.drawable.theme_three_side_shadow)
                4 -> shadow = getDrawable(R.drawable.theme_four_side_shadow)
                else -> {
                    shadow = getDrawable(R.drawable.theme_one_side_shadow)
                }

            }
            findViewById<RelativeLayout>(R.id.rl_side_shadow)?.background = shadow
        }

        findViewById<ImageView>(R.id.ivBack)?.onFocusChangeListener =
            SeriesFocusListener(this)
    }

    /**
     * The back button takes focus on every resume. Focus requests in showSeason that run after an
     * asynchronous load can move focus again later.
     */
    public override fun onResume() {
        super.onResume()
        findViewById<ImageView>(R.id.ivBack)?.requestFocus()
        findViewById<ImageView>(R.id.ivBack)?.requestFocusFromTouch()


    }





}
