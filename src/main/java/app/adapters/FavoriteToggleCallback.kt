/*
 * Reacts to a favourite toggle on a backdrop item. It updates the icon, reports the stream type to
 * the adapter's callBack and resets that type's category cache.
 */
package app.adapters

import android.widget.ImageView
import app.callbacks.VisibilityListener
import app.ui.dialog.resetCategoryCacheByType
import app.ui.dialog.setFavoriteIcon
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class FavoriteToggleCallback(
    private val imageView: ImageView,
    val adapter: BackdropPagerAdapter,
    private val model: StreamDataModel
) : VisibilityListener {

    override fun onToggled(visibility: Boolean) {
        imageView.setFavoriteIcon(visibility)
        // A null streamType is reported as "movie", but the cache reset receives the raw null.
        adapter.callBack.onMessage(model.streamType ?: "movie")
        resetCategoryCacheByType(model.streamType)
    }
}
