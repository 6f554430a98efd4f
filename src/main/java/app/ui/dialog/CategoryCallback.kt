/*
 * Retrofit callback that hands a category list to a LoadListener, tagged with the requested type.
 * A successful response with a body goes straight to onCategoriesLoaded. A 301 or 302 redirect
 * rebuilds the client at the redirect's base address and re-sends the same request with a new
 * instance of this callback. Every other outcome reports onError.
 */
package app.ui.dialog

import app.callbacks.LoadListener
import app.data.UserPrefs
import com.zenvizo.xtreamproiptv.models.CategoryModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryCallback(
    private val listener: LoadListener?,
    private val type: String
) : Callback<ArrayList<CategoryModel>> {

    override fun onResponse(call: Call<ArrayList<CategoryModel>>, response: Response<ArrayList<CategoryModel>>) {
        if (response.isSuccessful && response.body() != null) {
            listener?.onCategoriesLoaded(response.body()!!, type)
            return
        }

        val responseCode = response.raw().code
        if (responseCode == 301 || responseCode == 302) {
            val serverUrl = response.raw().header("Location", null)
            if (serverUrl != null) {
                val finalUrl = (response.raw().request.url.resolve(serverUrl)?.toString() ?: serverUrl).split("/player_api.php").toTypedArray()[0]
                try {
                    val retrofitClient = RetrofitClient.createRetrofit(finalUrl)
                    val apiService = retrofitClient.create(PlayerApiService::class.java)
                    val username = UserPrefs.prefs?.getString("username", "") ?: ""
                    val password = UserPrefs.prefs?.getString("password", "") ?: ""
                    apiService.getCategories(username, password, type)?.enqueue(
                        CategoryCallback(listener, type)
                    )
                } catch (e1: Exception) {
                    listener?.onError(type)
                }
            } else {
                listener?.onError(type)
            }
        } else {
            listener?.onError(type)
        }
    }

    override fun onFailure(call: Call<ArrayList<CategoryModel>>, t: Throwable) {
        listener?.onError(type)
    }
}
