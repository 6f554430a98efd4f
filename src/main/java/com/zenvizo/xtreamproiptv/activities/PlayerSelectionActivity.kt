/*
 * Lets the user choose which player handles live, movie, series and catch-up playback, with one
 * spinner per category. onCreate wires click listeners on the back, ll_add and iv_add views, and
 * hides the catch-up row for the m3u login type. onResume rebuilds the player list from
 * ExternalPlayerDatabase each time the screen returns and prepends two built-in entries. It then
 * binds one shared adapter to all four spinners, restores each spinner's saved choice by name from
 * AppPreferences, and attaches the per-category selection listeners.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass

import app.callback.AppUtils
import app.data.AppPreferences
import app.data.ExternalPlayerDatabase
import app.listeners.BaseFullscreenActivity
import app.listeners.CatchupPlayerSelectionListener
import app.listeners.LivePlayerSelectionListener
import app.listeners.MoviePlayerSelectionListener
import app.listeners.PlayerSelectionBackListener
import app.listeners.PlayerSelectionExternalListListener
import app.listeners.PlayerSelectionPlayerListListener
import app.listeners.SeriesPlayerSelectionListener

class PlayerSelectionActivity : BaseFullscreenActivity() {
    /**
     * Kept in the same order as the spinner items, so a spinner position indexes straight into
     * this list; onResume replaces it wholesale rather than appending.
     */
    @JvmField
    var playerList = ArrayList<ExternalPlayerModelClass>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_player_selection)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.player_selection)
        findViewById<LinearLayout>(R.id.ll_add)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(PlayerSelectionBackListener(this))
        findViewById<LinearLayout>(R.id.ll_add)
            ?.setOnClickListener(PlayerSelectionExternalListListener(this))
        findViewById<ImageView>(R.id.iv_add)?.setOnClickListener(PlayerSelectionPlayerListListener(this))

        // Only the exact value "xtream code m3u" hides the catch-up row; a missing key or a null
        // preferences object falls back to "xtream code api", which leaves the row shown.
        when (
            (AppPreferences.sharedPreferences?.getString(
                "login_type",
                "xtream code api"
            ) ?: "xtream code api")
        ) {
            "xtream code m3u" ->
                findViewById<LinearLayout>(R.id.ll_catchup)?.visibility = View.GONE
        }
        hideLayout(findViewById<RelativeLayout>(R.id.rl_ads))
    }

    override fun onResume() {
        super.onResume()

        // Reloaded on every resume so the spinners reflect what the database holds now; the
        // previous list is discarded, not merged.
        playerList = ExternalPlayerDatabase(this).getAllPlayers()
        if (playerList.isEmpty())
            playerList = ArrayList()

        val defaultPlayer = ExternalPlayerModelClass()
        defaultPlayer.name = "Default Player"

        val nativePlayer = ExternalPlayerModelClass()
        nativePlayer.name = "Native Player"

        // Both entries are inserted at index 0, so the second insert pushes the first down. With
        // one saved player P the list becomes Native Player, Default Player, P, which puts Native
        // Player at defaultSelection.
        playerList.add(defaultSelection, defaultPlayer)
        playerList.add(defaultSelection, nativePlayer)

        val playerName = playerList.map { it.name }

        // One adapter instance backs all four spinners, so every spinner shows the same names in
        // the same order.
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, playerName)
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)

        findViewById<Spinner>(R.id.spinner_live)!!.adapter = adapter
        findViewById<Spinner>(R.id.spinner_movie)!!.adapter = adapter
        findViewById<Spinner>(R.id.spinner_series)!!.adapter = adapter
        findViewById<Spinner>(R.id.spinner_catchUp)!!.adapter = adapter

        // Each index starts at defaultSelection, so a saved name that no longer matches any entry
        // falls back to Native Player at position 0.
        var live = defaultSelection
        var movie = defaultSelection
        var series = defaultSelection
        var catchUp = defaultSelection

        // Compares every name against the four saved names. The loop never breaks, so if two
        // entries share a name, the later index wins. A missing key defaults to Native Player,
        // which matches position 0.
        for ((i, s) in playerName.withIndex()) {
            if (s == (AppPreferences.sharedPreferences?.getString(
                    "live_player_name",
                    "Native Player"
                ) ?: "Native Player")
            )
                live = i

            if (s == (AppPreferences.sharedPreferences?.getString(
                    "movie_player_name",
                    "Native Player"
                ) ?: "Native Player")
            )
                movie = i

            if (s == (AppPreferences.sharedPreferences?.getString(
                    "series_player_name",
                    "Native Player"
                ) ?: "Native Player")
            )
                series = i

            if (s == (AppPreferences.sharedPreferences?.getString(
                    "catchup_player_name",
                    "Native Player"
                ) ?: "Native Player")
            )
                catchUp = i
        }

        // If any call here throws, the exception is printed and the setSelection calls after it in
        // the block are skipped.
        try {
            findViewById<Spinner>(R.id.spinner_live)!!.setSelection(live)
            findViewById<Spinner>(R.id.spinner_movie)!!.setSelection(movie)
            findViewById<Spinner>(R.id.spinner_series)!!.setSelection(series)
            findViewById<Spinner>(R.id.spinner_catchUp)!!.setSelection(catchUp)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // New listener instances are created on every resume, and each one replaces the one set on
        // the previous resume.
        findViewById<Spinner>(R.id.spinner_live)?.onItemSelectedListener = LivePlayerSelectionListener(this)
        findViewById<Spinner>(R.id.spinner_movie)?.onItemSelectedListener = MoviePlayerSelectionListener(this)
        findViewById<Spinner>(R.id.spinner_series)?.onItemSelectedListener = SeriesPlayerSelectionListener(this)
        findViewById<Spinner>(R.id.spinner_catchUp)?.onItemSelectedListener = CatchupPlayerSelectionListener(this)
    }

    companion object {
        /**
         * Serves both as the insertion index for the built-in players and as the fallback spinner
         * position.
         */
        const val defaultSelection = 0
    }
}
