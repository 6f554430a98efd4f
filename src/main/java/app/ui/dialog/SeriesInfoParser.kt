/*
 * Parses a series-info JSON reply into EpisodeSeasonModel items and reports them to a
 * SeasonListener. The Gson JsonObject body is written back to text and re-read with org.json.
 * Parsing first treats "episodes" as an object whose values are arrays of episodes, and after any
 * exception falls back to treating it as an array of such arrays. Parsed items are appended to the
 * list passed in, optionally stored in EpisodeSeasonCache, and handed to onSeasonsLoaded; problems
 * reach onError with a message. A 301 or 302 reply enqueues a new SeriesInfoParser on the base URL
 * taken from the Location header.
 */
package app.ui.dialog

import app.callbacks.SeasonListener
import app.cache.model.EpisodeSeasonCache
import com.velbevel.plumeottpro.R
import com.google.gson.Gson
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.google.gson.JsonObject
import app.data.UserPrefs
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the ids stamped onto each item, the list that collects results, the caching switch and the
 * listener. One instance serves as the Retrofit callback for one call.
 */
class SeriesInfoParser(
    val categoryId: String?,
    val seriesId: String?,
    val episodes: ArrayList<EpisodeSeasonModel>,
    val cacheResult: Boolean,
    val callback: SeasonListener?
) :
    Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            val responseModel = response.body()
            if (responseModel != null) {
                // Gson serializes the body back to JSON text so it can be walked with org.json's
                // JSONObject and JSONArray.
                val gson = Gson()
                val json = gson.toJson(responseModel)
                try {
                    val json1 = JSONObject(json)
                    // A reply without an "episodes" key goes to onError with no_data_found. It
                    // never reaches the fallback, because no exception is thrown.
                    if (json1.has("episodes")) {
                        // getJSONObject throws when "episodes" is an array, and that exception is
                        // what moves parsing to the catch block below.
                        val mainJsonObject = json1.getJSONObject("episodes")
                        if (mainJsonObject != null) {
                            val keys: Iterator<*> = mainJsonObject.keys()
                            while (keys.hasNext()) {
                                val key = keys.next() as String
                                // A key's value is used only when it is a JSONArray; values of
                                // other types are skipped silently.
                                if (mainJsonObject.get(key) is JSONArray) {
                                    val jsonArray = JSONArray(mainJsonObject.get(key).toString())
                                    val jsonArraySize: Int = jsonArray.length()
                                    if (jsonArraySize > 0) {
                                        for (i in 0 until jsonArraySize) {
                                            // getJSONObject throws if an element is not an object,
                                            // which sends the reply to the catch block. There,
                                            // getJSONArray fails on the "episodes" object, so the
                                            // listener gets onError.
                                            val seasonObj = jsonArray.getJSONObject(i)
                                            val item = EpisodeSeasonModel()
                                            item.setCategory_id(categoryId)
                                            // In this object form, added is filled with seriesId
                                            // rather than read from the episode; the fallback
                                            // branch reads an "added" field instead.
                                            item.setAdded(seriesId)
                                            // Each field is copied only when its key is present,
                                            // so absent keys leave the model's defaults. getInt
                                            // still throws when a present value cannot be read as
                                            // an int, which ends this branch.
                                            if (seasonObj.has("id")) item.setE_id(seasonObj.getInt("id"))
                                            if (seasonObj.has("title")) item
                                                .setTitle(
                                                    seasonObj
                                                        .getString(
                                                            "title"
                                                        )
                                                )
                                            if (seasonObj.has("container_extension")) item.setContainer_extension(
                                                seasonObj
                                                    .getString("container_extension")
                                            )
                                            if (seasonObj.has("season")) item.setSeason(
                                                seasonObj
                                                    .getInt(
                                                        "season"
                                                    )
                                            )
                                            // optJSONObject returns null when "info" is not an
                                            // object, for example an empty array, so such episodes
                                            // keep only their top-level fields.
                                            if (seasonObj.has("info")) {
                                                val infoJsonObject =
                                                    seasonObj.optJSONObject("info")
                                                if (infoJsonObject != null) {
                                                    if (infoJsonObject.has("movie_image")) item
                                                        .setCover(infoJsonObject.getString("movie_image"))
                                                    if (infoJsonObject.has("plot")) item
                                                        .setPlot(infoJsonObject.getString("plot"))
                                                    if (infoJsonObject.has("releasedate")) item
                                                        .setReleaseDate(
                                                            infoJsonObject.getString(
                                                                "releasedate"
                                                            )
                                                        )
                                                    if (infoJsonObject.has("rating")) item
                                                        .setRatting(infoJsonObject.getString("rating"))
                                                    if (infoJsonObject.has("name")) item
                                                        .setName(infoJsonObject.getString("name"))
                                                    if (infoJsonObject.has("duration")) item.setDuration(
                                                        infoJsonObject.getString(
                                                            "duration"
                                                        )
                                                    )
                                                }
                                            }
                                            // Items are appended to the caller's list, so anything
                                            // it already held stays ahead of the new episodes.
                                            episodes.add(item)
                                        }
                                    }
                                }
                            }
                            // Caching depends on cacheResult here, as in the fallback branch.
                            if (cacheResult)
                                // The cache is assigned the same list object that is passed to
                                // onSeasonsLoaded, not a copy.
                                EpisodeSeasonCache.episodes = episodes
                            // Called even when no array held an episode; the listener then gets
                            // the list with no new items.
                            callback?.onSeasonsLoaded(episodes)
                        }
                    } else {
                        callback?.onError(
                            AppActivity.appContext.getString(
                                R.string.no_data_found
                            )
                        )
                    }
                } catch (e: java.lang.Exception) {
                    // "episodes" may instead be an array of season arrays
                    try {
                        val json1 = JSONObject(json)
                        // Throws when "episodes" is missing or is an object, which lands in the
                        // inner catch and onError.
                        val mainJsonObject = json1.getJSONArray("episodes")
                        if (mainJsonObject != null) {
                            val mainjsonArraySize: Int = mainJsonObject.length()
                            if (mainjsonArraySize > 0) {
                                for (i in 0 until mainjsonArraySize) {
                                    // Each outer element is re-read as its own JSONArray of
                                    // episode objects. An element that is not an array throws and
                                    // ends parsing with onError.
                                    val jsonArray = JSONArray(mainJsonObject.get(i).toString())
                                    val jsonArraySize: Int = jsonArray.length()
                                    if (jsonArraySize > 0) {
                                        for (j in 0 until jsonArraySize) {
                                            val seasonObj = jsonArray.getJSONObject(j)
                                            val item = EpisodeSeasonModel()
                                            item.setCategory_id(categoryId)
                                            if (seasonObj.has("id")) item.setE_id(seasonObj.getInt("id"))
                                            if (seasonObj.has("title")) item
                                                .setTitle(
                                                    seasonObj
                                                        .getString(
                                                            "title"
                                                        )
                                                )
                                            if (seasonObj.has("container_extension")) item.setContainer_extension(
                                                seasonObj
                                                    .getString("container_extension")
                                            )
                                            // Only this branch fills added from the episode's own
                                            // "added" field; when that key is absent, added stays
                                            // unset.
                                            if (seasonObj.has("added")) item.setAdded(seasonObj.getString("added"))
                                            if (seasonObj.has("season")) item.setSeason(
                                                seasonObj
                                                    .getInt(
                                                        "season"
                                                    )
                                            )
                                            if (seasonObj.has("info")) {
                                                val infoJsonObject =
                                                    seasonObj.optJSONObject("info")
                                                if (infoJsonObject != null) {
                                                    if (infoJsonObject.has("movie_image")) item
                                                        .setCover(infoJsonObject.getString("movie_image"))
                                                    if (infoJsonObject.has("plot")) item
                                                        .setPlot(infoJsonObject.getString("plot"))
                                                    if (infoJsonObject.has("releasedate")) item
                                                        .setReleaseDate(
                                                            infoJsonObject.getString(
                                                                "releasedate"
                                                            )
                                                        )
                                                    if (infoJsonObject.has("rating")) item
                                                        .setRatting(infoJsonObject.getString("rating"))
                                                    if (infoJsonObject.has("name")) item
                                                        .setName(infoJsonObject.getString("name"))
                                                    if (infoJsonObject.has("duration")) item.setDuration(
                                                        infoJsonObject.getString(
                                                            "duration"
                                                        )
                                                    )
                                                }
                                            }
                                            episodes.add(item)
                                        }
                                    }
                                }
                            }

                            // The result is cached in this branch only when cacheResult is set.
                            if (cacheResult)
                                EpisodeSeasonCache.episodes = episodes
                            callback?.onSeasonsLoaded(episodes)
                        }
                    } catch (e: java.lang.Exception) {
                        // Any failure in the fallback, including a reply whose "episodes" is
                        // neither an object nor an array of arrays, reports no_data_found.
                        callback?.onError(
                            AppActivity.appContext.getString(
                                R.string.no_data_found
                            )
                        )
                    }
                }
            } else {
                // A successful reply with a null body is reported as no data and is not checked
                // for redirects.
                callback?.onError(AppActivity.appContext.getString(R.string.no_data_found))
            }
        } else {
            val resp = response.raw()
            val code = resp.code
            // Only 301 and 302 are retried. Any other unsuccessful code, such as 404 or 500, gets
            // the network error message.
            if (code == 301 || code == 302) {
                // Retry against the base URL the server redirected to
                val url = resp.header("Location", null)
                // Refuses a Location that cannot be resolved or that moves an https request to
                // http. A missing header is handled by the run branch below.
                if (url != null && !isPermittedRedirect(resp, url)) {
                    callback?.onError("Something went wrong, Please try again")
                    return
                }
                url?.let {
                    // Resolving against the request URL makes a relative Location work. Splitting
                    // on /player_api.php keeps element 0 as the base URL, or the whole string when
                    // that path is absent.
                    val finalUrl = (resp.request.url.resolve(url)?.toString() ?: url)
                        .split("/player_api.php")
                    try {
                        // The retry collects into a fresh list that shadows the episodes property.
                        // Its results reach the caller through the listener and the cache, not
                        // through the list passed to this instance.
                        val episodes = ArrayList<EpisodeSeasonModel>()
                        val retrofit = RetrofitClient.createRetrofit(finalUrl[0])
                        val xtreamApi = retrofit.create(PlayerApiService::class.java)
                        val seriesResponseCall = xtreamApi.getSeriesInfo(
                            UserPrefs.prefs?.getString("username", "") ?: "",
                            UserPrefs.prefs?.getString("password", "") ?: "",
                            "get_series_info",
                            seriesId
                        )
                        // The new parser gets the same ids, caching switch and listener, so a
                        // further redirect is handled the same way.
                        seriesResponseCall?.enqueue(
                            SeriesInfoParser(
                                categoryId,
                                seriesId,
                                episodes,
                                cacheResult,
                                callback
                            )
                        )
                    } catch (e: Exception) {
                        // Exceptions while building the client or the call are logged and reported
                        // with the generic message.
                        e.printStackTrace()
                        callback?.onError("Something went wrong, Please try again")
                    }
                } ?: run {
                    // A redirect status without a Location header cannot be followed.
                    callback?.onError("Something went wrong, Please try again")
                }
            } else {
                callback?.onError("Network error occured! Please try again")
            }
        }
    }

    /**
     * Transport failures such as timeouts or a lost connection get the generic message; the
     * Throwable is neither logged nor passed on.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        callback?.onError("Something went wrong, Please try again")
    }

    /**
     * Resolves the Location against the request URL. An unresolvable value or an https-to-http
     * change returns false; http-to-http and any move to https return true.
     */
    private fun isPermittedRedirect(resp: okhttp3.Response, location: String): Boolean {
        val target = resp.request.url.resolve(location) ?: return false
        return !resp.request.url.isHttps || target.isHttps
    }

}
