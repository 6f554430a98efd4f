/*
 * Two no-argument callbacks, onOpen and onClose, for open and close events.
 */
package app.callbacks

interface OpenCloseListener {
    fun onOpen()
    fun onClose()
}
