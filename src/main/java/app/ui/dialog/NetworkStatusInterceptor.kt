/*
 * OkHttp interceptor that checks connectivity before each request and passes the request on
 * unchanged when a network is usable. The check is a companion function, so it can be called
 * without an interceptor instance.
 */
package app.ui.dialog

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.zenvizo.xtreamproiptv.activities.AppActivity
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class NetworkStatusInterceptor : Interceptor {
    /** Fails the call at once with an IOException when the device has no usable network. */
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isNetworkAvailable()) {
            throw IOException("No internet connection")
        }
        return chain.proceed(chain.request())
    }

    companion object {
        fun isNetworkAvailable(): Boolean {
            val connectivityManager =
                AppActivity.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // On API 23 and later the active network's capabilities are read; any one of the
            // listed capability or transport codes counts as available, and no active network
            // gives null capabilities and so false.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                capabilities != null && (capabilities.hasCapability(12) ||
                        capabilities.hasCapability(16) ||
                        capabilities.hasTransport(1) ||
                        capabilities.hasTransport(0) ||
                        capabilities.hasTransport(3) ||
                        capabilities.hasTransport(4) ||
                        capabilities.hasTransport(5))
            } else {
                // Older versions fall back to the NetworkInfo connected state.
                val activeNetwork = connectivityManager.activeNetworkInfo
                activeNetwork != null && activeNetwork.isConnected
            }
        }
    }
}
