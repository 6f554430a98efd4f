/*
 * Reads the trimmed playlist URL from et_p3 and the name from et_name. The activity saves them
 * only when isValid accepts the URL.
 */
package app.listeners

import android.view.View
import android.widget.EditText
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.M3uLoginActivity

class M3uLoginClickListener(private val activity: M3uLoginActivity) : View.OnClickListener {
    override fun onClick(v: View) {

        // If the view is missing, null.toString() yields the text "null", which then goes to
        // isValid.
        val url = activity.findViewById<EditText>(R.id.et_p3)?.text.toString().trim()
        val name = activity.findViewById<EditText>(R.id.et_name)?.text.toString().trim()

        if (activity.isValid(url)) activity.saveCredentials(url,name)
    }
}
