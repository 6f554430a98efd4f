/*
 * Single-method callback that reports a new Int position to its listener.
 */
package app.player.callbacks

interface IntPositionListener {
    fun onPositionChanged(toPosition: Int)
}
