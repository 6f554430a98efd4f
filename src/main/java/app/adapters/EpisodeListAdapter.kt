/*
 * Shows a season's episodes with title, duration, release date, plot and thumbnail, and hides each
 * text field that has no value. Three tappable areas each get their own click listener, and a long
 * press on any of them opens the episode menu. showEpisodeMenu builds a popup whose history, cast
 * and external-player entries depend on the local database and the Cast session. playEpisode
 * either offers a cast popup or hands the episode, a copy of the whole list and the series model
 * to StreamLauncher.playSeries. Both methods act only when isPlumeAppInstalled() is true and the
 * "isActive" preference is true (default true).
 */
package app.adapters

import android.content.Context
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.ExternalPlayerModelClass
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.callback.AppUtils
import app.data.AppPreferences
import app.data.ExternalPlayerDatabase
import app.data.RecentWatchDatabase
import app.ui.dialog.EpisodeCastMenuListener
import app.ui.dialog.EpisodeMenuListener
import app.ui.dialog.isPlumeAppInstalled
import app.ui.dialog.isTvDevice
import app.ui.dialog.StreamLauncher
import java.net.MalformedURLException
import java.util.Random

class EpisodeListAdapter(
    var dataList: ArrayList<EpisodeSeasonModel>, val context: Context, var fallBackImage: ArrayList<String>?, var
streamDataModel: StreamDataModel?
) :
    RecyclerView.Adapter<EpisodeListAdapter.MyRecyclerViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyRecyclerViewHolder, position: Int) {

        val model = dataList[position]

        if (!model.title.isNullOrEmpty()) {
            holder.tv_title.visibility = View.VISIBLE
            holder.tv_title.text = model.title
        } else {
            holder.tv_title.visibility = View.GONE
        }

        if (!model.duration.isNullOrEmpty()) {
            holder.tv_duration.visibility = View.VISIBLE
            // TV devices show the bare duration. Other devices prefix it with the localized
            // "duration" label.
            if (isTvDevice(context)) {
                holder.tv_duration.text = model.duration
            } else {
                holder.tv_duration.text = context.getString(R.string.duration) + " " + model.duration
            }
        } else {
            holder.tv_duration.visibility = View.GONE
        }

        if (!model.releaseDate.isNullOrEmpty()) {
            holder.tv_release_date.visibility = View.VISIBLE
            holder.tv_release_date.text = context.getString(R.string.release_date) + " " + model.releaseDate
        } else {
            holder.tv_release_date.visibility = View.GONE
        }

        // If the image is invalid and no fallbacks exist, this value is passed to loadImage
        // unchanged.
        var imageUrl: String? = ""

        // A random fallback is drawn on every bind. For example, with 3 fallbacks nextInt(3)
        // returns 0 to 2, so a rebound row can show a different picture.
        if (model.image != null && isValidWebUrl(model.image!!)) {
            imageUrl = model.image
        } else {
            if (!fallBackImage.isNullOrEmpty()) {
                val randomIndex = Random().nextInt(fallBackImage!!.size)
                val randomImageUrl = fallBackImage!![randomIndex]
                imageUrl = randomImageUrl
            }
        }

        AppUtils.loadImage(
            context,
            imageUrl,
            holder.imageView
        )

        // Each of the three areas gets its own listener class, and every one receives the adapter
        // and the episode model.
        holder.rl_outer.setOnClickListener(
            EpisodeClickListenerAlt(
                this,
                model
            )
        )
        holder.ll_one_outer.setOnClickListener(
            EpisodeClickListener(
                this,
                model
            )
        )
        holder.rl_play.setOnClickListener(
            EpisodeClickListenerSecond(
                this,
                model
            )
        )
        // All three areas share the same long-press listener type, which also receives the holder.
        holder.rl_play.setOnLongClickListener(
            EpisodeLongClickListener(
                this,
                holder,
                model
            )
        )

        holder.ll_one_outer.setOnLongClickListener(
            EpisodeLongClickListener(
                this,
                holder,
                model
            )
        );
        holder.rl_outer.setOnLongClickListener(
            EpisodeLongClickListener(
                this,
                holder,
                model
            )
        );

        // A plot of "N/A" in any case, such as "n/a", is treated the same as a missing plot and
        // hides both the text and its container.
        if (model.plot.isNullOrEmpty()) {
            holder.tv_plot.visibility = View.GONE
            holder.ll_plot.visibility = View.GONE
        } else if (model.plot.equals("N/A", ignoreCase = true)) {
            holder.tv_plot.visibility = View.GONE
            holder.ll_plot.visibility = View.GONE
        } else {
            holder.tv_plot.visibility = View.VISIBLE
            holder.ll_plot.visibility = View.VISIBLE
            holder.tv_plot.text = model.plot
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyRecyclerViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.custom_episode_view_adapter, viewGroup, false)
        return MyRecyclerViewHolder(view)
    }

    inner class MyRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_title: TextView
        var tv_duration: TextView
        var tv_plot: TextView
        var tv_release_date: TextView
        var imageView: ImageView
        var rl_outer: RelativeLayout
        var ll_plot: LinearLayout
        var ll_one_outer: LinearLayout
        var rl_play: RelativeLayout

        init {
            tv_title = view.findViewById(R.id.tv_title)
            tv_duration = view.findViewById(R.id.tv_episode_duration)
            tv_plot = view.findViewById(R.id.tv_plot)
            tv_release_date = view.findViewById(R.id.tv_episode_release_date)
            imageView = view.findViewById(R.id.img)
            rl_outer = view.findViewById(R.id.rl_outer)
            ll_plot = view.findViewById(R.id.ll_plot)
            ll_one_outer = view.findViewById(R.id.ll_one_outer)
            rl_play = view.findViewById(R.id.rl_play)
        }
    }

    /**
     * The parameter is the pressed episode, even though its name matches the adapter's
     * series-level field. randomImageUrl stays "" when there are no fallbacks.
     */
    fun showEpisodeMenu(holder: MyRecyclerViewHolder, streamDataModel: EpisodeSeasonModel?) {
        val randomIndex: Int
        var randomImageUrl = ""
        if (!fallBackImage.isNullOrEmpty()) {
            randomIndex = Random().nextInt(fallBackImage!!.size)
            randomImageUrl = fallBackImage!![randomIndex]
        }

        if (isPlumeAppInstalled()) {
            val isActive = AppPreferences.sharedPreferences?.getBoolean("isActive", true)?: true
            if (isActive) {

                // The popup is anchored to ll_one_outer, whichever of the three areas was
                // long-pressed.
                val popupMenu = PopupMenu(context, holder.ll_one_outer)
                // Items are addressed by their position in this menu resource. Index 3 is shown
                // only when the episode has a recent-watch row, and index 2 only while a Cast
                // session is connected.
                popupMenu.inflate(R.menu.menu_only_vls_mx)
                // Counts the optional entries that apply. If none apply (no history, no connected
                // cast and no external players), the count stays 0 and the popup is never shown.
                var menuCount = 0
                var castSession: Session? = null

                // CastContext.getSharedInstance can throw when Cast is unavailable. If it does,
                // castSession stays null and the cast item keeps its inflated visibility. The
                // external-player step below still runs.
                try {
                    // "remove from history" is offered for an episode that has a recent-watch row
                    val isSeriesHistory = RecentWatchDatabase(context).existsEpisodeWatch(streamDataModel?.id)
                    if (isSeriesHistory) {
                        popupMenu.menu.getItem(3).isVisible = true
                        menuCount++
                    }

                    //check if cast session running or now then add cast on click
                    val castContext : CastContext = CastContext.getSharedInstance(context)
                    castSession = castContext.sessionManager.currentSession
                    if (castSession != null && castSession.isConnected){
                        menuCount++

                    }
                    popupMenu.menu.getItem(2).isVisible =
                    castSession != null && castSession.isConnected

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Each stored external player is added to the popup as an extra menu item by
                // AppUtils.
                val dataBase = ExternalPlayerDatabase(context)
                val externalPlayers: ArrayList<ExternalPlayerModelClass> = dataBase.externalPlayers
                if (externalPlayers.isNotEmpty()){
                    menuCount++
                    AppUtils.addExternalPlayerMenuItems(popupMenu, externalPlayers)
                }

                // The session is wrapped in a Kotlin Ref.ObjectRef, so the listener receives a
                // holder whose element is the session found above, or null.
                popupMenu.setOnMenuItemClickListener(
                    EpisodeMenuListener(
                        externalPlayers,
                        context,
                        streamDataModel,
                        popupMenu,
                        kotlin.jvm.internal.Ref.ObjectRef<Session?>().also { it.element = castSession },
                        randomImageUrl,
                        null
                    )
                )
                if (menuCount > 0) popupMenu.show()
            }
        }
    }

    /**
     * The v parameter anchors the cast popup. The streamDataModel parameter is the chosen episode,
     * while this.streamDataModel is the adapter's series-level model.
     */
    fun playEpisode(v: View, streamDataModel: EpisodeSeasonModel?) {
        val randomIndex: Int
        var randomImageUrl: String? = null

        if (isPlumeAppInstalled()) {
            val isActive = AppPreferences.sharedPreferences?.getBoolean("isActive", true)?: true
            if (isActive) {

                // TV devices skip the Cast lookup and always launch playback directly.
                if (!isTvDevice(context)){
                    //current cast session
                    try {
                        val castContext: CastContext = CastContext.getSharedInstance(context)
                        // Unlike the menu method, this reads currentCastSession, which is typed as
                        // a CastSession so it can be passed to EpisodeCastMenuListener.
                        val castSession: CastSession? = castContext.sessionManager.currentCastSession
                        if (castSession != null && castSession.isConnected) {
                                if (!fallBackImage.isNullOrEmpty()) {
                                    randomIndex = Random().nextInt(fallBackImage!!.size)
                                    randomImageUrl = fallBackImage!![randomIndex]
                                }
                            val popup = PopupMenu(context, v)
                            //Inflating the Popup using xml file
                            popup.menuInflater.inflate(R.menu.menu_play_cast, popup.menu)
                            //registering popup with OnMenuItemClickListener
                            popup.setOnMenuItemClickListener(
                                EpisodeCastMenuListener(
                                    context,
                                    streamDataModel,
                                    dataList,
                                    castSession,
                                    randomImageUrl
                                )
                            )
                            popup.show()
                        } else {
                            // No connected session means direct playback. The launcher gets a new
                            // ArrayList copy of dataList, typed as nullable elements, so the
                            // adapter's own list is not passed on.
                            StreamLauncher.playSeries(
                                context,
                                streamDataModel,
                                ArrayList<EpisodeSeasonModel?>(dataList),
                                this.streamDataModel
                            )
                        }
                    }catch (e : Throwable){
                        e.printStackTrace()
                        Log.e("df",""+e)
                        StreamLauncher.playSeries(
                            context,
                            streamDataModel,
                            ArrayList<EpisodeSeasonModel?>(dataList),
                            this.streamDataModel
                        )
                    }

                }else{
                    StreamLauncher.playSeries(
                        context,
                        streamDataModel,
                        ArrayList<EpisodeSeasonModel?>(dataList),
                        this.streamDataModel
                    )
                }
            }
        }
    }

    /**
     * The URL must pass both URLUtil.isValidUrl and a full Patterns.WEB_URL match. A relative path
     * such as "images/ep1.jpg" fails the first check. Any exception is treated as invalid.
     */
    private fun isValidWebUrl(url: String): Boolean {
        try {
            return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()
        } catch (e: MalformedURLException) {
            return false
        } catch (e : Exception){
            e.printStackTrace()
        }
        return false
    }

}
