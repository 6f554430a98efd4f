/*
 * Toggles the fragment's progress bar on each adapter change: visible while the adapter holds no
 * items, hidden otherwise.
 */
package app.ui.category

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R

class AdapterProgressObserver(private val fragment: StreamCategoryFragment): RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        val progressBar = fragment.view?.findViewById<View?>(R.id.include_progress_bar)
        // With no adapter the count is null rather than 0, so the bar is hidden.
        progressBar?.visibility = if (fragment.adapter?.itemCount == 0) {
            View.VISIBLE
        }else{
            View.GONE
        }
    }
}
