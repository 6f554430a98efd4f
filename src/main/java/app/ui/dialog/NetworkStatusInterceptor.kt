package app.ui.dialog

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.zenvizo.xtreamproiptv.activities.AppActivity

class NetworkStatusInterceptor : n.b0 {
    companion object {
        fun isNetworkAvailable(): Boolean {
            val connectivityManager =
                AppActivity.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetwork needs API 23, so older devices fall back to activeNetworkInfo.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                // No active network gives null capabilities and thus false; otherwise any one
                // listed capability or transport counts as available.
                capabilities != null && (capabilities.hasCapability(12) ||
                        capabilities.hasCapability(16) ||
                        capabilities.hasTransport(1) ||
                        capabilities.hasTransport(0) ||
                        capabilities.hasTransport(3) ||
                        capabilities.hasTransport(4) ||
                        capabilities.hasTransport(5))
            } else {
                val activeNetwork = connectivityManager.activeNetworkInfo
                activeNetwork != null && activeNetwork.isConnected
            }
        }
    }
}
