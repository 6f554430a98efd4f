/*
 * Declares a single no-argument callback, onComplete, with no return value.
 */
package app.callbacks

interface CompletionListener {
    fun onComplete()
}
