/*
 * Stores combined emoji images on disk and keeps an index of them in Prefs. saveEvmeRio writes the
 * bitmap to filesDir/evmerio under a key made from the two code points. It then stores the entity
 * as JSON under that key and adds the key to the array at SAVE_LISTKEY. loadSavedList walks that
 * array through loadEntity, and getCachedFile copies an entity's file into filesDir.
 */
package app.evmerio

import android.graphics.Bitmap
import android.text.TextUtils
import app.util.BitmapUtils
import core.AppContext
import com.squareup.moshi.Moshi
import com.bratelio.sticker.moudle.maker.emoji.EvmeRio
import com.bratelio.sticker.moudle.maker.emoji.library.EvmeRioLibraryEntity
import logging.Logger
import prefs.Prefs
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object EvmeRioSaver {
    private const val TAG = "EvmeRioSaver"
    /**
     * Prefs key of the string array that holds every saved entity key.
     */
    private const val SAVE_LISTKEY = "EvmeRioSaveListKey"

    /**
     * Copies the file at evmeRioPath into filesDir under the same file name, and copies only when
     * no file of that name is there yet. An existing file is returned as is, even if the source
     * has since changed.
     */
    public fun getCachedFile(evmeRioLibraryEntity: EvmeRioLibraryEntity): File {
        val fPath = evmeRioLibraryEntity.evmeRioPath
        val f = File(fPath)
        val newDirectory = File(AppContext.get().filesDir, f.name)
        val targetExsit = newDirectory.exists()
        Logger.log(TAG, "targetExsit = ${targetExsit}")
        if (!targetExsit) {
            f.copyTo(newDirectory)
        }
        return newDirectory
    }

    public fun loadSavedList(): List<EvmeRioLibraryEntity> {
        val list = arrayListOf<EvmeRioLibraryEntity>()
        val keyList = Prefs.getInstance().getStringArray(SAVE_LISTKEY)
        // A missing or empty key list gives an empty list, and keys whose entity decodes to null
        // are dropped.
        if (keyList != null && keyList.isNotEmpty()) {
            for (key in keyList) {
                val entity = loadEntity(key)
                if (entity != null) {
                    list.add(entity)
                }
            }
        }
        return list.toList()
    }

    public fun loadEntity(key: String?): EvmeRioLibraryEntity? {
        if (TextUtils.isEmpty(key)) {
            return null
        }
        // Any throwable raised while reading or parsing is printed, and the result is then null.
        try {
            val save = Prefs.getInstance().getString(key)
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter(EvmeRioLibraryEntity::class.java)
            return adapter.fromJson(save)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    public fun saveEvmeRio(unicodeL: EvmeRio?, unicodeR: EvmeRio?, version: String?, resultBitmap: Bitmap?) {
        if (TextUtils.isEmpty(version)) {
            return
        }
        if (unicodeL == null || unicodeR == null || resultBitmap == null) {
            return
        }
        try {
            // For example, code points 1f600 and 2764 give the key "1f600_2764" and the file
            // "1f600_2764.webp".
            val key = "${unicodeL.emojiCodepoint}_${unicodeR.emojiCodepoint}"
            //检测是否已经保存过
            val exist = loadEntity(key)
            // An existing entry counts only while its file exists; otherwise the image is written
            // again and the entry is overwritten.
            if (exist != null) {
                val f = File(exist.evmeRioPath)
                if (f.exists()) {
                    return
                }
            }

            val fileName = "${key}.webp"
            val fp = File("${AppContext.get().filesDir}/evmerio/")
            if (!fp.exists()) {
                fp.mkdirs()
            }
            val dest = File(fp, fileName)

            val data = ByteArrayOutputStream()
            // The bitmap is compressed into memory first and then written to dest in one go,
            // replacing any file of that name.
            BitmapUtils.compressBitmap(resultBitmap, data, 100f)
            FileOutputStream(dest).use {
                it.write(data.toByteArray())
            }

            val destExists = dest.exists()
            Logger.log(TAG, "file exsit = ${destExists}")
            // The entity is recorded only if the file exists after the write. The check at the top
            // keeps version non-empty here.
            if (destExists) {
                val entity = EvmeRioLibraryEntity(
                    leftCode = unicodeL.emojiCodepoint,
                    rightCode = unicodeR.emojiCodepoint,
                    leftEmoji = unicodeL.emoji,
                    rightEmoji = unicodeR.emoji,
                    evmeRioUrl = version!!,
                    evmeRioPath = dest.absolutePath
                )
                Prefs.getInstance().putString(key, entity.toJson())
                Prefs.getInstance().addStringToArray(SAVE_LISTKEY, key)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
