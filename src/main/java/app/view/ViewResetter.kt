/*
 * Puts a view back to its untransformed look: full opacity, unit scale, zero offsets and
 * rotations, a pivot at its measured centre, and no animator interpolator or start delay.
 */
package app.view

import android.view.View

object ViewResetter {

    /** Restores alpha, scale, translation, rotation, pivot and animator state. */
    @JvmStatic
    fun reset(v: View) {
        v.alpha = 1f
        v.scaleX = 1f
        v.scaleY = 1f
        v.translationX = 0f
        v.translationY = 0f
        v.rotationX = 0f
        v.rotationY = 0f
        v.rotation = 0f
        v.pivotX = v.measuredWidth / 2f
        v.pivotY = v.measuredHeight / 2f
        v.animate()
            .setInterpolator(null)
            .startDelay = 0
    }
}
