/*
 * Hosts the main tabbed screen. A navigation bar swaps home, movies, series, live, more and
 * playlist fragments into one container, and the toolbar, app bar colour and focus follow the
 * chosen tab. The selected tab is an integer kept in AppFlags.maxRetries: 0 is home, 1 movies, 2
 * series, 3 live, 4 more and 5 playlist. Each show*Tab method writes that value first, then
 * updateToolbar and setNavSelection read it, and onBackPressed, onResume and onClick branch on it.
 * onCreate checks the saved credentials, wires click listeners, the cast button and the VPN
 * listener, then restores the tab. The lifecycle callbacks add and remove cast listeners and bind
 * or release the VPN.
 */
package com.zenvizo.xtreamproiptv.activities

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteButton
import app.callback.AppUtils
import app.data.AppPreferences
import app.data.RecentWatchDatabase
import app.data.UserPrefs
import app.listeners.BaseFullscreenActivity
import app.listeners.CastStateLogger
import app.listeners.DashboardItemRunnable
import app.listeners.DropAllAction
import app.listeners.FragmentRefreshAction
import app.listeners.VpnIconRunnable
import app.ui.category.CategoryFragment
import app.ui.category.HomeFragment
import app.ui.category.ProfileFragment
import app.ui.category.StreamCategoryFragment
import app.ui.dialog.AppFlags
import app.ui.dialog.DialogHelper
import app.ui.dialog.LoadingDialog
import app.ui.dialog.getColorPrimaryDark
import app.ui.dialog.isLandscape
import app.ui.dialog.isTvDevice
import app.ui.dialog.logoutAndOpenEnter
import app.vpn.VpnStateListener
import app.vpn.VpnCleanupHelper
import com.velbevel.plumeottpro.R
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.InAppUpdateManager
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity
import java.lang.ref.WeakReference
import xyz.velbevel.openvpn.VelbevelVPN

class DashboardActivity : BaseFullscreenActivity(), View.OnClickListener, VpnStateListener {
    /**
     * Cast state listener, added to castContext in onResume and removed in onPause. It stays null
     * on TV devices, because onCreate skips cast setup there.
     */
    var castStateListener: CastStateListener? = null
    var mediaRouteButton: MediaRouteButton? = null
    var currentFragment: Fragment? = null
    /**
     * elapsedRealtime value in ms of the last search tap, compared in onClick to ignore taps that
     * come within 1000 ms of the previous one.
     */
    var lastSearchClickTime: Long = 0
    /**
     * Last vertical position passed to onScrollChanged. onResume replays it on the portrait home
     * tab, so the app bar colour matches the scroll state when the user returns.
     */
    var scrollOffset = 0
    /**
     * Length in ms of each half of the icon pulse in animateTabIcon: once for scaling up and once
     * for scaling back.
     */
    val animationDuration = 300
    /**
     * Created in onCreate with this activity as its state listener. It is bound in onResume,
     * unbound in onPause, and detached and destroyed in onStop.
     */
    var vpn: VelbevelVPN? = null
    /**
     * In-app update helper. dispatchTouchEvent dismisses its snackbar on outside touches, and
     * onActivityResult matches its request code.
     */
    var updateManager: InAppUpdateManager? = null
    var castContext: CastContext?= null
    /**
     * Active cast session. CastSessionListener sets and clears it, and onResume fills it from the
     * session manager while it is still null.
     */
    var castSession: CastSession? = null
    /**
     * One listener instance is used for every add and remove in onStart/onStop and
     * onResume/onPause, so each removal targets the same object that was added.
     */
    val sessionListener: SessionManagerListener<CastSession> = CastSessionListener()

    /**
     * Replaces whatever fragment sits in R.id.container. No back stack entry is added, so
     * onBackPressed alone decides what back does. commit() only schedules the transaction, so the
     * fragment is not attached yet when this returns.
     */
    fun showFragment(fragment: Fragment) {
        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()
    }

