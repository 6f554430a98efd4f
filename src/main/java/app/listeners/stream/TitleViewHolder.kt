/*
 * Row holder that binds like the base class and then hides the title when the hide preference for
 * the row's stream type is set.
 */
package app.listeners.stream

import android.content.Context
import android.view.View
import app.adapters.StreamAdapter
import app.callbacks.StreamSelectListener
import app.data.AppPreferences
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class TitleViewHolder(
    itemView: View,
    private val callback: StreamAdapter.StreamActionListener,
    context: Context ,
    categoryId : String? ,
    type : String,
    private val removeListener2 : StreamSelectListener
) : StreamViewHolder(itemView, context, callback,categoryId,type,removeListener2) {
    /**
     * Each of movie, live and series has its own preference, which defaults to false. Unknown
     * types and null prefs keep the title visible. Visibility is set in both directions, so a
     * recycled row doesn't keep a hidden title.
     */
    fun bind3(model: StreamDataModel) {
        super.bind(model)

        val hide = when (model.streamType) {
            "movie" -> AppPreferences.prefs?.getBoolean("isHideMovieName", false)?:false
            "live" -> AppPreferences.prefs?.getBoolean("isHideLiveName", false)?:false
            "series" -> AppPreferences.prefs?.getBoolean("isHideSeriesName", false)?:false
            else -> false
        }

        titleView.visibility = if (hide) View.GONE else View.VISIBLE
    }
}
