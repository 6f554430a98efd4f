/*
 * Handles a favourite toggle from a backdrop item. It updates the icon, sends the stream type to
 * the adapter's callBack and resets that type's category cache, the same steps as
 * FavoriteToggleCallback.
 */
package app.adapters

import android.widget.ImageView
import app.callbacks.VisibilityListener
import app.ui.dialog.resetCategoryCacheByType
import app.ui.dialog.setFavoriteIcon
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class PosterLoadCallback(
    private val imageView: ImageView,
    val adapter: BackdropPagerAdapter,
    private val model: StreamDataModel
) : VisibilityListener {

    override fun onToggled(visibility: Boolean) {
        imageView.setFavoriteIcon(visibility)
        // A null streamType is sent as "movie"; the cache reset gets the raw value.
        adapter.callBack.onMessage(model.streamType ?: "movie")
        resetCategoryCacheByType(model.streamType)
    }
}
