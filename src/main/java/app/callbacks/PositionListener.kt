/*
 * One callback, onPositionChanged, that receives the new position as an Int.
 */
package app.callbacks

interface PositionListener {
    fun onPositionChanged(position: Int)
}
