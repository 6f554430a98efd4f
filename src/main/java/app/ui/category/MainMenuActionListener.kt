/*
 * Turns a numeric menu index into a navigation action for the fragment's host activity.
 * onIndexSelected needs the fragment to be attached, then closes the drawer and branches on the
 * index. Most entries start an activity. Two entries build an "all" category model for
 * StreamWithCatActivity, and others open dialogs through DialogHelper or the fragment. Any
 * exception thrown along the way is printed and swallowed, so a failing entry leaves the menu
 * closed but the app running.
 */
package app.ui.category

import android.content.Intent
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AboutActivity
import com.zenvizo.xtreamproiptv.activities.AddedExternalPlayerActivity
import com.zenvizo.xtreamproiptv.activities.AppLanguageActivity
import com.zenvizo.xtreamproiptv.activities.AppUpdateActivity
import com.zenvizo.xtreamproiptv.activities.BackUpActivity
import com.zenvizo.xtreamproiptv.activities.ClearActivity
import com.zenvizo.xtreamproiptv.activities.EPGActivity
import com.zenvizo.xtreamproiptv.activities.ParentalControlActivity
import com.zenvizo.xtreamproiptv.activities.PlayerSelectionActivity
import com.zenvizo.xtreamproiptv.activities.RecordingActivity
import com.zenvizo.xtreamproiptv.activities.SettingActivity
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity
import com.zenvizo.xtreamproiptv.activities.ThemeActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity
import com.zenvizo.xtreamproiptv.vpn.activties.VPNConnectActivity
import app.player.callbacks.IntSelectionListener
import app.ui.dialog.DialogHelper

class MainMenuActionListener(val fragment: ProfileFragment) : IntSelectionListener {

    override fun onIndexSelected(id: Int) {
        try {
            // A detached fragment has no activity, so the call returns before even closing the
            // drawer.
            val activity = fragment.activity ?: return
            // Inside this block, closeDrawer, getString, startActivity and context resolve against
            // the fragment.
            with(fragment) {
                // The drawer is closed for every index, including ones no branch matches, such as
                // 18, which then do nothing else.
                closeDrawer()
                when (id) {
                    1 -> activity.startActivity(
                        Intent(
                            activity, MainActivity::class.java
                        )
                    )
                    2 -> {
                        // Index 2 opens StreamWithCatActivity on a synthetic category: the
                        // localized "all" name, id "-1" and type "tv_archive", passed under the
                        // "model" extra.
                        val categoryModel = CategoryModel().apply {
                            this.categoryName = getString(R.string.all)
                            this.categoryId = "-1"
                            this.categoryType = "tv_archive"
                        }
                        Intent(activity, StreamWithCatActivity::class.java).also {
                            it.putExtra("model", categoryModel)
                            // Here startActivity is the fragment's own, unlike the other branches
                            // that go through activity.
                            startActivity(it)
                        }
                    }
                    3 -> {
                        // The refresh dialog is shown only while the fragment still has a context,
                        // and ClearCacheCallback receives that same context.
                        context?.let { ctx ->
                            DialogHelper.showRefreshDialog(
                                ctx,
                                "all",
                                ClearCacheCallback(ctx)
                            )
                        }
                    }
                    4 -> activity.startActivity(Intent(activity, SettingActivity::class.java))
                    5 -> activity.startActivity(Intent(activity, ThemeActivity::class.java))
                    6 -> activity.startActivity(Intent(activity, AboutActivity::class.java))
                    7 -> DialogHelper.showLogoutDialog(activity)
                    8 -> activity.startActivity(Intent(activity, AppLanguageActivity::class.java))
                    9 -> activity.startActivity(Intent(activity, RecordingActivity::class.java))
                    10 -> {
                        // Same construction as index 2 but with type "playlist"; closeDrawer runs
                        // here a second time after the call above.
                        closeDrawer()
                        val categoryModel = CategoryModel().apply {
                            this.categoryName = getString(R.string.all)
                            this.categoryId = "-1"
                            this.categoryType = "playlist"
                        }
                        val intent = Intent(context, StreamWithCatActivity::class.java)
                        intent.putExtra("model", categoryModel)
                        activity.startActivity(intent)
                    }
                    // Launched from the activity, so the result with request code 1010 goes to the
                    // activity's onActivityResult, not the fragment's.
                    11 -> activity.startActivityForResult(
                        Intent(activity, ParentalControlActivity::class.java),
                        1010
                    )
                    12 -> activity.startActivity(Intent(activity, AddedExternalPlayerActivity::class.java))
                    13 -> activity.startActivity(Intent(activity, PlayerSelectionActivity::class.java))
                    14 -> activity.startActivity(Intent(activity, EPGActivity::class.java))
                    15 -> activity.startActivity(Intent(activity, SpeedTestActivity::class.java))
                    16 -> activity.startActivity(Intent(activity, VPNConnectActivity::class.java))
                    // Only this entry sets an intent action, "BackUp".
                    17 -> activity.startActivity(Intent(activity, BackUpActivity::class.java).setAction("BackUp"))
                    19 -> activity.startActivity(Intent(activity, AppUpdateActivity::class.java))
                    // Index 20 calls the fragment's own showEpgDialog rather than starting an
                    // activity.
                    20 -> fragment.showEpgDialog()
                    21 -> activity.startActivity(Intent(activity, ClearActivity::class.java))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
