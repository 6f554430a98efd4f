/*
 * Receives the result of one stream's short-EPG fetch and keeps EpgFragment's one-stream-at-a-time
 * chain moving. When listings arrive, it builds a channel for the stream with one programme per
 * listing. It stores them in the fragment's epgMap and hands the whole map to the EPG view, which
 * is then redrawn. Each callback path, onStart included, advances currentIndex and calls loadEpg.
 */
package app.ui.category

import android.widget.RelativeLayout
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.EpgListing
import com.zenvizo.xtreamproiptv.models.SingleEPGModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.epg.EPG
import app.callbacks.EpgListener
import d.a.a.n.epg.model.EpgChannel
import d.a.a.n.epg.model.EpgProgram
import d.a.a.n.epg.store.EpgChannelStore

class EpgLoadListener(
    private val fragment: EpgFragment,
    private val streamModel: StreamDataModel
) : EpgListener {


    override fun onStart() {
        fragment.currentIndex++
        fragment.loadEpg()
    }

    override fun onEpgLoaded(data: SingleEPGModel?) {
        val epgList = data?.epgListings
        if (!epgList.isNullOrEmpty()) {
            val channelPosition = EpgFragment.DEFAULT_PAGE
            val channel = EpgChannel(streamModel)
            // All listings go under the one channel key and into the channel's own programme
            // list, which the guide draws from.
            val epgPrograms = arrayListOf<EpgProgram>()
            for (epg: EpgListing in epgList) {
                val epgProgram = EpgProgram(epg, channel, streamModel)
                epgPrograms.add(epgProgram)
                channel.programs.add(epgProgram)
            }
            fragment.epgMap?.put(channel, epgPrograms)
            // A new store is built from the whole map each time, so the view gets every channel
            // loaded so far, not just this one.
            fragment.view?.findViewById<EPG>(R.id.epg)?.setEPGData(EpgChannelStore(fragment.epgMap))
            fragment.view?.findViewById<EPG>(R.id.epg)?.refreshEpg(
                null,
                false,
                fragment.view?.findViewById<RelativeLayout>(R.id.parentView)!!
            )
            fragment.currentIndex++
            fragment.loadEpg()
        } else {
            // A null result or an empty listing still moves on to the next stream.
            fragment.currentIndex++
            fragment.loadEpg()

        }

    }
}
