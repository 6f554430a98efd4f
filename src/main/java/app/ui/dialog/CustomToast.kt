/*
 * Builds toasts that show an inflated layout with an icon, a colored background and a message. The
 * companion factory inflates the layout into the private view field, styles it by type, sets the
 * text and duration, and then hands the same view to the Toast through setView. The setText
 * overrides later write into that view's text widget, so they only work on instances the factory
 * made.
 */
package app.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.velbevel.plumeottpro.R

class CustomToast(
    private val mContext: Context
) : Toast(mContext) {
    /**
     * Kept apart from Toast's own view and set only by makeCustomToast; setText treats null here
     * as a toast not built by the factory.
     */
    private var view: View? = null

    /**
     * Resolves the resource with the constructor's context and routes it through
     * setText(CharSequence), so the same null-view check applies.
     */
    public override fun setText(resId: Int) {
        val text = mContext.getString(resId)
        setText(text)
    }

    public override fun setText(s: CharSequence) {
        if (this.view == null) {
            throw RuntimeException("This Toast was not created with Toast.makeText()")
        }
        val tv = view!!.findViewById<View>(R.id.text) as TextView
        tv.text = s
    }

    companion object {
        // type: 1 success, 2 warning, 3 error, anything else info
        @JvmStatic
        fun makeCustomToast(
            context: Context, message: String?, duration: Int, type: Int
        ): CustomToast {
            val toast = CustomToast(context)
            val layoutInflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            toast.view = layoutInflater.inflate(R.layout.custom_toast_container, null)

            val imageView = toast.view!!.findViewById<View>(R.id.icon) as ImageView
            val textView = toast.view!!.findViewById<View>(R.id.text) as TextView

            // Example: type 2 gets the alert icon and the warn background; type 0 or 4 falls to
            // the info branch.
            when (type) {
                1 -> {
                    imageView.setImageDrawable(context.getDrawable(R.drawable.ic_right_tick))
                    toast.view!!.setBackground(
                        context.getDrawable(R.drawable.custom_toast_success_background)
                    )
                }

                2 -> {
                    imageView.setImageDrawable(context.getDrawable(R.drawable.ic_alert))
                    toast.view!!.setBackground(
                        context.getDrawable(R.drawable.custom_toast_warn_background)
                    )
                }

                3 -> {
                    imageView.setImageDrawable(context.getDrawable(R.drawable.ic_error))
                    toast.view!!.setBackground(
                        context.getDrawable(R.drawable.custom_toast_error_background)
                    )
                }

                else -> {
                    imageView.setImageDrawable(context.getDrawable(R.drawable.ic_information))
                    toast.view!!.setBackground(
                        context.getDrawable(R.drawable.custom_toast_info_background)
                    )
                }
            }

            textView.text = message
            // The duration works only as a threshold: 2000 maps to LENGTH_SHORT, while 3000 or
            // 5000 map to LENGTH_LONG.
            toast.duration = if (duration >= 3000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            toast.setView(toast.view)
            return toast
        }
    }
}
