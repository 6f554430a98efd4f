/*
 * Runs an M3U import. On create it drops the stream tables and shows a downloading status. It then
 * runs M3uUrlFetcher on an io thread and delivers the result on the main thread to
 * M3uUrlSubscriber. Progress text arrives through onMessage, which posts a LoadingTextUpdater
 * through runOnUiThread, so it can be called from a worker thread. The subscription is kept in
 * importDisposable so that onDestroy can cancel it.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.callback.AppUtils
import app.callbacks.MessageListener
import app.data.StreamDatabaseHelper
import app.listeners.BaseFullscreenActivity
import app.listeners.LoadingTextUpdater
import app.listeners.M3uUrlFetcher
import app.listeners.M3uUrlSubscriber
import com.velbevel.plumeottpro.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@Suppress("NAME_SHADOWING", "DEPRECATION", "UNUSED_EXPRESSION")
class ImportM3uActivity : BaseFullscreenActivity(), MessageListener {

    /**
     * Built with this during field initialisation, before onCreate runs.
     */
    val loader : StreamDatabaseHelper = StreamDatabaseHelper(this)

    /** The running stage, the download and then the parse (M3uUrlSubscriber sets it); disposed at destroy. */
    var importDisposable: Disposable? = null


    override fun onMessage(type: String) {
        runOnUiThread(LoadingTextUpdater(this, type))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window may extend past the screen bounds from the first
        // frame.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        super.onCreate(savedInstanceState)

        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_import)

        intent.action

        findViewById<LinearLayout>(R.id.llStatus)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_EPG)?.visibility = View.GONE
        // Existing stream tables are dropped before the fetch starts, so the import always fills
        // empty tables.
        loader.dropStreamTables()


        findViewById<TextView>(R.id.tvLoading)?.text = getString(R.string.downloading_file)

        hideLayout(findViewById<RelativeLayout>(R.id.rl_ads))

        // fromCallable runs the fetcher once per subscription. An exception it throws is passed to
        // M3uUrlSubscriber as an error rather than crashing the io thread.
        Observable.fromCallable(M3uUrlFetcher(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { importDisposable = it }
            .subscribe(M3uUrlSubscriber(this))
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops a late result from being delivered to
        // M3uUrlSubscriber after the activity is gone.
        importDisposable?.dispose()
        importDisposable = null
        super.onDestroy()
    }
}
