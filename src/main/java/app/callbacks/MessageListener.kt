/*
 * One callback, onMessage, that receives a non-null message string.
 */
package app.callbacks

interface MessageListener {
    fun onMessage(message: String)
}
