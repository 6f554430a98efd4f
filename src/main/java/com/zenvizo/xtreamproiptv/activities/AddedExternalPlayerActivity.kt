/*
 * Lists the external players saved in ExternalPlayerDatabase and leads to a screen for adding
 * more. On each resume refreshPlayers opens the store and deletes every saved player whose package
 * is no longer installed. It then reloads the rows and either binds them to ExternalPlayerAdapter
 * or shows the empty add-player panel, through setListVisible.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ExternalPlayerAdapter
import app.callback.AppUtils
import app.data.ExternalPlayerDatabase
import app.helpers.RecyclerAdapterHelper
import app.listeners.AddedExternalPlayerConfirmListener
import app.listeners.AddedExternalPlayerSaveListener
import app.listeners.AddedPlayerBackClickListener
import app.listeners.AddedPlayerClickListener
import app.listeners.BaseFullscreenActivity
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass
import kotlinx.android.synthetic.main.activity_select_external_player.*

class AddedExternalPlayerActivity : BaseFullscreenActivity() {

    var players = ArrayList<ExternalPlayerModelClass>()

    // Recreated on every refresh, so it stays null until the first onResume.
    var playerStore: ExternalPlayerDatabase? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        AppUtils.applyAppTheme(this)

        setContentView(R.layout.activity_select_external_player)

        // Starting state; setListVisible later decides whether the add panel or the list shows.
        ll_add?.visibility = View.VISIBLE
        ll_add_player?.visibility = View.GONE

        ivBack?.setOnClickListener(AddedPlayerBackClickListener(this))

        tv_title?.text = getString(R.string.external_player)

        ll_add?.setOnClickListener(AddedExternalPlayerSaveListener(this))

        ll_add_player?.setOnClickListener(AddedPlayerClickListener(this))

        iv_add?.setOnClickListener(AddedExternalPlayerConfirmListener(this))

        recyclerView?.let {
            RecyclerAdapterHelper.setLinearLayoutManager(RecyclerView.VERTICAL, false, it)
        }

    }

    override fun onResume() {
        super.onResume()
        refreshPlayers()

        hideLayout(rl_ads)
    }

    fun refreshPlayers() {

        playerStore = ExternalPlayerDatabase(this)

        players = playerStore!!.getAllPlayers()

        if (!players.isNullOrEmpty()) {

            // Last index, so 0..size visits each loaded row once; deletions change the database,
            // not this list, so indexing stays valid.
            val size = players.size - 1

            // Remove players whose app is no longer installed
            for (i in 0..size) {

                val id = players[i].name

                var isInstalled = false

                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which leaves isInstalled false.
                try {
                    packageManager.getPackageInfo(players[i].packageName, PackageManager.GET_ACTIVITIES)
                    isInstalled = true
                } catch (ignored: PackageManager.NameNotFoundException) {
                }

                if (!isInstalled) {
                    // Rows are deleted by the player's name, the value read into id above.
                    playerStore?.deletePlayer(id)
                }
            }
        }

        players = ArrayList()

        // Reloaded after the deletions, so only installed players reach the adapter.
        players = playerStore!!.getAllPlayers()

        if (!players.isNullOrEmpty()) {

            setListVisible(true)

            recyclerView?.adapter = ExternalPlayerAdapter(this, players, this)

        } else {

            setListVisible(false)
        }
    }

    // Nothing is returned from the started screen; this one relies on onResume to reload its list.
    fun openPlayerList() {
        startActivity(Intent(this, ShowExternalPlayerListActivity::class.java))
    }

    fun setListVisible(isList: Boolean) {

        // The progress indicator is hidden in both outcomes once loading ends.
        include_progress_bar?.visibility = View.GONE

        if (isList) {
            ll_add_player?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE

        } else {
            ll_add_player?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        }
    }
}
