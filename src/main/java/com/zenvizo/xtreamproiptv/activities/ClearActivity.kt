/*
 * Offers six delete actions in a DeleteAdapter list, clearing watch history or favourites for
 * movies, series or live streams. This activity is passed to the adapter as its
 * ItemSelectListener. onItemSelected opens a confirm dialog whose action is ClearFavouritesAction
 * built with the chosen item. The view model is created through a factory around a new
 * StreamRepository.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevel.plumeottpro.R

import app.adapters.DeleteAdapter
import app.callbacks.ItemSelectListener
import app.database.StreamRepository
import app.listeners.BaseFullscreenActivity
import app.listeners.ClearBackClickListener
import app.listeners.ClearFavouritesAction
import app.model.MenuItem2
import app.progress.StreamCatViewModel
import app.callback.AppUtils
import app.ui.dialog.DialogHelper
import app.viewmodel.ViewModelFactory

class ClearActivity : BaseFullscreenActivity(), ItemSelectListener {

    /**
     * The type alone repeats; for example, items 1 and 4 are both "movie". So position is what
     * tells watch history (1 to 3) from favourites (4 to 6).
     */
    fun buildDeleteItem(
        id: Int,
        title: String,
        type: String
    ): MenuItem2 = MenuItem2().apply {
        position = id
        subtitle = type
        label = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_clear)

        val streamRepository = StreamRepository()
        val factory = ViewModelFactory(streamRepository)
        val viewModel: StreamCatViewModel = ViewModelProvider(this, factory)[StreamCatViewModel::class.java]

        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.delete)
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(ClearBackClickListener(this))

        findViewById<TextView?>(R.id.textDeleteFav)?.text = getString(R.string.delete) + " " + getString(R.string.favorites)
        findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The order of these adds is the order the list shows them in.
        val deleteList = arrayListOf<MenuItem2>().apply {
            add(buildDeleteItem(1, getString(R.string.delete_movie_watch), "movie"))
            add(buildDeleteItem(2, getString(R.string.delete_series_watch), "series"))
            add(buildDeleteItem(3, getString(R.string.delete_live_watch), "live"))
            add(buildDeleteItem(4, getString(R.string.delete_movie_fav), "movie"))
            add(buildDeleteItem(5, getString(R.string.delete_series_fav), "series"))
            add(buildDeleteItem(6, getString(R.string.delete_live_fav), "live"))
        }
        // This activity is passed as both the context and the selection listener.
        val adapter = DeleteAdapter(this, deleteList, this)
        findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = adapter

    }

    override fun onResume() {
        super.onResume()
        hideLayout(findViewById(R.id.rl_ads))

    }

    override fun onItemSelected(menuItem: MenuItem2) {
        // The chosen item goes to ClearFavouritesAction together with this activity, and that
        // action is what the dialog is given to run.
        DialogHelper.showConfirmDialog(this, "", null, ClearFavouritesAction(menuItem, this))
    }
}
