/*
 * Saves the EPG time shift chosen in the settings spinner to shared preferences as soon as a value
 * is selected.
 */
package app.listeners

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import app.data.AppPreferences
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.EPGSettingActivity

class EpgShiftListener(
    private val activity: EPGSettingActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        adapterView: AdapterView<*>?,
        view: View?,
        i: Int,
        id: Long
    ) {
        // Colours the shown selection text white; a failing cast is caught and only logged.
        try {
            (adapterView?.getChildAt(0) as TextView)
                .setTextColor(Color.WHITE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // If the spinner is not found, Any?.toString() yields the string "null", and that string
        // is stored.
        val shift = activity.findViewById<Spinner>(R.id.spinner)
            ?.selectedItem
            .toString()
        AppPreferences.editor?.putString("epg_time_shift", shift)
        AppPreferences.editor?.apply()
    }

    override fun onNothingSelected(
        adapterView: AdapterView<*>?
    ) {}
}
