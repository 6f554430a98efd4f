package app.cast

import android.util.Log
import app.callbacks.MessageListener
import app.data.AppPreferences
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Reports one resolved address to callback per request, either directly or through a chained
 * instance that shares the same listener.
 */
class RedirectResolveCallback(private val callback: MessageListener, private val url: String) :
    Callback {

    /**
     * On network failure the unresolved url is passed on, so casting can still try it.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        callback.onMessage(url)
        Log.e("chrome cast ====>  ", "Unable to cast,please try again")
    }

    override fun onResponse(call: Call, response: Response) {
        // Only the status, headers and request are used below, none of which needs the body.
        response.close()
        if (response.isSuccessful) {
            // OkHttp follows redirects by default, so this is the last address reached, which may
            // differ from url.
            val location = response.request.url.toString()
            Log.e("redirected url", "url->$location")
            callback.onMessage(location)
        } else {
            when (response.code) {
                301, 302 -> {
                    // OkHttp follows a usable Location itself, so one that reaches here may have
                    // none: the address is then reported without requesting it again.
                    val location = response.header("Location")
                        ?.let { response.request.url.resolve(it) }
                        ?.toString() ?: return callback.onMessage(response.request.url.toString())
                    try {
                        val preferences = AppPreferences.preferences
                        // When the preference is missing or off, the redirect target is
                        // reported without a further request.
                        if (preferences != null && preferences.getBoolean(
                                "isRedirectionCastEnable",
                                false
                            )
                        ) {
                            // Follow the redirect and resolve it again
                            val client = OkHttpClient()
                            val request = Request.Builder()
                                .url(location)
                                .build()
                            // The chained instance keeps the original listener, so the final
                            // address still reaches the first caller.
                            val callback1 = RedirectResolveCallback(callback, location)
                            client.newCall(request).enqueue(callback1)
                        } else {
                            callback.onMessage(location)
                        }
                    } catch (e: Exception) {
                        // Any exception here still produces a report, using location.
                        e.printStackTrace()
                        callback.onMessage(location)
                    }
                }

                else -> callback.onMessage(url)
            }
        }
    }

}
