/*
 * Reads an app raw resource into memory and returns its bytes as Base64 text. The resource is
 * copied in 1 KB chunks into a byte buffer, then encoded in one step.
 */
package app.sticker.text

import android.util.Base64
import core.AppContext
import com.wastickerkit.stickerkit.R
import java.io.ByteArrayOutputStream
import java.io.File

object FontResourceHelper {
    private val fontIds: List<Int> by lazy {
        listOf(
            R.font.anton, R.font.black_and_white_picture, R.font.black_ops_one, R.font.bungee_shade,
            R.font.butcherman, R.font.cherry_bomb_one, R.font.chewy, R.font.freckle_face, R.font.fredericka_the_great,
            R.font.frijole, R.font.fruktur, R.font.knewave, R.font.lemonada, R.font.mountains_of_christmas,
            R.font.permanent_marker, R.font.piedra, R.font.ranchers, R.font.rye, R.font.spicy_rice, R.font.vt323
        )
    }
    private val fontDir: File by lazy {
        File(AppContext.getContext().filesDir, "font")
    }

    /**
     * NO_WRAP leaves out line breaks, so the result is a single line whose length is 4 times
     * ceil(n/3); a 1000-byte file gives 1336 characters. openRawResource throws if the id is not a
     * raw resource.
     */
    fun encodeRawToBase64(id: Int): String {
        val context = AppContext.getContext()
        val inputStream = context.resources.openRawResource(id)
        val outputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var line: Int
        // use closes the input stream even if a read throws.
        inputStream.use {
            // read returns the number of bytes it filled, which may be under 1024, so only that
            // many bytes are written; a return of -1 ends the loop.
            while (inputStream.read(buffer).also { line = it } != -1) {
                outputStream.write(buffer, 0, line)
            }
        }
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
    }
}
