/*
 * Shows a spinner dialog in a transparent, centered window and later hides it; show keeps the
 * dialog in the shared field that dismiss reads, and both methods print and swallow any exception.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import com.velbevel.plumeottpro.R

object LoadingDialog {
    var dialog: Dialog? = null

    @JvmStatic
    fun show(mContext: Context) {

        try {
            dialog = Dialog(mContext)
            dialog!!.setContentView(R.layout.spinkitanimation)
            if (dialog!!.window != null) {
                dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog!!.window!!.setGravity(Gravity.CENTER)
            }
            // Back presses and outside taps won't close it, so each show needs a matching dismiss
            // call.
            dialog!!.setCancelable(false)
            dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun dismiss() {
        try {
            if (dialog != null && dialog!!.isShowing) {

                dialog!!.dismiss()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
