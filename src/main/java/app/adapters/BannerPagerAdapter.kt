/*
 * Shows a ViewPager page for each entry in imageList. Each page is inflated from swipe_layout, and
 * Picasso fills its KenBurnsView from the entry's path. The inflated root is added to the pager
 * and also returned as the page key, so instantiateItem, isViewFromObject and destroyItem all need
 * that root to be a RelativeLayout. The load result reaches a ShowHideListener through
 * ImageLoadCallback.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.velbevel.plumeottpro.R
import com.flaviofaria.kenburnsview.KenBurnsView
import com.squareup.picasso.Picasso
import app.callbacks.ShowHideListener
import app.ui.dialog.ImageLoadCallback
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity

class BannerPagerAdapter(
    context: Context,
    val imageList: ArrayList<String>,
    description: String?
) : PagerAdapter() {

    val context1: Context = context


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as RelativeLayout)
    }

    override fun getCount(): Int {
        return imageList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity check: the key is the page's own root view, so a page matches only the view it
        // created.
        return view === `object` as RelativeLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(context1)
        val viewGroup = layoutInflater.inflate(R.layout.swipe_layout, null, false)
        val imageView: KenBurnsView? = viewGroup.findViewById(R.id.image1)
        val progressbar: ProgressBar? = viewGroup.findViewById(R.id.progressbar)
        val imagePath = imageList[position]

        val visibilityListener = object : ShowHideListener {
            override fun onShow() {
                progressbar?.visibility = View.GONE
                // Other hosts only hide the progress bar; advancePager runs only inside
                // MovieDetailActivity, with this page's position.
                if (context1 is MovieDetailActivity) {
                    val context = context1 as MovieDetailActivity
                    context.advancePager(position)
                }
            }
            override fun onHide() {
                progressbar?.visibility = View.GONE
            }
        }


        try {
            // An empty path or the text "null" (in any case) starts no load, so neither listener
            // method runs and the progress bar keeps its inflated state.
            if (imagePath.isNotEmpty() && !imagePath.equals("null", true)) {
                imageView?.let {
                    Picasso.get().load(imagePath).into(
                        it,ImageLoadCallback(visibilityListener)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The click handler is attached even when no image was loaded.
        viewGroup.setOnClickListener(PagerNextClickListener(this, position))
        (container as ViewPager).addView(viewGroup)
        return viewGroup
    }

}
