/*
 * Declares the Retrofit HTTP calls, which work only through a Retrofit instance built with a base
 * URL and a converter that can produce the Gson and model types. Almost every call targets
 * player_api.php with username and password as query parameters, and the action value picks which
 * data comes back. Each method only builds a Call, which the caller must execute or enqueue.
 */
package app.ui.dialog

import com.zenvizo.xtreamproiptv.firebase.models.User
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.SingleEPGModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.models.UserAuthModelClass
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PlayerApiService {


    /**
     * Retrofit leaves out query parameters whose argument is null, so a null action or limit drops
     * that key from the URL.
     */
    @GET("player_api.php")
     fun getCategories(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?
    ): Call<ArrayList<CategoryModel>>?

    @GET("player_api.php")
     fun getAccountInfo(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?,
    ): Call<JsonArray>?

    @GET("player_api.php")
     fun getStreams(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?,
    ): Call<ArrayList<StreamDataModel>>?

    @GET("player_api.php")
     fun getUserAuth(
        @Query("username") username: String?,
        @Query("password") password: String?
    ): Call<UserAuthModelClass>?

    @GET("player_api.php")
     fun getEpgWithLimit(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?,
        @Query("stream_id") streamId: String?,
        @Query("limit") limit: Int?
    ): Call<SingleEPGModel?>?

    @GET("clients/YOUR_CLIENT_ID")
    fun getClientUser(
        @Query("key") deviceId: String?
    ): Call<User>?

    @GET("player_api.php")
     fun getShortEpg(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?,
        @Query("stream_id") streamId: String?
    ): Call<SingleEPGModel?>?

    @POST("player_api.php")
    @FormUrlEncoded
     fun postShortEpg(
        @Field("username") username: String?,
        @Field("password") password: String?,
        @Field("action") action: String?,
        @Field("stream_id") streamId: String?
    ): Call<SingleEPGModel?>?

    @GET("player_api.php")
     fun getSeriesInfo(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?,
        @Query("series_id") series_id: String?
    ): Call<JsonObject>?


    @GET("player_api.php")
     fun getVodInfo(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?,
        @Query("vod_id") vodId: String?
    ): Call<JsonObject>?

}
