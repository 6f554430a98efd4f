/*
 * Builds one detailed movie model from a VOD-info response and passes it to the LoadListener as a
 * one-element list tagged with type. The response's info object supplies the details, while the
 * model given at construction supplies identity and listing fields. backdrop_path is flattened to
 * one comma-joined string. A missing or malformed info object reports onError, and a 301 or 302
 * re-issues the same request at the redirected base with a new instance that carries the same
 * model, listener and type.
 */
package app.ui.dialog

import android.util.Log
import app.callbacks.LoadListener
import app.data.UserPrefs
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for get_vod_info: maps the "info" object onto a StreamDataModel and
 * keeps the listing values of the original model. Follows 301/302 redirects once per hop.
 */
class VodInfoCallback(
    val model: StreamDataModel,
    val callBack: LoadListener,
    val type: String
) : Callback<JsonObject> {

    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {
        // Non-2xx responses and empty bodies both go to the else branch below.
        if (response.isSuccessful && response.body() != null) {
            val gson = Gson()
            // Gson's tree is re-serialized so org.json can read it. A parse failure reports
            // onError and leaves jsonObject null, which skips the let block.
            val data = gson.toJson(response.body())
            var jsonObject: JSONObject? = null
            try {
                jsonObject = JSONObject(data)
            } catch (e: JSONException) {
                e.printStackTrace()
                callBack.onError(type)
            }
            jsonObject?.let {
                // A missing info key, or one whose value isn't an object, yields null and an
                // error.
                val infoBuilder = if (it.has("info")) it.optJSONObject("info") else null
                if (infoBuilder == null) {
                    callBack.onError(type)
                } else {
                    // This try catches only JSONException, such as a getString failure inside the
                    // manual fallback; a failure in Gson's own mapping is caught by the inner try.
                    try {
                        // Use fromJson to map to StreamDataModel directly
                        val jsonString = infoBuilder.toString()
                        val newSet = try {
                            gson.fromJson(jsonString, StreamDataModel::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Fallback to manual mapping if fromJson fails
                            StreamDataModel().apply {
                                // Keys are copied only when present, so absent ones keep the new
                                // model's defaults.
                                if (infoBuilder.has("genre")) this.genre = infoBuilder.getString("genre")
                                if (infoBuilder.has("description")) this.description = infoBuilder.getString("description")
                                if (infoBuilder.has("plot")) this.plot = infoBuilder.getString("plot")
                                if (infoBuilder.has("youtube_trailer")) this.youtubeTrailer = infoBuilder.getString("youtube_trailer")
                                if (infoBuilder.has("director")) this.director = infoBuilder.getString("director")
                                if (infoBuilder.has("plot")) this.plot = infoBuilder.getString("plot")
                                if (infoBuilder.has("cast")) this.cast = infoBuilder.getString("cast")
                                if (infoBuilder.has("rating")) this.rating = infoBuilder.getString("rating")
                                if (infoBuilder.has("releasedate")) this.releaseDate = infoBuilder.getString("releasedate")
                                if (infoBuilder.has("duration")) this.duration = infoBuilder.getString("duration")
                                if (infoBuilder.has("movie_image")) this.movieImage = infoBuilder.getString("movie_image")
                                if (infoBuilder.has("genre")) this.genre = infoBuilder.getString("genre")
                                if (infoBuilder.has("cover_big")) this.coverBig = infoBuilder.getString("cover_big")
                                if (infoBuilder.has("actors")) this.actors = infoBuilder.getString("actors")
                                if (infoBuilder.has("youtube_trailer")) this.youtubeTrailer = infoBuilder.getString("youtube_trailer")
                            }
                        }

                        // Carry over the listing values of the original model
                        newSet.streamType = "movie"
                        // These lines overwrite whatever info held, so the listing's num, added,
                        // category, name, icon, extension and stream id always win, and streamType
                        // is set to movie.
                        newSet.num = model.num
                        newSet.added = model.added
                        newSet.categoryId = model.categoryId
                        newSet.name = model.name
                        newSet.streamIcon = model.streamIcon
                        newSet.containerExtension = model.containerExtension
                        newSet.streamId = model.streamId

                        // Check if rating was lost (empty) and restore it from the original model
                        if (newSet.rating.isNullOrEmpty()) {
                            // Example: an info rating of "" with a listing rating of "7.5" gives
                            // 7.5, while a non-empty info rating is kept.
                            newSet.rating = model.rating
                        }

                        // backdrop_path may come as an object, an array or a plain string
                        try {
                            // Backdrop errors are printed and ignored, so the model is still
                            // delivered with whatever backdropPath it already had.
                            if (infoBuilder.has("backdrop_path")) {
                                // Try as JSONObject first (nested format)
                                val backdropObj = infoBuilder.optJSONObject("backdrop_path")
                                // In object form the values are joined in names() order:
                                // {"a":"x.jpg","b":"y.jpg"} gives "x.jpg,y.jpg", and an empty
                                // object sets an empty string.
                                if (backdropObj != null) {
                                    val sb = StringBuilder()
                                    val length = backdropObj.length()
                                    if (length > 0) {
                                        var counter = 0
                                        while (true) {
                                            counter++
                                            // Each value of the object, comma-separated like the array form.
                                            sb.append(backdropObj.get(backdropObj.names()!!.getString(counter - 1)))
                                            // counter runs from 1 to length, and every value
                                            // except the last gets a trailing comma.
                                            if (counter < length) sb.append(",")
                                            if (counter >= length) break
                                        }
                                    }
                                    newSet.backdropPath = sb.toString()
                                } else {
                                    // Try as JSONArray, joined with commas
                                    val backdropArray = infoBuilder.optJSONArray("backdrop_path")
                                    // In array form, ["x.jpg","y.jpg"] becomes "x.jpg,y.jpg" and
                                    // an empty array sets an empty string. A value that is neither
                                    // an object nor an array is read with getString.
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
                                    } else if (infoBuilder.has("backdrop_path")) {
                                        // Fall back to a plain string
                                        newSet.backdropPath = infoBuilder.getString("backdrop_path")
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        val data = ArrayList<StreamDataModel>()
                        data.add(newSet)
                        // The single model goes out as a one-element list to fit the list-based
                        // listener.
                        callBack.onStreamsLoaded(data, type)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        callBack.onError(type)
                    }
                }
            }
            // Runs for each successful non-empty response, including its error paths, and logs
            // null when parsing failed.
            Log.i("Commonapi", "json object$jsonObject")
        } else {
            val raw = response.raw()
            if (raw.code == 301 || raw.code == 302) {
                // No Location header means there is nothing to follow, so it fails immediately.
                val newUrl = raw.header("Location") ?: run {
                    callBack.onError(type)
                    return
                }
                val newUrlSplit = (raw.request.url.resolve(newUrl)?.toString() ?: newUrl).split("/player_api.php")
                try {
                    val retrofit = RetrofitClient.createRetrofit(newUrlSplit[0])
                    val retrofitAPI = retrofit.create(PlayerApiService::class.java)

                    // Credentials are read again from shared prefs, defaulting to empty strings.
                    val username = UserPrefs.prefs?.getString("username", "") ?: ""
                    val password = UserPrefs.prefs?.getString("password", "") ?: ""

                    // Uses the same action as the first request and the stream id of the original
                    // model.
                    val call = retrofitAPI.getVodInfo(
                        username, password, "get_vod_info", model.streamId
                    )
                    call?.enqueue(VodInfoCallback(model, callBack, type))
                } catch (e: Exception) {
                    // Errors while building the client or the call report onError; once enqueued,
                    // a call reports later through its own callback.
                    callBack.onError(type)
                }
            } else {
                callBack.onError(type)
            }
        }
    }

    /**
     * Transport or conversion failures print the throwable and report onError.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
        callBack.onError(type)
    }
}
