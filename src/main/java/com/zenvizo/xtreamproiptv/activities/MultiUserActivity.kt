/*
 * Lists the saved user profiles and lets the user add one, delete one or pick one to log in with.
 * loadProfiles reads every row from MultiUserDatabase into profiles, builds a fresh
 * MultiUserAdapter and switches between the list and the empty view. It runs on creation, after a
 * delete and when a matching result comes back. deleteProfile removes a profile's rows from
 * several databases once a confirm dialog is accepted, then reloads the list. selectProfile writes
 * the chosen profile's details into shared preferences, then either imports an M3U URL or starts
 * an Xtream login request whose outcome goes to a LoginResultHandler.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import app.adapters.MultiUserAdapter
import app.listeners.BaseFullscreenActivity
import app.listeners.MultiUserAddClickListener
import app.listeners.OpenEnterActivityListener
import app.listeners.RestoreBackupClickListener
import app.data.AppPreferences
import app.data.MultiUserDatabase
import app.data.RecentWatchDatabase
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import app.callback.AppUtils
import app.callbacks.OpenCloseListener
import app.ui.dialog.DialogHelper
import app.ui.dialog.LoadingDialog
import app.ui.dialog.LoginResultHandler
import app.ui.dialog.CustomToast
import app.ui.dialog.RetrofitClient
import app.ui.dialog.XtreamDbLoginCallback
import app.ui.dialog.isLandscape
import app.ui.dialog.isNetworkAvailable
import app.ui.dialog.isTablet
import app.ui.dialog.setFullScreen
import app.ui.dialog.getColorMainBackground

class MultiUserActivity : BaseFullscreenActivity() {

    /**
     * Rebuilt on every loadProfiles call, so it always wraps the list that call just read.
     */
    var adapter: MultiUserAdapter? = null
    /**
     * Replaced rather than updated in place each time loadProfiles runs.
     */
    var profiles = ArrayList<MultiUserDBModel>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with request code 300 and RESULT_OK reloads the list; any other result
        // leaves it as it is.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            loadProfiles()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Phones are recreated so that onCreate picks the layout manager again for the new
        // orientation; tablets keep the current instance and only reapply fullscreen mode.
        if (!isTablet(this)) recreate()
        setFullScreen(newConfig.orientation,this)
    }

    override fun onBackPressed() {
        // On this screen, back always asks whether to exit instead of closing the activity.
        DialogHelper.showExitDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_multi_user)

        findViewById<LinearLayout>(R.id.ll_add)?.visibility = View.VISIBLE
        // The back arrow is hidden and taken out of the focus order because back is handled by the
        // exit dialog instead.
        findViewById<ImageView>(R.id.ivBack)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.ivBack)?.isFocusable = false

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.profile)
        findViewById<TextView>(R.id.tvAdd)?.text = getString(R.string.add_user)


        // A phone in portrait gets a single vertical column; a phone in landscape or any tablet
        // gets a two-column grid.
        if (!isTablet(this) && !isLandscape(this)) {
            findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }else{
            findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(this, 2)
        }

        findViewById<LinearLayout>(R.id.ll_add_user)?.setOnClickListener(MultiUserAddClickListener(this))
        findViewById<LinearLayout>(R.id.ll_add)?.setOnClickListener(OpenEnterActivityListener(this))

        findViewById<LinearLayout>(R.id.ll_restore_backup)?.setOnClickListener(RestoreBackupClickListener(this))
        // The restore-backup row gets a listener but is then set to GONE, so it can't be reached
        // from this screen.
        findViewById<LinearLayout>(R.id.ll_restore_backup)?.visibility = View.GONE

        loadProfiles()
    }

    fun loadProfiles() {
        profiles = MultiUserDatabase(this).getUsers()
        // A non-empty list shows the RecyclerView; an empty or null one shows the empty-state view
        // instead.
        if (!profiles.isNullOrEmpty()) {
            setEmptyStateVisible(true)
            adapter = MultiUserAdapter(this, profiles)
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        } else {
            setEmptyStateVisible(false)
        }
    }

    /**
     * Passing true shows the list and hides ll_empty; passing false does the reverse and moves
     * focus to the add-user row.
     */
    fun setEmptyStateVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.VISIBLE
            // Focus goes to the add-user row so that focus-based navigation still has a target
            // once the list is gone, and moving up from that row lands on iv_add.
            findViewById<LinearLayout>(R.id.ll_add_user)?.requestFocus()
            findViewById<LinearLayout>(R.id.ll_add_user)?.requestFocusFromTouch()
            findViewById<LinearLayout>(R.id.ll_add_user)?.nextFocusUpId = R.id.iv_add
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        }
    }

    fun deleteProfile(userid: String?) {
        // Nothing is deleted until the confirm dialog calls onOpen; onClose does nothing.
        DialogHelper.showConfirmDialog(this,
            getString(R.string.confirmation),
            getString(R.string.profile_delete_confirmation),object : OpenCloseListener{
                override fun onOpen() {
                    // Each database is cleared in its own try block, so a failure in one still
                    // lets the later deletes and the reload run.
                    MultiUserDatabase(this@MultiUserActivity).apply {
                        try{
                            database = this.writableDatabase
                            database?.delete(
                                "multi_users",
                                "userid=?",
                                arrayOf(userid.toString())
                            )
                        }catch (e: Exception) {
                            Log.e("MultiUserDatabase", "removeProfile()->$e")
                        }finally {
                            database?.close()
                        }
                    }

                    // The deleted profile's own watch history goes with it (both history tables).
                    RecentWatchDatabase(this@MultiUserActivity).apply {
                        try {
                            val db = writableDatabase
                            db.delete("table_recent_watches", "userid = ?", arrayOf(userid.toString()))
                            db.delete("table_series_recent_watch", "userid = ?", arrayOf(userid.toString()))
                            db.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }


                    // These three tables are filtered by the deleted profile's userid.
                    StreamDatabaseHelper(this@MultiUserActivity).apply {
                        try{
                            database = this.writableDatabase
                            database?.delete(
                                "table_favorite",
                                "userid = ?",
                                arrayOf(userid.toString())
                            )

                            database?.delete(
                                "table_playlist_categories",
                                "userid = ?",
                                arrayOf(userid.toString())
                            )

                            database?.delete(
                                "table_playlist_stream",
                                "userid = ?",
                                arrayOf(userid.toString())
                            )

                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            database?.close()
                        }
                    }
                    // Reloading reads the updated profile table, so the deleted row disappears and
                    // an emptied list switches to the empty view.
                    loadProfiles()
                }
                override fun onClose() {}
            })
    }

    fun selectProfile(data: MultiUserDBModel) {
        // Only a profile whose type is exactly "xtream code m3u" takes the playlist path; every
        // other type logs in through the Xtream API.
        if (data.type == "xtream code m3u") {
            val url22 = data.url
            // With a null or empty URL, nothing is saved or imported.
            if (!url22.isNullOrEmpty()) {
                // Clearing UserPrefs first removes every value stored for the previous profile
                // before the new one is written; a missing username or password is saved as
                // "playlist".
                UserPrefs.editor?.clear()
                UserPrefs.editor?.apply()
                UserPrefs.editor?.putString("username", data.username ?: "playlist")
                UserPrefs.editor?.apply()
                UserPrefs.editor?.putString(
                    "password",
                    data.password ?: "playlist"
                )
                UserPrefs.editor?.apply()
                UserPrefs.editor?.putString("url", url22)
                UserPrefs.editor?.apply()
                UserPrefs.editor?.putString("name", data.name)
                UserPrefs.editor?.apply()
                // The sort choices are reset to "0" and the EPG URL is emptied, so the new profile
                // doesn't inherit them; userId is stored as an empty string when the profile has
                // none.
                AppPreferences.editor?.putString("LiveSort", "0")?.apply()
                AppPreferences.editor?.putString("VODSort", "0")?.apply()
                AppPreferences.editor?.putString("SeriesSort", "0")?.apply()
                AppPreferences.editor?.putString("userId", data.userId ?: "")?.apply()
                AppPreferences.editor?.putString("epg_url", "")?.apply()
                AppPreferences.editor?.putString("login_type", "xtream code m3u")
                AppPreferences.editor?.apply()
                // The URL import starts only after all the preferences above have been written.
                AppUtils.validateAndImportUrl(this,url22,data.name,false,isPlaylistScreen = true)
            }
        } else {
            try {
                // Without a network connection, nothing happens and no message is shown here.
                if (isNetworkAvailable()) {
                    LoadingDialog.show(this)
                    val callback = LoginResultHandler(this)
                    try {
                        // The request runs asynchronously; XtreamDbLoginCallback receives the
                        // response together with the profile and the LoginResultHandler.
                        RetrofitClient.createApiService(data.url)?.getUserAuth(data.username,data.password)?.enqueue(XtreamDbLoginCallback(reuseSession = false,data,callback))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A failure while building the request is reported through the same
                        // handler that a failed login uses.
                        callback.onFailure("Something went wrong, Please try again")
                    }
                }
            }catch (e: Exception) {
                e.printStackTrace()
                // The outer catch closes any loading dialog that is open before it shows the
                // toast.
                LoadingDialog.dismiss()
                CustomToast.makeCustomToast(
                    AppActivity.getAppContext(),
                    "Something went wrong, Please try again Please check Url",
                    3000, 3
                ).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tablets keep the default navigation bar color; on phones it is set to the main
        // background color, and any error is only printed.
        if (!isTablet(this@MultiUserActivity)) {
            try {
                window?.navigationBarColor = getColorMainBackground(this)
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
