/*
 * Builds a programme guide for the live streams that queryStreams returns for "-3", fetching a
 * short EPG for one stream at a time. loadEpg works on streams[currentIndex] and gives each fetch
 * an EpgLoadListener, which advances currentIndex and calls loadEpg again. In this way the streams
 * are walked in order until the index reaches the list size. Loaded channels build up in epgMap,
 * which goes to the EPG view after each one, and tapping a channel plays the matching stream.
 */
package app.ui.category

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.epg.EPG
import app.callback.AppUtils
import app.data.AppPreferences
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import app.ui.dialog.EpgFetcher
import app.ui.dialog.StreamLauncher
import d.a.a.n.epg.EpgListener as EpgClickListener
import d.a.a.n.epg.model.EpgChannel
import d.a.a.n.epg.model.EpgProgram

class EpgFragment : Fragment() {
    /**
     * Position of the next stream to fetch; loadEpg stops once it equals streams.size.
     */
    var currentIndex = 0

    companion object {
        const val DEFAULT_PAGE = 0
    }

    var database: StreamDatabaseHelper? = null
    /**
     * Keyed by channel; EpgLoadListener adds one entry for each stream whose fetch returns
     * listings.
     */
    val epgMap: MutableMap<EpgChannel, List<EpgProgram>>? = mutableMapOf()
    var streams = arrayListOf<StreamDataModel>()


    fun loadEpg() {
        // Ends the chain when the index equals the size. For an empty stream list, onViewCreated
        // never starts the chain.
        if (currentIndex != streams.size) {
            val model = streams[currentIndex]
            // Falls back to "xtream code api" when no login type is stored.
            val type =
                AppPreferences.prefs?.getString("login_type", "xtream code api")
                    ?: "xtream code api"
            val isM3uAPI = type == "xtream code m3u"
            var actualUrl = UserPrefs.prefs?.getString("url", "") ?: ""
            // For the m3u login only the base part of the stored URL is used as the server
            // address.
            if (isM3uAPI) {
                actualUrl = AppUtils.getBaseUrl(actualUrl)
            }
            // For the m3u login the id is the file name taken from the stream URL; for any other
            // login the whole stream URL is used.
            val streamId =
                if (type == "xtream code m3u") AppUtils.getFileName(model.streamUrl) else model.streamUrl


            // If either value is empty, no fetch starts; the chain moves on to the next stream.
            if (actualUrl.isNotEmpty() && !streamId.isNullOrEmpty()) {

                EpgFetcher.fetchShortEpg(
                    actualUrl, streamId, false, EpgLoadListener(this, model)
                )
            } else {
                currentIndex++
                loadEpg()
            }
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.epg_fragment, container, false)
    }

    override fun onDestroyView() {
        view?.findViewById<EPG>(R.id.epg)?.programs?.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        database = StreamDatabaseHelper(context)

        // database is non-null here because it was assigned on the line above; each new view
        // replaces the stream list.
        streams = database!!.queryStreams("-3", "live", "live");


        AppUtils.loadPlaceholderImage(context, view.findViewById(R.id.gifImage))
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
            setColorSchemeResources(R.color.colorAccent)
            setProgressBackgroundColorSchemeResource(R.color.colorWhite)

            setOnRefreshListener(EmptyRefreshListener(this@EpgFragment))
        }

        view.findViewById<EPG>(R.id.epg)?.setEPGClickListener(object : EpgClickListener {
            // Matches on streamId; if no stream matches, nothing plays.
            override fun onChannelLoaded(position: Int, channel: EpgChannel?) {
                // A tapped channel plays through the launcher's player choice and gates.
                streams.firstOrNull { it.streamId == channel?.streamId }
                    ?.let { StreamLauncher.playLive(requireContext(), it, "-3", "live") }
            }

            // Programme taps are ignored.
            override fun onProgramsLoaded(
                channelPosition: Int,
                programPosition: Int,
                program: EpgProgram?
            ) {

            }

            // Scrolls the guide so that the current time is in view
            override fun onRefresh() {
                val epg =
                    this@EpgFragment.view?.findViewById<EPG>(R.id.epg)!!

                val nowTime = System.currentTimeMillis()
                // Adds the guide's time shift so the target matches the shifted timeline.
                val nowTimeOffset = nowTime + epg.timeShiftMilliSeconds
                // Size value 3 is SCREENLAYOUT_SIZE_LARGE, and large screens keep a 200 margin
                // instead of 100. For example, with timeToX 5000, viewWidth 1000 and startOffset
                // 150, a large screen scrolls to 3950 and any other to 4050.
                if ((epg.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == 3)
                    epg.scrollTo(
                        epg.timeToX(nowTimeOffset) - epg.viewWidth + epg.startOffset - 200,
                        epg.scrollY
                    )
                else
                    epg.scrollTo(
                        epg.timeToX(nowTimeOffset) - epg.viewWidth + epg.startOffset - 100,
                        epg.scrollY
                    )
            }
        })
        // The chain starts only when at least one stream exists.
        if (streams.isNotEmpty()) {
            loadEpg()
        }

    }

}
