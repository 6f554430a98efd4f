/*
 * Base RecyclerView holder for stream rows. It shows the title, a first-letter fallback, the
 * artwork and a favourite mark, and handles opening and the options menu. bind stores the model
 * and installs click and long-click listeners built around this holder. openStream and
 * toggleFavourite read the stored model, so both do nothing before the first bind. categoryId and
 * type steer behaviour: the "-3" and "-4" categories and the "favourite", "tv_archive" and
 * "series" types change the menu target and how opening works. Subclasses call bind first from
 * their own bind variants.
 */
package app.listeners.stream

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.adapters.StreamAdapter
import app.callback.AppUtils
import app.callbacks.PlaybackListener
import app.callbacks.StreamSelectListener
import app.data.AppPreferences
import app.data.StreamDatabaseHelper
import app.ui.dialog.StreamLauncher
import app.ui.dialog.isPlaybackAllowed
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.CatchUpActivity
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity
import com.zenvizo.xtreamproiptv.models.StreamDataModel

open class StreamViewHolder(
    rootView: View,
    val context: Context,
    private val listener: StreamAdapter.StreamActionListener,
    private val categoryId : String? ,
    private val type : String,
    private val removeListener : StreamSelectListener
) : RecyclerView.ViewHolder(rootView) {
    /**
     * Public so TitleViewHolder can hide it.
     */
    val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
    private val tvLogo: TextView = itemView.findViewById<TextView>(R.id.tvLogo)!!
    private val tvCurrentProgram: TextView = itemView.findViewById<TextView>(R.id.tvCurrentProgram)!!
    private val imageView: ImageView = itemView.findViewById<ImageView>(R.id.iv_image)!!
    val favouriteView: ImageView = itemView.findViewById<ImageView>(R.id.iv_heart)!!

    /**
     * Set by bind and null until the first bind; EpgCallback compares it by identity.
     */
    var model: StreamDataModel? = null

    /**
     * Opens the options menu for the bound stream with a target list worked out from categoryId
     * and type. For example, "-4" with type "series" gives "recent_watch_series", "-4" with any
     * other type gives "recent_watch_movie", and every other category except "-3" uses type
     * unchanged.
     */
    fun toggleFavourite(view: View) {
        val m = model ?: return

        // "-3" is the favourites category, "-4" the recently watched one
        val targetType = when (categoryId) {
            "-3" ->
                "favourite"

            "-4" -> {
                if (type == "series") "recent_watch_series" else "recent_watch_movie"
            }

            else ->
                type
        }

        AppUtils.showStreamOptionsMenu(
            context,
            view,
            m,
            targetType,
            object : PlaybackListener {
                override fun onPlay() {
                    listener.onItemRemoved(m)
                }

                // isBuffering decides whether the heart shows; in the "-3" category the row is
                // also reported to removeListener.
                override fun onBuffering(isBuffering: Boolean) {
                    val showFav = isBuffering
                    favouriteView.visibility = if (showFav) View.VISIBLE else View.GONE
                    listener.onPositionClicked(0)
                    if (categoryId == "-3") {
                        removeListener.onStreamSelected(model)
                    }
                }

                override fun onPause() {
                    listener.onPositionClicked(1)
                }

                // In the "-4" category the row is reported to removeListener after the type is
                // passed to onSearchChanged.
                override fun onStop() {
                    listener.onSearchChanged(type)
                    if (categoryId == "-4") {
                        removeListener.onStreamSelected(model)
                    }
                }
            }
        )
    }


    fun bind(model: StreamDataModel) {
        this.model = model

        val title = model.name
        titleView.text = title
        // tvLogo shows the first character of the name as the fallback for missing artwork; a null
        // or empty name leaves its earlier text.
        if (!title.isNullOrEmpty()) tvLogo.text = title[0].toString()

        setIsRecyclable(true)

        // Takes the first non-empty of streamIcon, cover, logo and poster, in that order, so a row
        // with no streamIcon but with a cover uses the cover.
        val icon = when {
            !model.streamIcon.isNullOrEmpty() -> model.streamIcon
            !model.cover.isNullOrEmpty() -> model.cover
            !model.logo.isNullOrEmpty() -> model.logo
            !model.poster.isNullOrEmpty() -> model.poster
            else -> ""
        }
        if (!icon.isNullOrEmpty()) {
            AppUtils.loadImage(context, icon, imageView)
            tvLogo.visibility = View.GONE
        } else {
            // An earlier bind's load may still be running; it is cancelled so it cannot fill
            // this row later.
            Glide.with(context).clear(imageView)
            imageView.setImageDrawable(null)
            tvLogo.visibility = View.VISIBLE
        }

        // Rows of type "favourite" show the heart without a lookup; all other rows query
        // StreamDatabaseHelper on every bind.
        if (type == "favourite") {
            favouriteView.visibility = View.VISIBLE
        } else {
            favouriteView.visibility =
                if (StreamDatabaseHelper.getInstance()
                        .isStreamSaved(model, "favourite")
                ) View.VISIBLE else View.GONE
        }

        // New listeners are built on each bind so they carry the current model.
        itemView.setOnClickListener(
            StreamClickListener(model, this)
        )

        itemView.setOnLongClickListener(
            StreamLongClickListener(model, this)
        )
    }

    /**
     * The host activity and type are checked before streamType. Inside MovieDetailActivity the
     * row's model replaces the shown movie, and tv_archive opens CatchUpActivity with the stream
     * id. Otherwise streamType picks the path, and an unlisted streamType does nothing.
     */
    fun openStream(v: View) {
        model ?: return
        val model = this@StreamViewHolder.model!!
        if (context is MovieDetailActivity) {
            context.movie = model
            context.loadMovieDetails()
        } else if (type == "tv_archive") {
            val intent = Intent(context, CatchUpActivity::class.java)
            intent.putExtra("stream_id", model.streamId)
            context.startActivity(intent)
        } else {
            // Normal Content
            when (model.streamType) {
                "series" -> {

                    val loginType =
                        AppPreferences.prefs?.getString("login_type", "xtream code api")
                            ?: "xtream code api"
                    // For m3u logins a series plays directly; for other logins,
                    // SeriesDetailActivity opens with the model and type.
                    if (loginType == "xtream code m3u") {
                        // Playback needs both isPlaybackAllowed and the isActive preference, which
                        // defaults to true; if either fails, the method returns without action.
                        if (!isPlaybackAllowed() || !(AppPreferences.prefs?.getBoolean("isActive", true) ?: true)) return
                        StreamLauncher.playWithCast(
                            context,
                            v,
                            model,
                            categoryId,
                            type
                        )
                    } else {
                        val intent = Intent(context, SeriesDetailActivity::class.java)
                        intent.putExtra("type", type)
                        intent.putExtra("model", model)
                        context.startActivity(intent)
                    }
                }

                "movie" -> {
                    val loginType =
                        AppPreferences.prefs?.getString("login_type", "xtream code api")
                            ?: "xtream code api"
                    // Movies follow the same split: direct playback for m3u logins,
                    // MovieDetailActivity otherwise.
                    if (loginType == "xtream code m3u") {

                        if (!isPlaybackAllowed() || !(AppPreferences.prefs?.getBoolean("isActive", true) ?: true)) return
                        StreamLauncher.playWithCast(
                            context,
                            v,
                            model,
                            categoryId,
                            type
                        )
                    } else {
                        val intent = Intent(context, MovieDetailActivity::class.java)
                        intent.putExtra("type", type)
                        intent.putExtra("model", model)
                        context.startActivity(intent)
                    }
                }

                "live" -> {
                    // Live streams go straight to playback for every login type, under the same
                    // two checks.
                    if (!isPlaybackAllowed() || !(AppPreferences.prefs?.getBoolean("isActive", true) ?: true)) return
                    StreamLauncher.playWithCast(
                        context,
                        v,
                        model,
                        categoryId,
                        type
                    )

                }
            }
        }

    }
}
