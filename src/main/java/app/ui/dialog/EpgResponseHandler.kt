/*
 * Handles the reply to a short EPG request. A non-null body goes to onEpgLoaded, while transport
 * failures, non-redirect errors and successful replies with no body call onStart. On a 301 or 302
 * whose Location passes isPermittedRedirect, it builds a Retrofit client for the part of the
 * resolved URL before /player_api.php. It then posts a new request with the get_simple_data_table
 * action, handled by a fresh EpgResponseHandler for the same stream.
 */
package app.ui.dialog

import app.callbacks.EpgListener
import app.data.UserPrefs
import com.zenvizo.xtreamproiptv.models.SingleEPGModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EpgResponseHandler(val callBack: EpgListener, val streamId: String?) :
    Callback<SingleEPGModel?> {
    override fun onResponse(
        call: Call<SingleEPGModel?>,
        response: Response<SingleEPGModel?>,
    ) {

        if (response.isSuccessful) {
            val epgModel = response.body()
            if (epgModel != null) {
                callBack.onEpgLoaded(epgModel)
                return
            }
        }

        val resp = response.raw()
        val code = resp.code
        if (code == 301 || code == 302) {
            // Retry against the base URL the server redirected to
            val url = resp.header("Location", null)
            // A missing Location, one that cannot be resolved, or an https-to-http move all end
            // here, so the let block below always runs with a URL.
            if (url == null || !isPermittedRedirect(resp, url)) {
                callBack.onStart()
                return
            }
            url?.let {
                val finalLocation = (resp.request.url.resolve(url)?.toString() ?: url).split("/player_api.php")
                try {
                    val retrofit = RetrofitClient.createRetrofit(finalLocation[0])
                    val xtreamApi = retrofit.create(PlayerApiService::class.java)
                    val epgCall = xtreamApi.postShortEpg(
                        UserPrefs.prefs?.getString(
                            "username", ""
                        ) ?: "",
                        UserPrefs.prefs?.getString(
                            "password", ""
                        ) ?: "",
                        "get_simple_data_table",
                        streamId
                    )
                    epgCall?.enqueue(EpgResponseHandler(callBack, streamId))
                } catch (e: Exception) {
                    e.printStackTrace()
                    callBack.onStart()
                }
            }


        } else {
            callBack.onStart()
        }
    }

    override fun onFailure(call: Call<SingleEPGModel?>, t: Throwable) {
        callBack.onStart()
    }

    /**
     * Resolves the Location against the request URL. Only an unresolvable value or a downgrade
     * from https to http returns false.
     */
    private fun isPermittedRedirect(resp: okhttp3.Response, location: String): Boolean {
        val target = resp.request.url.resolve(location) ?: return false
        return !resp.request.url.isHttps || target.isHttps
    }
}
