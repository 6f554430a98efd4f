/*
 * Puts the parental-control settings behind a password dialog that is shown every time the screen
 * is created. The stored password is passed to DialogHelper.showParentalDialog. The dialog
 * callback's onOpen marks the login as matched and builds the category tabs, while its onClose
 * leaves the screen. isLoginMatched then decides how back is handled.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velbevel.plumeottpro.R
import com.google.android.material.tabs.TabLayout
import app.adapters.MainPagerAdapter
import app.listeners.BaseFullscreenActivity
import app.listeners.ParentalBackClickListener
import app.data.AppPreferences
import app.data.CategoryDb
import app.ui.category.ParentalCategoryFragment
import app.ui.category.ParentalPasswordFragment
import app.callback.AppUtils
import app.callbacks.OpenCloseListener
import app.ui.dialog.DialogHelper

class ParentalControlActivity : BaseFullscreenActivity() {

    /**
     * Stays false until the dialog reports a match through onOpen.
     */
    var isLoginMatched = false

    override fun onBackPressed() {
        // After a successful login, back returns RESULT_OK to the caller; before that, back goes
        // to the dispatcher without setting a result.
        if (isLoginMatched) {
            setResult(RESULT_OK)
            finish()
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_parental_control)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.parental_control)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ParentalBackClickListener(this))

        val callback = object : OpenCloseListener {
            override fun onOpen() {
                isLoginMatched = true
                // Tabs are added in this order: movies, series, the optional live tab, then the
                // password update tab. With live hidden there are three tabs instead of four.
                val adapter = MainPagerAdapter(supportFragmentManager)
                adapter.addFragment(
                    ParentalCategoryFragment.newInstance("movie"),
                    getString(R.string.movies)
                )
                adapter.addFragment(
                    ParentalCategoryFragment.newInstance("series"),
                    getString(R.string.series)
                )
                // A missing preference or a null prefs object counts as not hidden, so the live
                // tab is shown.
                if (AppPreferences.prefs?.getBoolean("hideLiveTv", false) != true) {
                    adapter.addFragment(
                        ParentalCategoryFragment.newInstance("live"),
                        getString(R.string.live)
                    )
                }
                adapter.addFragment(ParentalPasswordFragment(), getString(R.string.update))

                findViewById<ViewPager>(R.id.viewPager)?.adapter = adapter
                findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
            }

            override fun onClose() {
                onBackPressed()
            }
        }

        // The stored password is read here and handed to the dialog, which does the matching.
        val pass = CategoryDb(this).getPassword("")
        DialogHelper.showParentalDialog(this, password = pass, callback)
    }

    override fun onResume() {
        super.onResume()
        // The ads container is hidden each time the screen resumes.
        hideLayout(findViewById<RelativeLayout>(R.id.rl_ads))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
