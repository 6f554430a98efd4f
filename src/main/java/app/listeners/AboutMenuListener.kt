/*
 * Maps a numeric menu choice on the about screen to one action: opening a fixed download page in a
 * browser, sharing a text message with store and download links, opening the rate, update or
 * other-apps screens, or showing the help dialog. Every action is started from the AboutActivity
 * passed in, and the listener keeps no other state.
 */
package app.listeners

import android.content.Intent
import android.net.Uri
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AboutActivity
import com.zenvizo.xtreamproiptv.activities.AppUpdateActivity
import com.zenvizo.xtreamproiptv.activities.OtherAppActivity
import com.zenvizo.xtreamproiptv.activities.RateReviewActivity
import app.player.callbacks.IntSelectionListener
import app.ui.dialog.HelpDialog

class AboutMenuListener(private val activity: AboutActivity) :
    IntSelectionListener {
    override fun onIndexSelected(index: Int) {
        // Indexes with no branch, such as 0 or 6, fall through and do nothing.
        when (index) {

            1 -> {
                // startActivity throws when no app can handle the intent, and the catch only logs
                // it, so the menu stays usable.
                try {
                    val appPackageName = "https://app-download.example/app"
                    val browseIntent = Intent(Intent.ACTION_VIEW, Uri.parse(appPackageName))
                    activity.startActivity(browseIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            2 -> try {
                // The localized message from resources comes first and the fixed links are
                // appended, so the whole share is one plain-text block.
                val shareMessage =
                    (activity.getString(R.string.share_app_message)
                            + " https://play.google.com/store/apps/details?id=com.example.app&hl=en \n\n Android Smart Tv:\nhttps://app-download.example/app")
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.setType("text/plain")
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                activity.startActivity(sendIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            3 -> activity.startActivity(Intent(activity, RateReviewActivity::class.java))
            4 -> HelpDialog.show(activity)
            5 -> activity.startActivity(Intent(activity, AppUpdateActivity::class.java))
            7 -> activity.startActivity(Intent(activity, OtherAppActivity::class.java))
        }
    }

}
