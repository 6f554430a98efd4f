/*
 * Checks whether a URL answers over HTTP by sending a POST with no body written, using 30-second
 * connect and read timeouts. It returns true for a 200 or 405 reply, and false for any other code
 * or any exception. As a Callable, it can run on an executor.
 */
package app.ui.dialog

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

class UrlReachabilityCheck(val url: String) : Callable<Boolean> {
    override fun call(): Boolean {
        var result = false
        var urlc: HttpURLConnection? = null
        try {
            val url1 = URL(url)
            urlc = url1.openConnection() as HttpURLConnection
            urlc.setInstanceFollowRedirects(true)
            urlc.setConnectTimeout(30 * 1000)
            urlc.setReadTimeout(30 * 1000)
            urlc.setRequestMethod("POST")
            urlc.setDoOutput(true)
            urlc.setDoInput(true)
            urlc.connect()
            val statusCode = urlc.getResponseCode()
            // A 405 counts as reachable: the server replied and refused only the method.
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_BAD_METHOD) {
                result = true
            }
        } catch (e: java.lang.Exception) {
            Log.e("Google", e.toString())
        } finally {
            urlc?.disconnect()
        }
        return result
    }
}
