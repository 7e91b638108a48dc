/*
 * Declares the Retrofit call for Tenor's featured GIF list. A companion supplies default query
 * values from the device locale, app package and configured API key, and because they are getters
 * they are re-read on every call.
 */
package app.sticker3

import com.bratelio.sticker.pojo.TenorTrendingBean
import app.pelrimex.ConfigLoader
import core.AppContext
import retrofit2.http.GET
import retrofit2.http.Query
import service.ServiceLocator
import java.util.Locale

/**
 * Data layer for Tenor GIFs.
 */
interface TenorApi {

    /**
     * Retrofit leaves out query parameters passed as null, so pos and limit are sent only when the
     * caller gives them.
     */
    @GET("/v2/featured")
    suspend fun trending(
        @Query("key") key: String = TenorParams.apiKey,
        @Query("pos") pos: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("locale") locale: String? = TenorParams.locale,
        @Query("country") country: String? = TenorParams.country,
        @Query("client_key") clientKey: String? = TenorParams.packageName,
        @Query("media_filter") mediaFilter: String? = TenorParams.mediaFilter
    ): TenorTrendingBean

    companion object TenorParams {
        val packageName: String?
            get() = AppContext.getContext().packageName

        val country: String?
            get() = Locale.getDefault().country

        val locale: String?
            get() {
                // Gives language and country joined by an underscore, so en and US give en_US; a
                // missing language or country gives null and no locale is sent.
                if (Locale.getDefault().language.isNullOrBlank()) return null
                if (!Locale.getDefault().country.isNullOrBlank())
                    return Locale.getDefault().language + "_" + Locale.getDefault().country
                return null
            }

        val mediaFilter
            get() = "gif,nanogif"

        val apiKey: String
            get() = ServiceLocator.get(ConfigLoader::class.java).getTenorV2ApiKey()
    }
}
