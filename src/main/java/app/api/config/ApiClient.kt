/*
 * Builds the Retrofit service with two OkHttp interceptors run in order: one adds the stored token
 * header, the other reroutes requests for the translation host. Each ApiClient builds its own
 * client.
 */
package app.api.config

import app.util.core.prefs.SpHelper
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of the app's server (getServerUrl(type)). Every request carries the
 * stored session token, unless the caller sends its own.
 */
class ApiClient(type: Int) {

    private val service: ApiService = Retrofit.Builder()
        .baseUrl(getServerUrl(type))
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            // Read per request, so a token stored after login applies to later calls.
            val token = SpHelper.getString("token")
            chain.proceed(
                if (token.isEmpty() || request.header("token") != null) request
                else request.newBuilder().header("token", token).build()
            )
        }.addInterceptor { chain ->
            // The translation API's absolute URLs go to the host the system property
            // app.translate.url sets, if any (runs and tests point it at the stand-in).
            val url = chain.request().url
            val host = System.getProperty("app.translate.url")?.toHttpUrlOrNull()
            // Only scheme, host and port are swapped; path and query stay.
            chain.proceed(if (host == null || url.host != "aip.baidubce.com") chain.request()
            else chain.request().newBuilder().url(url.newBuilder().scheme(host.scheme).host(host.host).port(host.port).build()).build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    fun createService(): ApiService = service
}
