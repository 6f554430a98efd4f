package app.ui.dialog

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View

/**
 * View.OnFocusChangeListener that scales the target view on focus change.
 */
class ViewFocusListener(
    var view: View?,               // Target view to animate
    var focusScale: Float          // X scale value to apply on focus
) : View.OnFocusChangeListener {

    /**
     * Animates the X scale of the view.
     */
    fun animateScaleX(scaleAmount: Float) {
        // The animation starts from the current scale and runs for 150 ms, so quick focus changes
        // continue smoothly.
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleAmount)
        scaleXAnimator.duration = 150
        scaleXAnimator.start()
    }

    /**
     * Animates the Y scale of the view.
     */
    fun animateScaleY(scaleAmount: Float) {
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleAmount)
        scaleYAnimator.duration = 150
        scaleYAnimator.start()
    }

    /**
     * Called when the focus state of the view changes.
     */
    @SuppressLint("ResourceType")
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // The animations target the constructor's view, not the parameter of the same name, so the
        // two can differ. Focus sets X to focusScale and Y to 1.02. Losing focus restores both to
        // 1.0.
        if (hasFocus) {
            // When focused: scale up horizontally, slightly vertically
            animateScaleX(focusScale)
            animateScaleY(1.02f)
        } else {
            // When unfocused: reset scale
            animateScaleX(1.0f)
            animateScaleY(1.0f)

            // Adjust alpha based on focus
            if (hasFocus) {
                val alphaEnd = if (hasFocus) 0.6f else 0.5f
                val alphaAnimator = ObjectAnimator.ofFloat(this.view, "alpha", alphaEnd)
                alphaAnimator.duration = 150
                alphaAnimator.start()
            }
        }
    }
}
