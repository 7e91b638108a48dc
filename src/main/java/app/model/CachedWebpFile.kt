/*
 * Describes a webp file in app-private storage: the primary text is the file name with every
 * ".webp" removed, and the secondary text is its absolute path.
 */
package app.model

import core.AppContext
import java.io.File

internal class CachedWebpFile(private val fileName: String) : TextProvider() {
    override fun getPrimaryText(): String {
        return fileName.replace(".webp", "")
    }

    override fun getSecondaryText(): String {
        val context = AppContext.getContext()
        return File(context.filesDir, fileName).absolutePath
    }
}
