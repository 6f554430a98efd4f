/*
 * Binds season numbers to the rows of a picker dialog. A row's click tells SeriesDetailActivity
 * which season to show, then dismisses the dialog through the UserAdapter callback. The current
 * season is marked by text size and focus.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.UserAdapter
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity

/**
 * Season picker of the series screen: one "Season N" row per season, the current one shown larger.
 * A pick shows that season on the activity and closes the picker dialog through callback.
 */
class SeriesSeasonAdapter(
    private val seasons: ArrayList<Int>,
    private val selectedSeason: Int,
    private val activity: SeriesDetailActivity,
    private val callback: UserAdapter
) : RecyclerView.Adapter<SeriesSeasonAdapter.SeasonViewHolder>() {

    override fun getItemCount(): Int = seasons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.custom_seasoncat, parent, false)
        return SeasonViewHolder(view)
    }

    override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
        val season = seasons[position]
        holder.title.text = activity.getString(R.string.season_number, season)
        // With selectedSeason 3 and seasons [1,2,3], only the third row draws at 22sp. The size is
        // set on every bind because recycled rows keep their old size.
        holder.title.textSize = if (season == selectedSeason) 22f else 16f
        val pick = View.OnClickListener {
            activity.showSeason(season, false)
            callback.dismiss()
        }
        holder.itemLayout.setOnClickListener(pick)
        holder.title.setOnClickListener(pick)
        // Focus is requested only when the selected row binds, so an off-screen season gets it
        // only once scrolled in.
        if (season == selectedSeason) holder.itemLayout.requestFocus()
    }

    inner class SeasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val itemLayout: LinearLayout = itemView.findViewById(R.id.ll_outer)
    }
}
