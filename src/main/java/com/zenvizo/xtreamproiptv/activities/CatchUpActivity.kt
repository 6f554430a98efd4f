/*
 * Lists past programmes of one live stream for a chosen date and plays the picked one as
 * timeshift. onCreate reads "stream_id" and leaves at once when it is missing. Otherwise it shows
 * a progress view and requests the stream's EPG table with the saved server url and credentials,
 * handing the reply to EpgResponseHandler with a CatchUpEpgListener. loadEpgForDate filters
 * epgListings by date and builds an EpgAdapter. A selection in that adapter launches the player
 * named in the "catchup_player_name" preference. setContentVisible switches between the list and
 * the no-data view and always hides the progress view.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.EpgListing
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity
import com.zenvizo.xtreamproiptv.player.myplayer.activities.MyMoviePlayerActivity

import app.adapters.EpgAdapter
import app.callback.AppUtils
import app.data.AppPreferences
import app.data.UserPrefs
import app.listeners.BaseFullscreenActivity
import app.listeners.CatchUpBackClickListener
import app.listeners.CatchUpCategoryClickListener
import app.listeners.CatchUpEpgListener
import app.ui.dialog.EpgResponseHandler
import app.ui.dialog.PlayerApiService
import app.ui.dialog.RetrofitClient
import app.ui.dialog.StreamLauncher
import app.ui.dialog.base64Decode
import app.ui.dialog.setFullScreen

import java.util.ArrayList

class CatchUpActivity : BaseFullscreenActivity() {

    /**
     * Set from the intent in onCreate. It is also passed to the adapter and used to build every
     * timeshift URL.
     */
    var streamId: String = ""

    var epgAdapter: EpgAdapter? = null

    @JvmField var categories = ArrayList<String>()

    /**
     * loadEpgForDate reads only this list, so listings must be in it before a date is chosen.
     */
    var epgListings = ArrayList<EpgListing>()
    @JvmField var selectedDate: String? = null

    /**
     * Matching is a case-sensitive substring test on each listing's start. A listing with a null
     * start, treated as "", never matches a non-empty key, and an empty dateKey matches every
     * listing.
     */
    fun loadEpgForDate(dateKey: String) {
        // Called first, so the list and the date selector show even when no listing matches.
        setContentVisible(true)
        val filtered = epgListings.filterTo(ArrayList()) { listing ->
            val start = listing.start ?: ""
            start.contains(dateKey, false)
        }
        // Kept as the current date even when the filter finds nothing.
        selectedDate = dateKey
        findViewById<TextView?>(R.id.tv_cat_selection)?.text = AppUtils.formatDate(dateKey)

        // With no match the adapter is not replaced, so the list keeps whatever it showed for the
        // previous date.
        if (filtered.isNotEmpty()) {
            epgAdapter = EpgAdapter(
                this@CatchUpActivity,
                streamId,
                filtered,
                object : EpgAdapter.OnEpgSelectListener {
                    override fun onEpgSelected(it: EpgListing) {
                        // A null or empty URL ends the handler, and nothing is launched.
                        val timeshiftUrl = StreamLauncher.getTimeshiftUrl(it, streamId)

                        if (timeshiftUrl?.isNotEmpty() == true) {
                            // Titles arrive base64-encoded and are decoded before being passed as
                            // the "title" extra.
                            val title = base64Decode(it.title ?: "")
                            // A missing preference counts as "Native Player". "Default Player" and
                            // "Native Player" pick the two built-in players, and any other value
                            // is treated as an external app's name.
                            val appValue = AppPreferences.prefs?.getString("catchup_player_name", "Native Player") ?: "Native Player"
                            if (appValue == "Default Player") {
                                // Sets the shared playing type before the player starts, so a
                                // timeshift programme plays with type "movie".
                                com.zenvizo.xtreamproiptv.player.PlayingContent.getInstance().type = "movie"
                                startActivity(
                                    Intent(
                                        this@CatchUpActivity,
                                        MyMoviePlayerActivity::class.java
                                    ).apply {
                                        putExtra("url", timeshiftUrl)
                                        putExtra("title", title)
                                        putExtra("type", "timeshift")
                                        action = "timeshift"
                                    })
                            } else if (appValue == "Native Player") {
                                com.zenvizo.xtreamproiptv.player.PlayingContent.getInstance().type = "movie"
                                startActivity(
                                    Intent(
                                        this@CatchUpActivity,
                                        StreamPlayerActivity::class.java
                                    ).apply {
                                        putExtra("url", timeshiftUrl)
                                        putExtra("title", title)
                                        putExtra("type", "timeshift")
                                        action = "timeshift"
                                    })
                            }

                            else {
                                // The external path passes the package name, the app name and the
                                // URL, but no title.
                                val intent = Intent(
                                    this@CatchUpActivity,
                                    PlayExternalPlayerActivity::class.java
                                )
                                intent.putExtra(
                                    "package_name",
                                    AppPreferences.prefs?.getString("catchup_player_package_name", "Native Player") ?: "Native Player"
                                )
                                intent.putExtra(
                                    "app_name",
                                    AppPreferences.prefs?.getString("catchup_player_name", "Native Player") ?: "Native Player"
                                )
                                intent.putExtra("url", timeshiftUrl)
                                startActivity(intent)
                            }

                        }
                    }

                })
            findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = epgAdapter
        }
    }

    fun setContentVisible(visibility: Boolean) {
        // Hidden in both branches, so any call ends the loading state.
        findViewById<View?>(R.id.include_progress_bar)?.visibility = View.GONE
        if (visibility) {
            findViewById<View?>(R.id.noDataFound)?.visibility = View.GONE
            findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<LinearLayout?>(R.id.ll_select_categories)?.visibility = View.VISIBLE

        } else {
            findViewById<View?>(R.id.noDataFound)?.visibility = View.VISIBLE
            findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.ll_select_categories)?.visibility = View.GONE
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_catch_up)
        findViewById<TextView?>(R.id.tv_title)?.visibility = View.GONE
        findViewById<ImageView?>(R.id.ivSearch)?.visibility = View.GONE
        findViewById<ImageView?>(R.id.iv_sort)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.ll_select_categories)?.visibility = View.VISIBLE

        streamId = intent.extras?.getString("stream_id") ?: ""

        // Going back and returning here skips the list setup and the EPG request entirely.
        if (streamId.isEmpty()) {
            onBackPressedDispatcher.onBackPressed()
            return
        }

        findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val pd = findViewById<View?>(R.id.include_progress_bar)
        pd?.visibility = View.VISIBLE

        // Both the null check and the elvis give "" when no url is saved, and that "" is then
        // handed to RetrofitClient.
        val url: String = if (UserPrefs.prefs?.getString("url", "") != null) {
            UserPrefs.prefs?.getString("url", "") ?: ""

        } else {
            ""
        }

        val callBack = CatchUpEpgListener(this)
        try {
            val retrofit = RetrofitClient.createRetrofit(url)

            val apiService = retrofit.create(PlayerApiService::class.java)
            // Sends the saved username and password, the action "get_simple_data_table" and the
            // stream id. If postShortEpg returns null, nothing is enqueued and the progress view
            // stays visible.
            apiService.postShortEpg(
                UserPrefs.prefs?.getString("username", "") ?: "",
                UserPrefs.prefs?.getString("password", "") ?: "",
                "get_simple_data_table",
                streamId
            )?.enqueue(EpgResponseHandler(callBack, streamId))
        } catch (e: Exception) {
            // Any exception from building the client or the request lands here, and the listener's
            // onStart is called in place of a reply.
            e.printStackTrace()
            callBack.onStart()
        }

        // These click listeners are set whether or not the request could be sent.
        findViewById<LinearLayout?>(R.id.ll_select_categories)?.setOnClickListener(CatchUpCategoryClickListener(this))
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(CatchUpBackClickListener(this))

    }

    override fun onResume() {
        super.onResume()
        hideLayout(findViewById(R.id.rl_ads))

    }
}
