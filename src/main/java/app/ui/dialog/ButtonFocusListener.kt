package app.ui.dialog

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import com.velbevel.plumeottpro.R

class ButtonFocusListener(var button: Button?, var context: Context) :
    View.OnFocusChangeListener {

    @SuppressLint("ResourceType")
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // When the button gains focus, increase its scale and apply the focus drawable
            animateScale(1.02f)

            button?.background =
                context.getDrawable(R.drawable.button1_drawable)

            button?.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorWhite))
        } else {
            // When the button loses focus, restore its original size and apply the unfocused drawable
            animateScale(1f)
            // Resets scaleY too, in case something else changed it.
            val objectAnimator = ObjectAnimator.ofFloat(button, "scaleY", 1f)
            objectAnimator.duration = 150 // Animation duration in milliseconds
            objectAnimator.start()

            if (hasFocus) {
                val animator = ObjectAnimator.ofFloat(button, "alpha", if (hasFocus) .6f else 0.5f)
                animator.duration = 150
                animator.start()
            }
            button?.background =
                context.getDrawable(R.drawable.button2_drawable)
            button?.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent))
        }
    }

    /**
     * With one value, ObjectAnimator animates from the current scaleX, so a quick focus change
     * starts from wherever the last animation stopped, over 150 ms.
     */
    fun animateScale(scale: Float) {
        val objectAnimator = ObjectAnimator.ofFloat(button, "scaleX", scale)
        objectAnimator.duration = 150 // Animation duration in milliseconds
        objectAnimator.start()
        val objectAnimatorY = ObjectAnimator.ofFloat(button, "scaleY", scale)
        objectAnimatorY.duration = 150 // Animation duration in milliseconds
        objectAnimatorY.start()

    }
}
