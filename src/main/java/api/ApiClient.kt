/*
 * Builds the avatar template Retrofit service lazily and rebuilds it when the configured API host
 * changes. Each getService call therefore returns a service for the host configured at that
 * moment. The method is synchronized, and the cached service and the host it was built for are
 * read and written only inside it. Connect and read timeouts come from the same http_apis_conf, in
 * milliseconds.
 */
package api

import app.pelrimex.ConfigLoader
import com.bratelio.avatar.data.Template
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

/**
 * The avatar editor's API (Retrofit), at the API host of the settings (ConfigLoader's http_apis_conf: the
 * "super_api_host" setting, else -Dstickerkit.api.host, else the remote host).
 */
object ApiClient {

    interface AvatarService {
        @GET("r/a/templates/{id}")
        suspend fun getTemplate(@Path("id") id: String): Template

        @GET("r/a/templates/{id}/editor")
        suspend fun downloadEditorData(@Path("id") id: String): ResponseBody

        @GET("r/a/templates")
        suspend fun getTemplates(
            @Query("tag") tag: String,
            @Query("limit") limit: Int,
            @Query("after") after: String?
        ): List<Template>
    }

    private var host: String? = null
    private var service: AvatarService? = null

    @JvmStatic
    @Synchronized
    fun getService(): AvatarService {
        val current = ConfigLoader.getInstance().httpApisConf.host
        // A host change takes effect on the next call; the timeouts are read only when rebuilding,
        // so a timeout change alone does not rebuild.
        if (service == null || current != host) {
            val conf = ConfigLoader.getInstance().httpApisConf
            val client = OkHttpClient.Builder()
                .connectTimeout(conf.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(conf.timeout, TimeUnit.MILLISECONDS)
                .build()
            service = Retrofit.Builder()
                .baseUrl(current.trimEnd('/') + "/")
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
                .create(AvatarService::class.java)
            host = current
        }
        return service!!
    }
}
