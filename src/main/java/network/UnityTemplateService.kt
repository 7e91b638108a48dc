package network

import api.ApiClient
import okhttp3.ResponseBody
import java.io.InputStream

/**
 * The Unity editor's template download (AvatarTemplateLoader): the template's editor data, read as a stream on
 * the caller's (IO) thread.
 */
object UnityTemplateService {

    class Api {
        fun fetchTemplate(templateId: String): InputStream {
            val body: ResponseBody = kotlinx.coroutines.runBlocking {
                ApiClient.getService().downloadEditorData(templateId)
            }
            return body.byteStream()
        }
    }

    @JvmStatic
    fun getApi() = Api()
}

/** Reads a response stream whole as UTF-8 text and closes it. */
fun readResponseString(stream: InputStream): String = stream.use { String(it.readBytes(), Charsets.UTF_8) }
