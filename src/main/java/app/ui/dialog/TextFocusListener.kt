package app.ui.dialog

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velbevel.plumeottpro.R

/**
 * This class is responsible for animating focus changes on a TextView.
 * It scales the TextView on focus gain/loss and changes the text color accordingly.
 */
class TextFocusListener(

    // The TextView whose focus behavior we are animating
    var textView: TextView?,

    // Context to resolve color from resources
    var context: Context,

    // The scale value to be applied on the X-axis when focused
    var focusScale: Float

) : View.OnFocusChangeListener {

    /**
     * Animates the scale on the X-axis of the TextView.
     */
    fun animateScaleX(scaleAmount: Float) {
        // With only an end value, the animation starts from the current scale. A focus change
        // mid-animation continues from wherever the view currently is.
        val scaleXAnimator = ObjectAnimator.ofFloat(textView, "scaleX", scaleAmount)
        scaleXAnimator.duration = 150
        scaleXAnimator.start()
    }

    /**
     * Animates the scale on the Y-axis of the TextView.
     */
    fun animateScaleY(scaleAmount: Float) {
        val scaleYAnimator = ObjectAnimator.ofFloat(textView, "scaleY", scaleAmount)
        scaleYAnimator.duration = 150
        scaleYAnimator.start()
    }

    /**
     * Called when the focus state of the attached view changes.
     */
    @SuppressLint("ResourceType")
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Focus sets X to focusScale and Y to a fixed 1.02. For example, focusScale 1.1 widens the
        // view more than it heightens it. Losing focus returns both to 1.0 and the colour to
        // colorBlack, over the same 150 ms.
        if (hasFocus) {
            // When the view gains focus
            animateScaleX(focusScale)
            animateScaleY(1.02f)

            // Set the text color to the app's accent color
            textView?.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            // When the view loses focus
            animateScaleX(1.0f)
            animateScaleY(1.0f)

            // Change the alpha when focus changes
            if (hasFocus) {
                val alphaEnd = if (hasFocus) 0.6f else 0.5f // Focused vs unfocused alpha
                val alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", alphaEnd)
                alphaAnimator.duration = 150
                alphaAnimator.start()
            }

            // Set the text color back to black
            textView?.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        }
    }
}
