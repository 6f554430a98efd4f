/*
 * Saves the EPG time-shift choice on SettingActivity: on each spinner selection, the selected
 * item's text is stored under "epg_time_shift".
 */
package app.listeners

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import app.data.AppPreferences
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.SettingActivity

class EpgShiftSpinnerListener(private val activity: SettingActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            // Turns the shown item white. A null parent or a non-TextView child ends in the catch,
            // and the save below still runs.
            val textView = parent!!.getChildAt(0) as TextView
            textView.setTextColor(Color.WHITE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The value is read from the spinner found by id, not from parent.
        val text: String = activity.findViewById<Spinner>(R.id.spinner)?.selectedItem.toString()
        AppPreferences.editor?.putString("epg_time_shift", text)
        // apply() writes the preference asynchronously.
        AppPreferences.editor?.apply()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
