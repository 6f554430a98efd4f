package app.ui.dialog

import app.callback.AppUtils
import java.util.concurrent.TimeUnit

/**
 * Builds Retrofit instances backed by the shared HTTP client configuration.
 */
object RetrofitClient {

    /**
     * Created once and attached to every client built here, so its level setting applies to all of
     * them.
     */
    private val loggingInterceptor = n.s0.a().also {
        it.b = n.s0.a.a_2.BODY
    }

    /**
     * Creates the [PlayerApiService] for [baseUrl], using the platform's
     * default certificate validation for "https" URLs.
     */
    fun createApiService(baseUrl: String?): PlayerApiService? {
        val okHttpClient = createHttpClient()

        val builder = p.z.b_2()
        // A null baseUrl is passed on as an empty string rather than rejected here.
        builder.a(baseUrl.orEmpty())
        builder.b = okHttpClient
        builder.d.add(p.e0.a.a(d.h.d.i_2()))
        val retrofit = builder.b()

        return retrofit.b(PlayerApiService::class.java)
    }

    /**
     * Returns a Retrofit instance for [baseUrl] with a Gson converter.
     */
    fun createRetrofit(
        baseUrl: String?
    ): p.z {
        val okHttpClient = createHttpClient()

        val builder = p.z.b_2()
        builder.a(baseUrl.orEmpty())
        builder.b = okHttpClient
        builder.d.add(p.e0.a.a(d.h.d.i_2()))
        return builder.b()
    }

    /**
     * Builds a new client on every call; nothing is cached between calls.
     */
    fun createHttpClient(): n.e0 {
        val builder = n.e0.a().apply {
            b(2, TimeUnit.MINUTES)
            d(2, TimeUnit.MINUTES)
            a(loggingInterceptor)
        }
        return n.e0(builder)
    }
}
