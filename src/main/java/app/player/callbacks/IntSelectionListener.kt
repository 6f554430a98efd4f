/*
 * Single-method callback that reports a selected Int index to its listener.
 */
package app.player.callbacks

interface IntSelectionListener {
    fun onIndexSelected(selectedIndex: Int)
}
