/*
 * Reads the playlist URL and name fields from M3uLoginActivity, trimming both. login runs only
 * when the activity's isValidUrl accepts the URL; otherwise the click does nothing here.
 */
package app.listeners

import android.view.View
import android.widget.EditText
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.M3uLoginActivity

class M3uLoginClickListener2(private val activity: M3uLoginActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val directUrl = activity.findViewById<EditText>(R.id.et_p3)?.text.toString().trim()
        val name = activity.findViewById<EditText>(R.id.et_name)?.text.toString().trim()
        if (activity.isValidUrl(directUrl)) {
            activity.login(directUrl, name)
        }
    }
}
