package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.callback.AppUtils
import app.database.StreamRepository
import app.listeners.BaseFullscreenActivity
import app.listeners.EpgImportObserver
import app.listeners.EpgStatusObserver
import app.progress.EpgImportJob
import app.progress.ImportViewModel
import com.velbevel.plumeottpro.R

/**
 * Downloads the XMLTV guide of the current login (StreamLauncher.getEpgUrl), parses it and stores
 * it in EpgDatabase through EpgImportJob, on a worker thread. The view model reports the saving
 * step (EpgStatusObserver) and the end (EpgImportObserver, which opens the dashboard).
 */
class ImportEPGActivity : BaseFullscreenActivity() {

    private var worker: Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_import)

        findViewById<LinearLayout>(R.id.llStatus)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_EPG)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvEPGStatus)?.text = getString(R.string.downloading_file)
        findViewById<TextView>(R.id.tvImportingStreams)?.text =
            getString(R.string.downloading_epg) + " \n" + getString(R.string.please_wait)
        hideLayout(findViewById<RelativeLayout>(R.id.rl_ads))

        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ImportViewModel(StreamRepository()) as T
        }).get(ImportViewModel::class.java)
        viewModel.errorLive.observe(this, EpgStatusObserver(this))
        viewModel.statusLive.observe(this, EpgImportObserver(this))

        // Download and parsing are network and disk work, so they run off the main thread.
        if (savedInstanceState == null) {
            worker = Thread(EpgImportJob(viewModel)::invoke, "epg-import").also { it.start() }
        }
    }
}
