/*
 * Mirrors a favourite toggle on the movie detail screen, saving the state on the activity and
 * updating the same heart icon view.
 */
package app.listeners

import android.widget.ImageView
import app.callbacks.VisibilityListener
import app.ui.dialog.setFavoriteIcon
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity

class MovieFavouriteIconListener (
    private val activity: MovieDetailActivity
) : VisibilityListener {
    override fun onToggled(on: Boolean) {
        activity.isFavourite = on
        activity.findViewById<ImageView?>(R.id.iv_favourite_heart)
            .setFavoriteIcon(on)
    }
}
