/*
 * Builds one swipeable page per StreamDataModel for a ViewPager, each showing the title over a
 * shadow, a backdrop image and info, favourite and add-playlist buttons. instantiateItem inflates
 * the page, picks its image, wires click listeners that each get this adapter and the page's item,
 * then adds the view to the container and returns it as the page key. destroyItem takes the view
 * off again, and isViewFromObject matches keys by identity. Both cast the key to RelativeLayout,
 * so the inflated layout's root must be one. openBackdropItem plays a movie or opens the series
 * detail screen for an item.
 */
package app.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.callback.AppUtils
import app.callbacks.MessageListener
import app.data.StreamDatabaseHelper
import app.ui.dialog.StreamLauncher
import app.ui.dialog.setFavoriteIcon
import com.velbevel.plumeottpro.R
import com.flaviofaria.kenburnsview.KenBurnsView
import com.zenvizo.xtreamproiptv.activities.SeriesDetailActivity
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import java.util.ArrayList
import java.util.Random

class BackdropPagerAdapter(
    val context: Activity,
    val backdropList: ArrayList<StreamDataModel>,
    val fragment: Fragment,
    val callBack: MessageListener
) :
    PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = backdropList[position]
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.viewpagerswipe_layout, container, false)

        val ivMotion = view.findViewById<KenBurnsView>(R.id.iv_videoimage_motion)
        val tvTitle = view.findViewById<TextView>(R.id.tv_movie_name)
        val llInfo = view.findViewById<LinearLayout>(R.id.ll_info)
        val llFavourite = view.findViewById<LinearLayout>(R.id.ll_heart_favourite)
        val llAddPlaylist = view.findViewById<LinearLayout>(R.id.ll_add_playlist)
        val ivFavourite = view.findViewById<ImageView>(R.id.iv_favourite_heart)
        val tvFavourite = view.findViewById<TextView>(R.id.tv_favourite)
        val rlShadow = view.findViewById<RelativeLayout>(R.id.rl_shadow)
        rlShadow?.background = AppUtils.getShadowDrawable(context)
        tvTitle?.text = item.title.orEmpty()
        // A random backdrop if any, else the first available backdrop, cover or icon
        var finalImageUrl = ""
        // backdrops holds several URLs joined by commas, e.g. "a,b,c" splits into 3 entries and
        // nextInt(3) picks index 0, 1 or 2.
        val backdropsString = item.backdrops
        if (!backdropsString.isNullOrEmpty()) {
            val backdropList = ArrayList(backdropsString.split(","))
            if (backdropList.isNotEmpty()) {
                // A new Random pick is made each time the page is instantiated, so a page rebuilt
                // after being destroyed may show a different backdrop.
                val randomIndex = Random().nextInt(backdropList.size)
                finalImageUrl = backdropList[randomIndex]
            }
        } else if (!item.backdropUrl.isNullOrEmpty()) {
            finalImageUrl = item.backdropUrl.orEmpty()
        } else if (!item.coverUrl.isNullOrEmpty()) {
            finalImageUrl = item.coverUrl.orEmpty()
        } else if (!item.streamIcon.isNullOrEmpty()) {
            finalImageUrl = item.streamIcon.orEmpty()
        }
        // finalImageUrl stays empty when backdrops, backdropUrl, coverUrl and streamIcon are all
        // null or empty.
        AppUtils.loadImage(context, finalImageUrl, ivMotion)
        llInfo?.setOnClickListener(LockedStreamClickListener(this, item))
        // Favourite state is read from the database on every page build, so a page rebuilt after a
        // change shows the current heart.
        val isFavourite = StreamDatabaseHelper(context).isStreamSaved(item, "favourite")
        ivFavourite?.setFavoriteIcon(isFavourite)
        llFavourite?.setOnClickListener(FavouriteClickListener(this, item, tvFavourite, ivFavourite))
        llAddPlaylist?.setOnClickListener(
            FragmentStreamClickListener(this, item)
        )
        (container as ViewPager).addView(view)
        return view
    }

    /**
     * Only streamType exactly "movie" or "series" does anything (case-sensitive), and a movie is
     * played only when a view is given.
     */
    fun openBackdropItem(it: View?, item: StreamDataModel) {
        when {
            item.streamType.equals("movie") -> {
                it?.let { view -> StreamLauncher.playWithCast(context, view, item, item.categoryId, "movie") }
            }
            item.streamType.equals("series") -> {
                val intent = Intent(context, SeriesDetailActivity::class.java)
                intent.action = "backdrop"
                intent.putExtra("type", "series")
                intent.putExtra("model", item)
                context.startActivity(intent)
            }
        }
    }


    override fun getCount(): Int {
        return backdropList.size
    }

    /**
     * Throws ClassCastException if the key is not a RelativeLayout.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object` as RelativeLayout
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as RelativeLayout)
    }
}
