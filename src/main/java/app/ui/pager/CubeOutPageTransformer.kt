package app.ui.pager

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * Swings pages like faces of a cube. Values outside [-1, 1] are only hidden, so those pages keep
 * their last pivot and rotation.
 */
class CubeOutPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(
        page: View,
        f: Float
    ) {
        // A large camera distance keeps the 90° turn from distorting badly. At f = -0.5 the page
        // turns 45° about its right edge.
        page.cameraDistance = 20000f
        if (f.toDouble() < -1.0) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.alpha = 0f
        } else if (f <= 0) {
            // Rotate the page around its right edge.
            page.alpha = 1f
            page.pivotX = page.width.toFloat()
            page.rotationY = 90 * abs(f)
        } else if (f <= 1) {
            // Rotate the page around its left edge.
            page.alpha = 1f
            page.pivotX = 0f
            page.rotationY = -90 * abs(f)
        } else {
            // This page is way off-screen to the right.
            page.alpha = 0f
        }
    }
}
