package app.adapters

import android.view.View
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel

/** Tap on an episode row: plays the episode. */
class EpisodeClickListener(
    private val adapter: EpisodeListAdapter,
    private val model: EpisodeSeasonModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.playEpisode(v, model)
    }
}
