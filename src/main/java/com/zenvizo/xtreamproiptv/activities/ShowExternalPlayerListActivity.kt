/*
 * Lets the user pick an installed app to add as an external player. onCreate runs
 * LoadExternalPlayersCallable on an IO thread and passes its result to ExternalPlayerListObserver
 * on the main thread; showContent then swaps the progress bar for the list or for the no-data
 * layout. Tapping an app opens a confirmation dialog whose ExternalPlayerSaver gets the app's id
 * and activity name, and the listener field finishes the screen once a player is stored. The apps,
 * playerApps and adapter fields are public state for those helper objects.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevel.plumeottpro.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import app.adapters.AppListAdapter
import app.listeners.BaseFullscreenActivity
import app.listeners.ExternalPlayerSaver
import app.listeners.LoadExternalPlayersCallable
import app.listeners.ExternalPlayerListObserver
import app.listeners.ShowExternalPlayerBackListener
import app.data.ExternalPlayerDatabase
import app.ui.dialog.DialogHelper
import app.callback.AppUtils

class ShowExternalPlayerListActivity : BaseFullscreenActivity(), AppListAdapter.AppClickListener {

    /**
     * Set to this activity in onCreate.
     */
    var context: Context? = null

    /** Told by ExternalPlayerSaver once a player is stored. */
    fun interface RefreshListener {
        fun onRefresh()
    }

    /**
     * A stored player is listed by the screen that opened this one (it reloads on resume), so this
     * picker closes.
     */
    @JvmField
    val listener = RefreshListener { finish() }
    @JvmField var apps: List<ApplicationInfo>? = null
    var adapter: ExternalPlayerDatabase? = null
    @JvmField var playerApps: ArrayList<ApplicationInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_show_external_player)

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.external_player)

        // Assigned before the load starts, so helpers created below can already read it.
        context = this
        val listCallable = LoadExternalPlayersCallable(this)
        Observable.fromCallable(listCallable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ExternalPlayerListObserver(this))
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ShowExternalPlayerBackListener(this))
    }

    /**
     * Null id or activity name is passed on as an empty string; the dialog title is empty too.
     */
    override fun onItemClick(id: String?, activityName: String?) {
        DialogHelper.showConfirmDialog(
            this,
            "",
            getString(R.string.are_you_sure_you_want_add_player),
            ExternalPlayerSaver(this, activityName ?: "", id ?: "")
        )
    }

    /**
     * Hides the ad container on every resume.
     */
    override fun onResume() { super.onResume(); hideLayout(findViewById<RelativeLayout>(R.id.rl_ads)) }

    companion object {
        /**
         * Takes the activity as a parameter so that code outside an instance can switch the views;
         * the progress bar is hidden in both cases.
         */
        fun showContent(activity: ShowExternalPlayerListActivity, isHasContent: Boolean) {
            activity.findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
            if (isHasContent) {
                activity.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
                activity.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            } else {
                activity.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
                activity.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            }
        }
    }
}
