/*
 * Holds one shared, nullable episode list for the whole process.
 */
package app.cache.model

import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel

object EpisodeSeasonCache {
    var episodes: ArrayList<EpisodeSeasonModel>? = null
}
