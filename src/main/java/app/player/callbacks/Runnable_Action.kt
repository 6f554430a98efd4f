/*
 * Single-method callback with no arguments or result, invoked through onAction.
 */
package app.player.callbacks

interface Runnable_Action {
    fun onAction()
}
