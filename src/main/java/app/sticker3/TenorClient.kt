package app.sticker3

import com.bratelio.sticker.http.HttpApiHelper
import logging.Logger
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object TenorClient {

    /**
     * Built on first access. The default lazy mode is synchronized, so all callers share one
     * instance.
     */
    val service: TenorApi by lazy { createService() }

    private fun createService(): TenorApi {
        val builder = HttpApiHelper.buildClient(10000)
        val logging = HttpLoggingInterceptor { message -> logMessage(message) }
        logging.level = HttpLoggingInterceptor.Level.BODY
        // The interceptor must be added before build() to be part of the client. BODY level sends
        // full requests and responses to Logger.
        builder.addInterceptor(logging)
        return Retrofit.Builder()
            .baseUrl("https://tenor.googleapis.com")
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TenorApi::class.java)
    }

    private fun logMessage(message: String) {
        Logger.debug("Tenor", message)
    }
}