    /**
     * Makes the app bar transparent on TV or in landscape, and the theme's dark primary colour on
     * a portrait phone. Non-home tabs use it, and so does onScrollChanged once the scroll passes
     * 500.
     */
    fun updateAppBarBackground() {
        if (isTvDevice(this) || isLandscape(this)) {
            findViewById<RelativeLayout>(R.id.rl_appbar)?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.transparent
                )
            )
        } else {
            findViewById<RelativeLayout>(R.id.rl_appbar)?.setBackgroundColor(
                this.getColorPrimaryDark()
            )
        }
    }

    /**
     * Reopens the tab stored in AppFlags.maxRetries. The value 0 and any value outside 1..4,
     * including 5 for playlist, fall through to the home tab. For example, after onBackPressed
     * writes 0, this call shows home.
     */
    fun restoreSelectedTab() {
        when (AppFlags.maxRetries) {
            1 -> showMoviesTab()
            2 -> showSeriesTab()
            3 -> showLiveTab()
            4 -> showMoreTab()
            else -> showHomeTab()
        }
    }

    /**
     * Above 500 the app bar takes the colour from updateAppBarBackground. At 500 or below it turns
     * transparent and immersive mode is applied again for the current orientation. Example: 600 on
     * a portrait phone gives the dark primary colour; 200 gives a transparent bar.
     */
    fun onScrollChanged(scrollY: Int) {
        this.scrollOffset = scrollY
        if (scrollY > 500) {
            updateAppBarBackground()
        } else {
            findViewById<RelativeLayout>(R.id.rl_appbar)?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.transparent
                )
            )
            applyImmersiveMode(resources.configuration.orientation)
        }
    }

    /**
     * Every show*Tab method uses the same order: store the tab index, refresh the toolbar (which
     * reads that index), highlight the nav item, swap in the fragment, then pulse the icon. If the
     * first two steps were swapped, the toolbar would still show the previous tab.
     */
    fun showHomeTab() {
        AppFlags.maxRetries = 0
        updateToolbar()
        setNavSelection(this, home = true)
        val rlHome: LinearLayout? = findViewById(R.id.ll_home)
        // Focus lands on the home nav item so a D-pad user starts from the bar.
        rlHome?.requestFocus()
        val homeFragment = HomeFragment()
        // Publishes the new instance through HomeFragment.instance before it is shown, so other
        // code can reach the fragment now on screen.
        HomeFragment.instance = homeFragment
        currentFragment = homeFragment
        showFragment(homeFragment)
        animateTabIcon(findViewById(R.id.iv_home))
    }

    fun showMoviesTab() {
        AppFlags.maxRetries = 1
        updateToolbar()
        setNavSelection(this, movies = true)
        // The "movieType" preference chooses the fragment. true gives a StreamCategoryFragment,
        // while false, an unset value or null prefs give a CategoryFragment, both for "movie".
        val fragment: Fragment = if (AppPreferences.prefs?.getBoolean(
                "movieType",
                false
            ) == true
        ) {
            StreamCategoryFragment.newInstance("movie")
        } else {
            CategoryFragment.newInstance("movie")
        }
        currentFragment = fragment
        // Both branches make the same call. Any Fragment subtype other than these two would not be
        // shown.
        if (fragment is StreamCategoryFragment) {
            showFragment(fragment)
        } else if (fragment is CategoryFragment) {
            showFragment(fragment)
        }
        animateTabIcon(findViewById(R.id.iv_movie))
    }

    fun showSeriesTab() {
        AppFlags.maxRetries = 2
        updateToolbar()
        setNavSelection(this, series = true)
        // Same selection as movies, driven by "seriesType" with a default of false.
        val fragment: Fragment = if (AppPreferences.prefs?.getBoolean(
                "seriesType",
                false
            ) == true
        ) {
            StreamCategoryFragment.newInstance("series")
        } else {
            CategoryFragment.newInstance("series")
        }
        currentFragment = fragment
        if (fragment is StreamCategoryFragment) {
            showFragment(fragment)
        } else if (fragment is CategoryFragment) {
            showFragment(fragment)
        }
        animateTabIcon(findViewById(R.id.iv_series))
    }

    fun showLiveTab() {
        AppFlags.maxRetries = 3
        updateToolbar()
        setNavSelection(this, live = true)
        // Live uses the opposite default. The StreamCategoryFragment is chosen unless "live_type"
        // is explicitly false, so an unset value or null prefs also pick it.
        val fragment: Fragment = if (AppPreferences.prefs?.getBoolean(
                "live_type",
                true
            ) != false
        ) {
            StreamCategoryFragment.newInstance("live")
        } else {
            CategoryFragment.newInstance("live")
        }
        currentFragment = fragment
        if (fragment is StreamCategoryFragment) {
            showFragment(fragment)
        } else if (fragment is CategoryFragment) {
            showFragment(fragment)
        }

        // With auto play enabled, the newest live entry for the stored user is read from the
        // recent-watch database and, if one exists, started after a short delay.
        if (AppPreferences.prefs?.getBoolean("auto_play_live_channel", false) == true) {
            val db = RecentWatchDatabase(this)
            val readableDB = db.readableDatabase
            if (readableDB != null) {
                // The query runs inside a transaction that is marked successful only when the read
                // completes. The finally block ends it in both cases. If the database is null, the
                // query is skipped and nothing plays.
                readableDB.beginTransaction()
            }
            // Rows are matched by the stored "userId" string, which is "-1" when that preference
            // is unset.
            val userId = AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
            val selectLastWatchQuery =
                "SELECT * FROM table_recent_watches WHERE userid=? AND stream_type=? ORDER BY rowid DESC LIMIT 1"
            var streamDataModel: StreamDataModel? = null
            var cursor: Cursor? = null
            try {
                cursor = readableDB?.rawQuery(selectLastWatchQuery, arrayOf(userId, "live"))
                if (cursor != null && cursor.moveToFirst()) {
                    // With LIMIT 1 and ORDER BY rowid DESC there is at most one row, so
                    // streamDataModel ends up as the latest match, or stays null when there is
                    // none.
                    do {
                        // cursorToStreamModel on the database helper turns the current row into a
                        // StreamDataModel.
                        streamDataModel = db.cursorToStreamModel(cursor)
                    } while (cursor.moveToNext())
                }

                readableDB?.setTransactionSuccessful()
            } catch (e: Exception) {
                // A failed read is only printed. streamDataModel stays null, so the auto play
                // below is skipped.
                e.printStackTrace()
            } finally {
                // The cursor is closed first, then the transaction ends, then the database is
                // closed. This happens on success and on failure.
                cursor?.close()
                readableDB?.endTransaction()
                db.closeDatabase()
            }
            if (streamDataModel != null) {
                // A loading dialog appears right away. DashboardItemRunnable runs 2000 ms later
                // with this activity and the found stream.
                LoadingDialog.show(this)
                // Handler() binds to the looper of the calling thread, here the main thread, so
                // the runnable runs on the UI thread.
                val handler = Handler()
                val updateRunnable =
                    DashboardItemRunnable(
                        this,
                        streamDataModel
                    )
                handler.postDelayed(
                    updateRunnable,
                    2000
                )
            }
        }
    }

    /**
     * The more tab is index 4. For it, updateToolbar hides the whole app bar.
     */
    fun showMoreTab() {
        AppFlags.maxRetries = 4
        updateToolbar()
        setNavSelection(this, more = true)
        val profileFragment = ProfileFragment()
        // Like the home tab, the new instance is published through ProfileFragment.instance.
        // onCreate also writes this field for the drawer copy.
        ProfileFragment.instance = profileFragment
        currentFragment = profileFragment
        showFragment(profileFragment)
        animateTabIcon(findViewById(R.id.iv_more))
    }

    /**
     * Pulses an icon up to 1.2x scale and back. repeatCount 1 with REVERSE plays the animation
     * forward once and backward once, about 2 × 300 = 600 ms in total. A null icon is skipped.
     */
    private fun animateTabIcon(icon: ImageView?) {
        if (icon != null) {
            val scaleUpX = PropertyValuesHolder.ofFloat("scaleX", 1.2f)
            val scaleUpY = PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            val scaleAnim = ObjectAnimator.ofPropertyValuesHolder(icon, scaleUpX, scaleUpY)
            scaleAnim.cancel()
            scaleAnim.duration = animationDuration.toLong()
            scaleAnim.repeatCount = 1
            scaleAnim.repeatMode = ObjectAnimator.REVERSE
            scaleAnim.start()
        }
    }

    /**
     * Refreshes the clock and date text, then sets up the app bar from AppFlags.maxRetries. Tabs
     * 1, 2, 3 and 5 show sort and search with a title. Tab 4 hides the bar. Any other value,
     * meaning home, hides sort and search over a transparent bar.
     */
    fun updateToolbar() {
        findViewById<TextView>(R.id.tv_time)?.text = AppUtils.getCurrentTimeString()
        findViewById<TextView>(R.id.tv_date)?.text = AppUtils.getCurrentDateString()
        when (AppFlags.maxRetries) {
            1 -> {
                findViewById<ImageView>(R.id.iv_sort)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_search)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.movies)
                findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.VISIBLE
                updateAppBarBackground()
            }

            2 -> {
                findViewById<ImageView>(R.id.iv_sort)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_search)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.series)
                findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.VISIBLE
                updateAppBarBackground()
            }

            3 -> {
                findViewById<ImageView>(R.id.iv_sort)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_search)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.live)
                findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.VISIBLE
                updateAppBarBackground()
            }

            4 -> {
                // Only the bar's visibility changes here. Sort, search and title keep whatever the
                // previous tab set.
                findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.GONE
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_sort)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_search)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.playlist)
                findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.VISIBLE
                updateAppBarBackground()
            }
            else -> {
                findViewById<ImageView>(R.id.iv_sort)?.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_search)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_appbar)?.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.transparent
                    )
                )
                // Home shows an empty title on TV or in landscape, and the home string on a
                // portrait phone.
                if (isTvDevice(this) || isLandscape(this)) {
                    findViewById<TextView>(R.id.tv_title)?.setText( "")
                } else {
                    findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.home)
                }
            }
        }
    }

    /**
     * The menu key moves focus to the home nav item. It is then sent straight to onKeyDown or
     * onKeyUp according to its action, skipping the default dispatch, and onKeyUp consumes it. All
     * other keys take the normal path.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val code = event.keyCode
        val down = event.action == KeyEvent.ACTION_DOWN

        if (code == KeyEvent.KEYCODE_MENU) {
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocusFromTouch()
            return if (down) onKeyDown(code, event) else onKeyUp(code, event)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While the update snackbar is showing, a touch outside its hit rectangle dismisses it and
        // drops the reference. The touch itself is still delivered normally.
        updateManager?.let { inAppUpdateManager ->
            if (inAppUpdateManager.snackbar?.isShown == true) {
                val rect = Rect()
                inAppUpdateManager.snackbar?.view?.getHitRect(rect)
                if (!rect.contains(ev.x.toInt(), ev.y.toInt())) {
                    inAppUpdateManager.snackbar?.dismiss()
                    inAppUpdateManager.snackbar = null
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for request code 1010 are handled entirely here and are forwarded only to the
        // current fragment, and only when the result is OK. Any other code is compared with the
        // update manager's request code and logged, then passed to super.
        if (requestCode == 1010) {
            if (resultCode == RESULT_OK) {
                currentFragment?.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            updateManager?.run {
                if (requestCode == this.requestCode) {
                    if (resultCode != RESULT_OK) {
                        Log.e(
                            DashboardActivity::class.java.simpleName,
                            "Update flow failed! Result code: $resultCode"
                        )
                    } else {
                        Log.i(
                            DashboardActivity::class.java.simpleName,
                            "Update flow completed! Result code: $resultCode"
                        )
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back first closes an open drawer and returns focus to the home item. Otherwise, on any
     * non-home tab it goes back to home, and on home it opens the exit dialog.
     */
    override fun onBackPressed() {
        findViewById<DrawerLayout?>(R.id.drawer)?.let {
            if (it.isDrawerOpen(GravityCompat.START)) {
                findViewById<DrawerLayout?>(R.id.drawer)?.closeDrawer(GravityCompat.START)
                findViewById<DrawerLayout?>(R.id.drawer)?.clearFocus()
                findViewById<TextView?>(R.id.tv_account_info)?.clearFocus()
                findViewById<LinearLayout?>(R.id.ll_home)?.isFocusable = true
                findViewById<LinearLayout?>(R.id.ll_home)?.requestFocus()
                findViewById<LinearLayout?>(R.id.ll_home)?.requestFocusFromTouch()
                return
            }
        }
        if (AppFlags.maxRetries != 0) {
            AppFlags.maxRetries = 0
            // Because 0 was just written, restoreSelectedTab always lands on showHomeTab here.
            restoreSelectedTab()
        } else {
            DialogHelper.showExitDialog(this)
        }
    }

    /**
     * Click dispatcher for the views registered in onCreate. Tab items reopen their tab only when
     * it is not already selected, so tapping the current tab again does not rebuild its fragment.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // After opening the drawer, focus moves to the account item inside it so a D-pad can
            // reach the drawer entries.
            R.id.iv_menu -> {
                findViewById<DrawerLayout?>(R.id.drawer)?.let {
                    it.openDrawer(GravityCompat.START)
                }
                findViewById<DrawerLayout?>(R.id.drawer)?.isFocusable = true
                findViewById<DrawerLayout?>(R.id.drawer)?.requestFocus()
                findViewById<DrawerLayout?>(R.id.drawer)?.requestFocusFromTouch()
                findViewById<TextView?>(R.id.tv_account_info)?.requestFocus()
                findViewById<TextView?>(R.id.tv_account_info)?.requestFocusFromTouch()
            }

            R.id.iv_sort -> {
                // On home, no sort dialog opens. On other tabs the sort type follows the tab, and
                // 4 or any unknown value falls back to "movie_category". FragmentRefreshAction is
                // what the dialog receives along with that type.
                if (AppFlags.maxRetries != 0) {
                    val type = when (AppFlags.maxRetries) {
                        1 -> "movie_category"
                        2 -> "series_category"
                        3 -> "live_category"
                        5 -> "playlist_category"
                        else -> "movie_category"
                    }
                    DialogHelper.showSortDialog(
                        this, type,
                        FragmentRefreshAction(
                            this
                        )
                    )
                }
            }

            // Focus returns to the home item before the account screen starts, so the nav bar
            // holds focus when the user comes back.
            R.id.tv_account_info -> {
                findViewById<DrawerLayout?>(R.id.drawer)?.let {
                    if (it.isDrawerOpen(GravityCompat.START)) {
                        it.closeDrawer(GravityCompat.START)
                    }
                }
                findViewById<DrawerLayout?>(R.id.drawer)?.clearFocus()
                findViewById<LinearLayout?>(R.id.ll_home)?.isFocusable = true
                findViewById<LinearLayout?>(R.id.ll_home)?.requestFocus()
                findViewById<LinearLayout?>(R.id.ll_home)?.requestFocusFromTouch()
                startActivity(Intent(this, AccountInfoActivity::class.java))
            }

            R.id.tv_setting -> {
                findViewById<DrawerLayout?>(R.id.drawer)?.let {
                    if (it.isDrawerOpen(GravityCompat.START)) {
                        it.closeDrawer(GravityCompat.START)
                    }
                }
                startActivity(Intent(this, SettingActivity::class.java))
            }

            R.id.tv_refesh_movie -> {
                findViewById<DrawerLayout?>(R.id.drawer)?.let {
                    if (it.isDrawerOpen(GravityCompat.START)) {
                        it.closeDrawer(GravityCompat.START)
                    }
                }
                // The refresh dialog is opened for "all", with DropAllAction handed to it.
                DialogHelper.showRefreshDialog(
                    this, "all",
                    DropAllAction(
                        this
                    )
                )
            }

            R.id.tv_logout -> {
                findViewById<DrawerLayout?>(R.id.drawer)?.let {
                    if (it.isDrawerOpen(GravityCompat.START)) {
                        it.closeDrawer(GravityCompat.START)
                    }
                }
                DialogHelper.showLogoutDialog(this)
            }

            R.id.ivVpn -> {
                val isConnectVPN = Intent(this, VPNConnectActivity::class.java)
                startActivity(isConnectVPN)
            }

            R.id.ll_home -> {
                if (AppFlags.maxRetries != 0) {
                    showHomeTab()
                }
            }

            R.id.ll_movie -> {
                if (AppFlags.maxRetries != 1) {
                    showMoviesTab()
                }
            }

            R.id.ll_series -> {
                if (AppFlags.maxRetries != 2) {
                    showSeriesTab()
                }
            }

            R.id.ll_live -> {
                if (AppFlags.maxRetries != 3) {
                    showLiveTab()
                }
            }

            R.id.ll_more -> {
                if (AppFlags.maxRetries != 4) {
                    showMoreTab()
                }
            }
            // Playlist has no show*Tab method. It runs the same sequence inline with index 5 and
            // always uses a CategoryFragment for "playlist". restoreSelectedTab maps 5 to home.
            R.id.ll_playlist -> {
                if (AppFlags.maxRetries != 5) {
                    AppFlags.maxRetries = 5
                    updateToolbar()
                    setNavSelection(this, playlist = true)
                    val fragment = CategoryFragment.newInstance("playlist")
                    currentFragment = fragment
                    showFragment(fragment)
                    animateTabIcon(findViewById(R.id.iv_playlist))
                }
            }
            R.id.iv_search -> {
                // Debounce: a tap opens search only if more than 1000 ms have passed since the
                // last tap. Every tap records its time, accepted or not. Example: taps at 5000,
                // 5800 and 6500 ms open search once, because the gaps are 800 and 700.
                if (SystemClock.elapsedRealtime() - lastSearchClickTime > 1000) {
                    val intent = Intent(this, StreamWithCatActivity::class.java)
                    // Search runs against a made-up "all" category with id "-1". Its type follows
                    // the tab, so home, more and playlist all search movies.
                    val categoryModel = CategoryModel().apply {
                        categoryName = getString(R.string.all)
                        categoryId = "-1"
                    }
                    intent.action = "action_search"
                    categoryModel.categoryType = when (AppFlags.maxRetries) {
                        1 -> "movie"
                        2 -> "series"
                        3 -> "live"
                        else -> "movie"
                    }
                    intent.putExtra("model", categoryModel)
                    startActivity(intent)
                }
                lastSearchClickTime = SystemClock.elapsedRealtime()
            }
        }
    }

    /**
     * Any configuration change delivered here starts a fresh DashboardActivity and finishes this
     * one, so the layout is rebuilt for the new orientation. The tab is kept because
     * AppFlags.maxRetries lives outside this activity and restoreSelectedTab reads it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        startActivity(Intent(this, DashboardActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen, theme and immersive mode are applied before setContentView so the first
        // layout pass already uses them.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        AppUtils.applyAppTheme(this)
        applyImmersiveMode(resources.configuration.orientation)
        setContentView(R.layout.content_new_dashboard)
        updateManager = InAppUpdateManager(this)
        // The update check runs before the credential check, so it starts even when the user is
        // about to be sent to log in.
        UpdateChecker.check(updateManager!!)
        val usernames: String = UserPrefs.prefs?.getString("username", "").orEmpty()
        val userpassword: String = UserPrefs.prefs?.getString("password", "").orEmpty()
        val url: String = UserPrefs.prefs?.getString("url", "").orEmpty()

        // Any missing credential sends the user to log in again, and this screen stops here.
        if (usernames.isEmpty() || userpassword.isEmpty() || url.isEmpty()) {
            logoutAndOpenEnter(this)
            return
        }
        // Cast is set up only on non-TV devices. Any Throwable is logged and may leave castContext
        // or mediaRouteButton null, which is why later cast calls use ?. chains.
        if (!isTvDevice(this)) {
            try {
                castStateListener = CastStateLogger.INSTANCE
                castContext =  CastContext.getSharedInstance(this)
                mediaRouteButton = findViewById(R.id.media_route_button)
                // Attach the cast route selector to the media route button
                val context: Context = applicationContext
                val button = mediaRouteButton
                if (button != null) {
                    CastButtonFactory.setUpMediaRouteButton(context, button)
                }
                castContext = CastContext.getSharedInstance(this)
            } catch (e: Throwable) {
                e.printStackTrace()
                Log.e("df", "" + e)
            }
        }

        findViewById<ImageView?>(R.id.iv_menu)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_movie)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_live)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.iv_sort)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.iv_search)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_series)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.tv_account_info)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.tv_logout)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.tv_refesh_movie)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.tv_setting)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_home)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_home)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_more)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.ll_playlist)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.ivVpn)?.setOnClickListener(this)

        val username: String = UserPrefs.prefs?.getString("username", "") ?: ""
        if (username.isEmpty()) logoutAndOpenEnter(this)

        // The starting tab is opened only after all click listeners are attached.
        restoreSelectedTab()


        // On non-TV devices, a separate ProfileFragment is added to the drawer container and
        // replaces ProfileFragment.instance. If the layout has no ll_drawer, the instance is still
        // set but the fragment is not added.
        if (!isTvDevice(this)) {
            val profileFragment = ProfileFragment()
            ProfileFragment.instance = profileFragment
            findViewById<LinearLayout?>(R.id.ll_drawer)?.let {
                val fragmentManager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                transaction.add(R.id.ll_drawer, profileFragment, null)
                transaction.commit()
            }
        }

        // The VPN object is built with VPNConnectActivity.vpnModel. Setting this activity as
        // stateListener routes its status changes to onConnectionChanged.
        vpn = VelbevelVPN(this, this.applicationContext, VPNConnectActivity.vpnModel)
        vpn?.let {
            it.stateListener = this
        }
    }

    /**
     * The menu key is consumed here after focus moves to the home item. dispatchKeyEvent sends the
     * up event straight to this method.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_MENU) {
            findViewById<LinearLayout?>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout?>(R.id.ll_home)?.requestFocusFromTouch()
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        // A non-English language setting is applied again when the screen pauses. English, or
        // missing prefs, skips this step.
        val language = AppPreferences.prefs?.getString("language", "en") ?: "en"
        if (!language.equals("en", ignoreCase = true)) {
            AppUtils.applyLanguage(this)
        }
        try {
            // The cast listeners added in onResume are removed here, and any failure is only
            // logged. The VPN is then unbound, matching the bind in onResume.
            castStateListener?.let { castContext?.removeCastStateListener(it) }
            sessionListener?.let { castContext?.sessionManager?.removeSessionManagerListener(it, CastSession::class.java)}
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("df", "" + e)
        }

        vpn?.unbind()

    }

    override fun onRestart() {
        super.onRestart()
        // When AppFlags.isLoggedIn is set on return, it is cleared and the activity is recreated,
        // so the dashboard is rebuilt from the current state.
        if (AppFlags.isLoggedIn) {
            AppFlags.isLoggedIn = false
            recreate()
            findViewById<LinearLayout?>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout?>(R.id.ll_home)?.requestFocusFromTouch()
        }
    }

    override fun onResume() {
        super.onResume()

        // The VPN icon starts hidden on every resume.
        findViewById<ImageView>(R.id.ivVpn)?.visibility = View.GONE
        // With "hideLiveTv" on, the live item is swapped for playlist. If live was the selected
        // tab, home is opened instead, so no hidden tab stays on screen.
        if (AppPreferences.prefs?.getBoolean("hideLiveTv", false) == true) {
            if (AppFlags.maxRetries == 3) {
                showHomeTab()
            }
            findViewById<LinearLayout?>(R.id.ll_live)?.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.ll_playlist)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout?>(R.id.ll_live)?.visibility = View.VISIBLE
            findViewById<LinearLayout?>(R.id.ll_playlist)?.visibility = View.GONE
        }
        AppUtils.applyLanguage(this)

        val orientation = resources.configuration.orientation
        // Phone-only orientation handling. Landscape hides the action bar and menu button and
        // shows the more item; portrait does the reverse.
        if (!isTvDevice(this)) {
            when (orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    supportActionBar?.hide()
                    findViewById<RelativeLayout?>(R.id.rl_appbar)?.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.transparent
                        )
                    )
                    findViewById<ImageView>(R.id.iv_menu)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_more)?.visibility = View.VISIBLE
                }
                Configuration.ORIENTATION_PORTRAIT -> {
                    findViewById<ImageView>(R.id.iv_menu)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_more)?.visibility = View.GONE
                    // In portrait the system UI flags are cleared. On home, immersive mode and the
                    // scroll-based app bar colour are then applied again from scrollOffset.
                    window?.decorView?.systemUiVisibility = 0
                    supportActionBar?.show()
                    if (AppFlags.maxRetries == 0) {
                        applyImmersiveMode(resources.configuration.orientation)
                        onScrollChanged(scrollOffset)
                    } else {
                        // Tabs other than home get the dark primary app bar in portrait.
                        updateAppBarBackground()
                        findViewById<RelativeLayout?>(R.id.rl_appbar)?.setBackgroundColor(this.getColorPrimaryDark())
                    }
                }
            }
        }

        // On TV or in landscape the menu button is hidden, and focus goes to the nav item of the
        // selected tab so the D-pad starts there. Playlist (5) falls to home.
        if (isTvDevice(this) || isLandscape(this)) {
            findViewById<ImageView>(R.id.iv_menu)?.visibility = View.GONE
            when (AppFlags.maxRetries) {
                1 -> findViewById<LinearLayout?>(R.id.ll_movie)?.requestFocus()
                2 -> findViewById<LinearLayout?>(R.id.ll_series)?.requestFocus()
                3 -> findViewById<LinearLayout?>(R.id.ll_live)?.requestFocus()
                4 -> findViewById<LinearLayout?>(R.id.ll_more)?.requestFocus()
                else -> {
                    findViewById<LinearLayout?>(R.id.ll_home)?.requestFocus()
                    findViewById<LinearLayout?>(R.id.ll_home)?.requestFocusFromTouch()
                }
            }
        } else {
            findViewById<ImageView>(R.id.iv_menu)?.visibility = View.VISIBLE
        }
        try {
            if (!isTvDevice(this)) {
                // Cast listeners are registered only off TV. castSession is filled from the
                // session manager when no listener callback has set it yet. Failures are printed
                // and do not stop resume.
                castStateListener?.let { castContext?.addCastStateListener(it) }
                castContext?.sessionManager?.addSessionManagerListener(sessionListener, CastSession::class.java)
                if (this.castSession == null) {
                    this.castSession =CastContext.getSharedInstance(this).sessionManager.currentCastSession
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()

        }
        // Binding in onResume pairs with unbind in onPause.
        vpn?.bind()
    }

    override fun onStart() {
        try {
            // The session listener is registered before super.onStart. Any failure is logged and
            // start continues.
            val castContext = CastContext.getSharedInstance( /* context= */this)
            castContext.sessionManager.addSessionManagerListener(sessionListener, CastSession::class.java)
        } catch (e: Throwable) {

            Log.e("df", "" + e)
        }
        super.onStart()
    }

    override fun onStop() {
        try {
            val castContext = CastContext.getSharedInstance( /* context= */this)
            // The session listener is removed when the screen stops. The VPN object is then
            // detached and destroyed through VpnCleanupHelper.
            castContext.sessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java)
        } catch (e: Throwable) {
            Log.e("df", "" + e)
        }
        vpn?.let {
            VpnCleanupHelper.detach(it)
            VpnCleanupHelper.destroy(it)
        }
        super.onStop()
    }

    /**
     * runOnUiThread posts VpnIconRunnable to the main thread, or runs it at once when already
     * there, so the icon is updated with the reported status.
     */
    override fun onConnectionChanged(vpnStatus: Boolean) {
        runOnUiThread(
            VpnIconRunnable(
                this,
                vpnStatus
            )
        )
    }

    /**
     * Tracks the active cast session. Only end, resume and start change castSession, and each one
     * calls invalidateOptionsMenu so the options menu is rebuilt. The other callbacks do nothing.
     */
    inner class CastSessionListener : SessionManagerListener<CastSession> {
        override fun onSessionEnded(session: CastSession, error: Int) {
            // The field is cleared only when the session that ended is the one currently held.
            if (session === castSession) {
                castSession = null
            }
            invalidateOptionsMenu()
        }

        override fun onSessionResumed(session: CastSession, sessionResumed: Boolean) {
            castSession = session
            invalidateOptionsMenu()
        }

        override fun onSessionStarted(castSession: CastSession, s: String) {
            // The parameter shadows the outer field, so the activity's property is qualified
            // explicitly.
            this@DashboardActivity.castSession = castSession
            invalidateOptionsMenu()
        }

        override fun onSessionStarting(session: CastSession) {
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
        }

        override fun onSessionEnding(session: CastSession) {
        }

        override fun onSessionResuming(session: CastSession, s: String) {
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {
        }

        override fun onSessionSuspended(session: CastSession, reason: Int) {
        }
    }

    companion object {
        const val INITIAL_STATE = 0
        /**
         * Highlights the nav item whose flag is true: it gets the selected drawable and the accent
         * colour, and every other item gets the unselected drawable and grey text. Callers name a
         * single flag. If none is passed, every item shows as unselected.
         */
        fun setNavSelection(
            activity: DashboardActivity,
            home: Boolean = false,
            movies: Boolean = false,
            series: Boolean = false,
            live: Boolean = false,
            more: Boolean = false,
            playlist: Boolean = false
        ) {

            val selectedColor = ContextCompat.getColor(activity, R.color.colorAccent)
            val unselectedColor = ContextCompat.getColor(activity, R.color.Grey_400)

            activity.findViewById<ImageView>(R.id.iv_home)?.setImageResource(
                if (home) R.drawable.ic_home_selected else R.drawable.ic_home_unselected
            )
            activity.findViewById<TextView>(R.id.tv_home)
                ?.setTextColor(if (home) selectedColor else unselectedColor)

            activity.findViewById<ImageView>(R.id.iv_movie)?.setImageResource(
                if (movies) R.drawable.ic_movies_selected else R.drawable.ic_movies_unselected
            )
            activity.findViewById<TextView>(R.id.tv_movie)
                ?.setTextColor(if (movies) selectedColor else unselectedColor)

            activity.findViewById<ImageView>(R.id.iv_series)?.setImageResource(
                if (series) R.drawable.ic_series_selected else R.drawable.ic_series_unselected
            )
            activity.findViewById<TextView>(R.id.tv_series)
                ?.setTextColor(if (series) selectedColor else unselectedColor)

            activity.findViewById<TextView>(R.id.tvLive)
                ?.setTextColor(if (live) selectedColor else unselectedColor)
            activity.findViewById<ImageView>(R.id.iv_live)?.setImageResource(
                if (live) R.drawable.ic_live_selected else R.drawable.ic_live_unselected
            )

            activity.findViewById<TextView>(R.id.tv_more)
                ?.setTextColor(if (more) selectedColor else unselectedColor)
            // The more item uses the menu drawables for its selected and unselected states.
            activity.findViewById<ImageView>(R.id.iv_more)?.setImageResource(
                if (more) R.drawable.ic_menu else R.drawable.ic_menu_unselected
            )
            activity.findViewById<TextView>(R.id.tv_playlist)
                ?.setTextColor(if (playlist) selectedColor else unselectedColor)
            activity.findViewById<ImageView>(R.id.iv_playlist)?.setImageResource(
                if (playlist) R.drawable.ic_playlist_selected else R.drawable.ic_playlist_unselected
            )
        }
    }
}
