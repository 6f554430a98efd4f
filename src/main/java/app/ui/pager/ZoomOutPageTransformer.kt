package app.ui.pager

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class ZoomOutPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, f: Float) {
        when {
            f < -1 -> { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.alpha = 0f
            }

            // The outer branches set only alpha, so translation and scale left by the (0,1] branch
            // persist until this reset.
            f <= 0 -> { // [-1,0]
                // Use the default slide transition when moving to the left page
                page.alpha = 1f
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }

            f <= 1 -> { // (0,1]
                // Fade the page out.
                page.translationX = -f * page.width
                page.alpha = 1 - abs(f)
                page.scaleX = (1 - Math.abs(f))
                page.scaleY = (1 - Math.abs(f))
            }

            else -> { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.alpha = 0f
            }
        }

    }
}
