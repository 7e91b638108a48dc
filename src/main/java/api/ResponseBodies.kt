package api

import okhttp3.ResponseBody

/** Reads a whole response body as text (UTF-8 unless the body says otherwise) and closes it. */
object ResponseBodies {
    @JvmStatic
    fun readString(body: ResponseBody): String = body.use { it.string() }
}
