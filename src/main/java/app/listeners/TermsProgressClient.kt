/*
 * Hides the progress bar on the terms screen once the web page reports full progress; values below
 * 100 leave it showing.
 */
package app.listeners

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.TermsConditionActivity

class TermsProgressClient(
    private val activity: TermsConditionActivity
) : WebChromeClient() {

    override fun onProgressChanged(
        view: WebView,
        newProgress: Int
    ) {
        if (newProgress == 100) {
            activity.findViewById<View>(R.id.include_progress_bar)?.visibility =
                View.GONE
        }
    }
}
