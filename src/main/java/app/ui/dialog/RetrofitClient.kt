package app.ui.dialog

import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.google.gson.Gson

/**
 * Builds Retrofit instances backed by the shared HTTP client configuration.
 */
object RetrofitClient {

    /**
     * Created once and attached to every client built here, so its level setting applies to all of
     * them.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().also {
        it.level = HttpLoggingInterceptor.Level.BODY
    }

    /**
     * Creates the [PlayerApiService] for [baseUrl], using the platform's
     * default certificate validation for "https" URLs.
     */
    @JvmStatic
    fun createApiService(baseUrl: String?): PlayerApiService? {
        val okHttpClient = createHttpClient()

        val builder = Retrofit.Builder()
        // A null baseUrl is passed on as an empty string rather than rejected here.
        builder.baseUrl(baseUrl.orEmpty())
        builder.client(okHttpClient)
        builder.addConverterFactory(GsonConverterFactory.create(Gson()))
        // Replies reach the main thread, as Retrofit hands them there on a device.
        builder.callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        val retrofit = builder.build()

        return retrofit.create(PlayerApiService::class.java)
    }

    /**
     * Returns a Retrofit instance for [baseUrl] with a Gson converter.
     */
    @JvmStatic
    fun createRetrofit(
        baseUrl: String?
    ): Retrofit {
        val okHttpClient = createHttpClient()

        val builder = Retrofit.Builder()
        builder.baseUrl(baseUrl.orEmpty())
        builder.client(okHttpClient)
        builder.addConverterFactory(GsonConverterFactory.create(Gson()))
        // Replies reach the main thread, as Retrofit hands them there on a device.
        builder.callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        return builder.build()
    }

    /**
     * Builds a new client on every call; nothing is cached between calls. Redirects are not
     * followed: every caller's callback handles 301/302 itself (it retries at the new address).
     */
    @JvmStatic
    fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder().apply {
            connectTimeout(2, TimeUnit.MINUTES)
            readTimeout(2, TimeUnit.MINUTES)
            addInterceptor(loggingInterceptor)
            followRedirects(false)
        }
        return builder.build()
    }
}
