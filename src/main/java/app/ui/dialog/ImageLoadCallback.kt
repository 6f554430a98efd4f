/*
 * Maps a Picasso load result to the listener: success hides, error shows; a null listener ignores
 * both.
 */
package app.ui.dialog

import app.callbacks.ShowHideListener
import com.squareup.picasso.Callback

class ImageLoadCallback(private val listener: ShowHideListener?) : Callback {

    override fun onSuccess() {
        listener?.onHide()
    }

    override fun onError(e: Exception) {
        listener?.onShow()
    }
}
