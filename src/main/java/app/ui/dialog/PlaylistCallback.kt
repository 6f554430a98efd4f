/*
 * Takes the result of a streams request and either hands the list to the LoadListener under the
 * given type or reports an error for that type. A successful response with a non-null body goes to
 * onStreamsLoaded. Any other response goes through handleFailedRes. On a redirect, handleFailedRes
 * builds a fresh Retrofit client for the redirected host and enqueues the same request again with
 * a new PlaylistCallback that shares the listener and type, so chained redirects are followed the
 * same way. Transport failures and every other status code end in onError.
 */
package app.ui.dialog

import app.callbacks.LoadListener
import app.data.UserPrefs
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlaylistCallback(@JvmField val listener: LoadListener?, @JvmField val type: String) : Callback<java.util.ArrayList<StreamDataModel>> {
    
    // On a 301/302 redirect the request is retried against the base URL taken from the Location header
    private fun handleFailedRes(response: Response<java.util.ArrayList<StreamDataModel>>) {
        if (response.code() == 301 || response.code() == 302) {
            val newDomain = response.raw().header("Location", null)
            if (newDomain != null) {
                // The Location value may be relative, so it is resolved against the original
                // request URL first. Only the part before "/player_api.php" is kept as the new
                // base. For example, a Location of X/player_api.php?a=1 yields the base X. A value
                // without that segment is used whole.
                val splitBaseUrl = (response.raw().request.url.resolve(newDomain)?.toString() ?: newDomain).split("/player_api.php").toTypedArray()
                val baseUrl = splitBaseUrl[0]
                try {
                    val retrofit = RetrofitClient.createRetrofit(baseUrl)
                    val apis = retrofit.create(PlayerApiService::class.java)
                    // Credentials come from the same stored preferences used for the first
                    // request. A missing preference store turns them into empty strings rather
                    // than aborting the retry.
                    val username = UserPrefs.prefs?.getString("username", "") ?: ""
                    val password = UserPrefs.prefs?.getString("password", "") ?: ""
                    apis.getStreams(username, password, type)?.enqueue(PlaylistCallback(listener, type))
                } catch (e: Exception) {
                    listener?.onError(type)
                }
            } else listener?.onError(type)
        } else listener?.onError(type)
    }

    override fun onResponse(call: Call<java.util.ArrayList<StreamDataModel>>, response: Response<java.util.ArrayList<StreamDataModel>>) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                listener?.onStreamsLoaded(body, type)
                return
            }
        }
        handleFailedRes(response)
    }

    override fun onFailure(call: Call<java.util.ArrayList<StreamDataModel>>, t: Throwable) {
        listener?.onError(type)
    }
}
