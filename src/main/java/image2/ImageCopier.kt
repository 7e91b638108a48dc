/*
 * Copies a file into context.filesDir under a new ID-generated name ending in .webp and returns
 * only that name; the bytes are moved with FileChannel.transferFrom.
 */
package image2

import android.content.Context
import core.AppContainer
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel

object ImageCopier {
    fun copyImageToFiles(context: Context, origin: File): String {
        val fileName = AppContainer.getInstance().getIdGenerator().nextId() + ".webp"
        val destDir = context.filesDir.path
        val destDirFile = File(destDir)
        if (!destDirFile.exists()) {
            destDirFile.mkdirs()
        }
        val srcFile = File(origin.absolutePath)
        val destFile = File(destDir, fileName)
        val src: FileChannel = FileInputStream(srcFile).channel
        // If opening the destination fails, the already opened source channel is closed before
        // rethrowing.
        val dst: FileChannel = try {
            FileOutputStream(destFile).channel
        } catch (t: Throwable) {
            src.close()
            throw t
        }
        // A failed transfer deletes the partial destination file before rethrowing; both channels
        // close in finally either way.
        try {
            dst.transferFrom(src, 0, src.size())
        } catch (t: Throwable) {
            t.printStackTrace()
            destFile.delete()
            throw t
        } finally {
            src.close()
            dst.close()
        }
        return fileName
    }
}
