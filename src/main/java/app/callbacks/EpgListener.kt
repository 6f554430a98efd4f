/*
 * Two callbacks: onStart, and onEpgLoaded receiving a possibly null SingleEPGModel.
 */
package app.callbacks

import com.zenvizo.xtreamproiptv.models.SingleEPGModel

interface EpgListener {
    fun onStart()
    fun onEpgLoaded(epgData: SingleEPGModel?)
}
