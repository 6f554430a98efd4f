package app.adapters

import android.view.View
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel

/** Long-press on an episode row: opens the episode's play menu (cast, external players). */
class EpisodeLongClickListenerSecond(
    private val adapter: EpisodeListAdapter,
    private val holder: EpisodeListAdapter.MyRecyclerViewHolder,
    private val model: EpisodeSeasonModel
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        adapter.showEpisodeMenu(holder, model)
        return true
    }
}
