/*
 * Connects OpenCloseListener to a holder's favourite menu: onOpen calls toggleFavourite with the
 * captured view, and onClose does nothing.
 */
package app.listeners.stream

import android.view.View
import app.callbacks.OpenCloseListener

    class FavouriteClick(
        private val holder: StreamViewHolder,
        private val view: View
    ) : OpenCloseListener {

        override fun onOpen() {
            holder.toggleFavourite(view)
        }

        override fun onClose() {

        }
    }
