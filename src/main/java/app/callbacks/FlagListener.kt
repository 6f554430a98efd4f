/*
 * One callback, onResult, delivering a Boolean flag together with a string id.
 */
package app.callbacks

interface FlagListener {
    fun onResult(flag: Boolean, id: String)
}
