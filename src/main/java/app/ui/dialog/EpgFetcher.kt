/*
 * Requests a short EPG for one stream from a player API and hands the result to an EpgListener.
 * fetchShortEpg builds a Retrofit client for the base URL, picks the limited or plain endpoint,
 * and enqueues the call with an EpgResponseCallback that keeps the stream id and mode. A non-null
 * body goes to onEpgLoaded, and the error paths it handles call onStart. On a 301 or 302, the
 * callback takes a new base URL from the Location header and calls fetchShortEpg again, so the
 * whole request repeats against the redirected host.
 */
package app.ui.dialog

import app.callbacks.EpgListener
import app.data.UserPrefs
import com.zenvizo.xtreamproiptv.models.SingleEPGModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object EpgFetcher {
    fun fetchShortEpg(
        baseUrl: String?,
        streamId: String?,
        withLimit: Boolean,
        callBack: EpgListener,
    ) {
        try {
            val retrofit = RetrofitClient.createRetrofit(baseUrl)
            val xtreamApi: PlayerApiService? = retrofit.create(PlayerApiService::class.java)
            // Stays null when create returns null; then nothing is enqueued and the listener is
            // never called.
            var epgCall: Call<SingleEPGModel?>? = null
            if (withLimit) {
                if (xtreamApi != null) {
                    epgCall = xtreamApi.getEpgWithLimit(
                        UserPrefs.prefs?.getString("username", "") ?: "",
                        UserPrefs.prefs?.getString("password", "") ?: "",
                        "get_short_epg",
                        streamId, 0
                    )
                }
            } else {
                if (xtreamApi != null) {
                    epgCall = xtreamApi.getShortEpg(
                        UserPrefs.prefs?.getString("username", "") ?: "",
                        UserPrefs.prefs?.getString("password", "") ?: "",
                        "get_short_epg",
                        streamId
                    )
                }
            }
            epgCall?.enqueue(EpgResponseCallback(callBack, streamId, withLimit))
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onStart()
        }
    }

    class EpgResponseCallback(
        val callBack: EpgListener,
        val streamId: String?,
        val withLimit: Boolean,
    ) :
        Callback<SingleEPGModel?> {
        override fun onFailure(call: Call<SingleEPGModel?>, t: Throwable) {
            t.printStackTrace()
            callBack.onStart()
        }

        private fun isPermittedRedirect(resp: okhttp3.Response, location: String): Boolean {
            val target = resp.request.url.resolve(location) ?: return false
            return !resp.request.url.isHttps || target.isHttps
        }

        override fun onResponse(
            call: Call<SingleEPGModel?>,
            response: Response<SingleEPGModel?>,
        ) {
            if (response.isSuccessful) {
                val data = response.body()
                if (data != null) {
                    callBack.onEpgLoaded(data)
                    return
                }
            }

            val resp = response.raw()
            val code = resp.code
            if (code == 301 || code == 302) {
                // Retry against the base URL the server redirected to
                val url = resp.header("Location", null)
                // Refuses a Location that cannot be resolved or that would move an https request
                // to http. A missing header falls through to the run branch below.
                if (url != null && !isPermittedRedirect(resp, url)) {
                    callBack.onStart()
                    return
                }
                url?.let {
                    // For example, a resolved location ending in /player_api.php?... splits to the
                    // part before that path, which becomes the new base URL. Without that path,
                    // element 0 is the whole URL.
                    val finalLocation = (resp.request.url.resolve(url)?.toString() ?: url).split("/player_api.php")
                    fetchShortEpg(finalLocation[0], streamId, withLimit, callBack)
                } ?: run {
                    callBack.onStart()
                }

            } else {
                callBack.onStart()
            }
        }

    }
}
