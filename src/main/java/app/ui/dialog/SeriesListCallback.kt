/*
 * Turns a series-list response, which is a JSON array, into StreamDataModel objects and hands them
 * to the LoadListener tagged with type. Gson maps each element, with a field-by-field fallback,
 * and then the element's backdrop_path is flattened into one comma-joined string. A 301 or 302
 * response is retried against the base URL taken from its Location header, using a fresh callback
 * of the same class. Every other failure ends in onError.
 */
package app.ui.dialog

import app.callbacks.LoadListener
import app.data.UserPrefs
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SeriesListCallback(
    val callBack: LoadListener,
    val type: String
) : Callback<JsonArray> {

    override fun onResponse(
        call: Call<JsonArray>,
        response: Response<JsonArray>
    ) {
        if (response.isSuccessful && response.body() != null) {
            val gson = Gson()
            // The Gson body is written back to text so org.json can walk it element by element.
            val data = gson.toJson(response.body())

            val newSets = ArrayList<StreamDataModel>()

            // One try covers the whole loop, so a single bad element sends onError(type) and no
            // partial list is delivered.
            try {
                val jsonArray = JSONArray(data)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)

                    // Use fromJson to map fields automatically
                    val newSet = try {
                        gson.fromJson(jsonObject.toString(), StreamDataModel::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Fallback to manual mapping if fromJson fails
                        StreamDataModel().apply {
                            // Keys are copied only when present, so absent ones keep the new
                            // model's defaults.
                            if (jsonObject.has("genre")) this.genre = jsonObject.getString("genre")
                            if (jsonObject.has("description")) this.description = jsonObject.getString("description")
                            if (jsonObject.has("plot")) this.plot = jsonObject.getString("plot")
                            if (jsonObject.has("youtube_trailer")) this.youtubeTrailer = jsonObject.getString("youtube_trailer")
                            if (jsonObject.has("director")) this.director = jsonObject.getString("director")
                            if (jsonObject.has("plot")) this.plot = jsonObject.getString("plot")
                            if (jsonObject.has("cast")) this.cast = jsonObject.getString("cast")
                            if (jsonObject.has("rating")) this.rating = jsonObject.getString("rating")
                            if (jsonObject.has("releasedate")) this.releaseDate = jsonObject.getString("releasedate")
                            if (jsonObject.has("duration")) this.duration = jsonObject.getString("duration")
                            if (jsonObject.has("movie_image")) this.movieImage = jsonObject.getString("movie_image")
                            if (jsonObject.has("genre")) this.genre = jsonObject.getString("genre")
                            if (jsonObject.has("cover_big")) this.coverBig = jsonObject.getString("cover_big")
                            if (jsonObject.has("actors")) this.actors = jsonObject.getString("actors")
                            if (jsonObject.has("youtube_trailer")) this.youtubeTrailer = jsonObject.getString("youtube_trailer")
                        }
                    }

                    // backdrop_path may come as an object, an array or a plain string
                    if (jsonObject.has("backdrop_path")) {
                        // Try as JSONObject first (nested format)
                        val backdropObj = jsonObject.optJSONObject("backdrop_path")
                        // In object form only the values are kept, in names() order:
                        // {"a":"x.jpg","b":"y.jpg"} gives "x.jpg,y.jpg", and an empty object gives
                        // an empty string.
                        if (backdropObj != null) {
                            val sb = StringBuilder()
                            val length = backdropObj.length()
                            if (length > 0) {
                                var counter = 0
                                while (true) {
                                    counter++
                                    // Each value of the object, comma-separated like the array form.
                                    sb.append(backdropObj.get(backdropObj.names()!!.getString(counter - 1)))
                                    // counter runs from 1 to length, and every value except the
                                    // last is followed by a comma.
                                    if (counter < length) sb.append(",")
                                    if (counter >= length) break
                                }
                            }
                            newSet.backdropPath = sb.toString()
                        } else {
                            // Try as JSONArray, joined with commas
                            val backdropArray = jsonObject.optJSONArray("backdrop_path")
                            // In array form, ["x.jpg","y.jpg","z.jpg"] becomes "x.jpg,y.jpg,z.jpg"
                            // with no trailing comma, and an empty array gives an empty string. A
                            // value that is neither an object nor an array is read with getString.
                            if (backdropArray != null) {
                                val sb = StringBuilder()
                                val length = backdropArray.length()
                                if (length > 0) {
                                    var counter = 0
                                    while (true) {
                                        val i2 = counter + 1
                                        if (counter == backdropArray.length() - 1) {
                                            sb.append(backdropArray.get(counter))
                                        } else {
                                            sb.append(backdropArray.get(counter))
                                            sb.append(",")
                                        }
                                        if (i2 >= length) break
                                        counter = i2
                                    }
                                }
                                newSet.backdropPath = sb.toString()
                            } else if (jsonObject.has("backdrop_path")) {
                                // Try as String
                                newSet.backdropPath = jsonObject.getString("backdrop_path")
                            }
                        }
                    }

                    newSets.add(newSet)
                }
                // Called once with the full list, so an empty array delivers an empty list.
                callBack.onStreamsLoaded(newSets, type)

            } catch (e: Exception) {
                callBack.onError(type)
            }
        } else {
            val raw = response.raw()
            if (raw.code == 301 || raw.code == 302) {
                val newUrl = raw.header("Location") ?: run {
                    // A redirect without a Location header cannot be followed, so it fails at
                    // once.
                    callBack.onError(type)
                    return
                }
                val newUrlSplit = (raw.request.url.resolve(newUrl)?.toString() ?: newUrl).split("/player_api.php")
                try {
                    val retrofit = RetrofitClient.createRetrofit(newUrlSplit[0])
                    val retrofitAPI = retrofit.create(PlayerApiService::class.java)

                    // Credentials come from the shared prefs, and missing prefs give empty
                    // strings.
                    val username = UserPrefs.prefs?.getString("username", "") ?: ""
                    val password = UserPrefs.prefs?.getString("password", "") ?: ""

                    // The retry always asks for action get_series and reports under the type
                    // get_series, whatever type this callback held.
                    val call = retrofitAPI.getAccountInfo(username, password, "get_series")
                    // The new callback handles the redirected response, so a further redirect
                    // repeats this step.
                    call?.enqueue(SeriesListCallback(callBack, "get_series"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    callBack.onError("get_series")
                }
            } else {
                callBack.onError(type)
            }
        }
    }

    /**
     * Network or conversion failures report onError with the same type.
     */
    override fun onFailure(call: Call<JsonArray>, t: Throwable) {
        callBack.onError(type)
    }
}
