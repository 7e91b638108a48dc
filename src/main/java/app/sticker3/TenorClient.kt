/*
 * Builds one Retrofit TenorApi instance on first use, over an HTTP client from HttpApiHelper whose
 * requests and responses are logged at body level to the debug log.
 */
package app.sticker3

import com.bratelio.sticker.http.HttpApiHelper
import logging.Logger
import prefs.Prefs
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object TenorClient {

    /**
     * Created once on first access, so the base URL setting is read only at that moment and later
     * changes to it do not reach this instance.
     */
    val service: TenorApi by lazy { createService() }

    private fun createService(): TenorApi {
        val builder = HttpApiHelper.buildClient(10000)
        val logging = HttpLoggingInterceptor { message -> logMessage(message) }
        logging.level = HttpLoggingInterceptor.Level.BODY
        builder.addInterceptor(logging)
        return Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TenorApi::class.java)
    }

    /**
     * Tenor's server, unless the setting "tenor_api_host" (Prefs, else the system property
     * stickerkit.tenor.host) names another one.
     */
    private fun baseUrl(): String {
        val host = Prefs.getInstance().getString("tenor_api_host", "")
        // ifEmpty makes an empty preference fall back to the system property, and only then to the
        // default host.
        return host.ifEmpty { System.getProperty("stickerkit.tenor.host", "https://tenor.googleapis.com") }
    }

    private fun logMessage(message: String) {
        Logger.debug("Tenor", message)
    }
}
