/*
 * Success callback with no data; failure callback with a nullable message.
 */
package app.callbacks

interface ResponseListener {
    fun onSuccess()
    fun onFailure(message: String?)
}
