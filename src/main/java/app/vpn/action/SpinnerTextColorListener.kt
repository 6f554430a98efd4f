/*
 * Turns the selected item's text in a spinner white each time a selection is made.
 */
package app.vpn.action

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

class SpinnerTextColorListener : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Child 0 is cast to TextView. A null parent or a non-text child throws, and the exception
        // is only printed.
        try {
            (parent?.getChildAt(0) as TextView).setTextColor(Color.WHITE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
