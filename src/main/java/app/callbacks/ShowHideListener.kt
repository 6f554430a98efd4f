/*
 * Two no-argument callbacks, onShow and onHide, for showing and hiding.
 */
package app.callbacks

interface ShowHideListener {
    fun onShow()
    fun onHide()
}
