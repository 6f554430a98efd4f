/*
 * Delivers a nullable list of EpisodeSeasonModel, or a nullable error string.
 */
package app.callbacks

import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel

interface SeasonListener {
    fun onSeasonsLoaded(seasons: ArrayList<EpisodeSeasonModel>?)
    fun onError(error: String?)
}
