/*
 * Builds animated brand preset stickers from WebP frames bundled in the app's assets and caches
 * them under filesDir. buildPresetFile has extractBrand unpack the shared pre.webp and the named
 * brand's WebP into frame folders. It puts the pre frames before the brand frames, encodes them
 * into one animated WebP and keeps it as brand_preset_<name>.webp. The first result also becomes
 * brand_preset_standard.webp. isSamePresetAs compares other files against that standard copy, and
 * addBrandPresetSticker appends the configured brand's preset to an animated sticker pack.
 */
package app.sticker6

import config.AppConfig
import core.AppContext
import logging.Logger
import service.ServiceLocator
import app.util.BitmapUtils
import app.util.StringUtils
import com.google.webp.libwebp
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

object BrandHelper {
    /**
     * Read from AppConfig once, when BrandHelper is first used; preloadBrands builds a preset for
     * each entry.
     */
    @JvmField
    val DEFAULT_BRAND_LIST: Array<String> =
        ServiceLocator.get(AppConfig::class.java).Constants_DEFAULT_BRAND_LIST()

    /**
     * Copies assets/brand/<fileName> into filesDir/brand and dumps its animation frames into a
     * folder named after the file without .webp, so pre.webp goes to filesDir/brand/pre. A
     * brand_preset_<fileName>.ok marker, created by ExtractDoneCallback when the dump finishes,
     * makes later calls return early. On an encoder error no marker is written, so the next call
     * extracts again. Any exception is logged and swallowed.
     */
    private fun extractBrand(fileName: String) {
        try {
            Logger.debug("brandHelper", "extract: start")
            val cache = "${AppContext.getContext().filesDir}/brand"
            val done = File(cache, "brand_preset_$fileName.ok")
            if (done.exists()) {
                Logger.debug("brandHelper", "extract:$fileName already")
                return
            }
            val cacheFile = File(cache, fileName)
            val cacheDir = File(cache)
            if (!cacheDir.exists()) cacheDir.mkdirs()
            if (!cacheFile.exists()) cacheFile.createNewFile()

            val inputStream = AppContext.getContext().assets.open("brand/$fileName")
            val buffer = ByteArray(inputStream.available())
            inputStream.use { input ->
                input.read(buffer)
            }
            FileOutputStream(cacheFile).use { output ->
                output.write(buffer)
            }

            BitmapUtils.ensureWebpLoaded()
            val extOutput = "$cache/${fileName.replace(".webp", "")}"
            val extDir = File(extOutput)
            if (!extDir.exists()) extDir.mkdirs()

            libwebp.WebPDumpAnim(
                cacheFile.absolutePath, "$extOutput/", ExtractDoneCallback(done)
            )

            Logger.debug("brandHelper", "extract:$fileName end")
        } catch (e: Throwable) {
            Logger.error("brandHelper", e)
        }
    }

    /**
     * Only onFinished acts: it creates the marker file passed in as ok.
     */
    private class ExtractDoneCallback(val ok: File) : libwebp.Callback {
        override fun onError(errorCode: Int) {
        }

        override fun onFinished() {
            ok.createNewFile()
        }

        override fun onProcess(current: Int, total: Int) {
        }

        override fun onStart() {
        }
    }

    /**
     * All progress and error events from encoding are ignored.
     */
    private class NoOpCallback : libwebp.Callback {
        override fun onError(errorCode: Int) {
        }

        override fun onFinished() {
        }

        override fun onProcess(current: Int, total: Int) {
        }

        override fun onStart() {
        }
    }

    /**
     * Synchronized on BrandHelper, so preloadBrands running in the background and direct
     * getPresetFile calls never build at the same time. Returns the cached preset when it already
     * exists. Otherwise it extracts, encodes and writes the preset; on any exception it deletes
     * the partial preset and returns null.
     */
    @Synchronized
    private fun buildPresetFile(fileName: String): File? {
        val cache = "${AppContext.getContext().filesDir}/brand"
        val presetFile = File(AppContext.getContext().filesDir, "brand_preset_$fileName.webp")
        try {
            if (presetFile.exists()) {
                return presetFile
            }
            val preInputCacheDir = "$cache/pre"
            val inputCache = "$cache/$fileName"
            val preInputCacheDirFile = File(preInputCacheDir)
            val inputCacheFile = File(inputCache)
            // Each source is extracted when its brand_extract_ marker is absent; for brand name x
            // the frames come from x.webp and land in filesDir/brand/x, the folder read into
            // inputCacheFile.
            val preInputExtractedFile = File(cache, "brand_extract_pre.ok")
            if (!preInputExtractedFile.exists()) {
                extractBrand("pre.webp")
            }
            val inputExtractedFile = File(cache, "brand_extract_$fileName.ok")
            if (!inputExtractedFile.exists()) {
                extractBrand("$fileName.webp")
            }
            val files = mutableListOf<String>()
            // A missing folder gives an empty list. Pre frames come first, and each group is
            // sorted by absolute path in plain string order, so frame_10 sorts before frame_2.
            val pres = (preInputCacheDirFile.listFiles() ?: arrayOf()).map { file -> file.absolutePath }.sortedWith(PathComparator())
            val inputs = (inputCacheFile.listFiles() ?: arrayOf()).map { file -> file.absolutePath }.sortedWith(ExtraPathComparator())
            files.addAll(pres)
            files.addAll(inputs)

            BitmapUtils.ensureWebpLoaded()
            // A null result from the encoder returns null without writing any file.
            val rawBytes = libwebp.WebPEncodeAnim(
                files.toTypedArray(), 7000, 512, 512, 50F, NoOpCallback()
            ) ?: return null

            FileOutputStream(presetFile).use { it.write(rawBytes) }

            // Written only once, from whichever preset is built first; isSamePresetAs compares
            // against this copy.
            val standardFile = File(AppContext.getContext().filesDir, "brand_preset_standard.webp")
            if (!standardFile.exists()) {
                FileOutputStream(standardFile).use { it.write(rawBytes) }
            }

            return presetFile
        } catch (e: Throwable) {
            try {
                presetFile.delete()
            } catch (ignore: Throwable) {
            }
        }
        return null
    }

    /**
     * Both comparators use plain String ordering.
     */
    class PathComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            return compareValues(o1, o2)
        }
    }

    class ExtraPathComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            return compareValues(o1, o2)
        }
    }

    /**
     * Builds or returns the preset for the brand name from AppConfig; null when building fails.
     */
    @JvmStatic
    fun getBrandFile(): File? {
        val brand: String = ServiceLocator.get(AppConfig::class.java).ConfigLoader_getBrandName()
        return getPresetFile(brand)
    }

    @JvmStatic
    fun getPresetFile(name: String): File? {
        return buildPresetFile(name)
    }

    @JvmStatic
    fun preloadBrands() {
        // Runs on a GlobalScope coroutine, so the caller returns at once; the builds run one after
        // another, each taking the same lock as getPresetFile.
        GlobalScope.launch(Dispatchers.Default) {
            DEFAULT_BRAND_LIST.forEach {
                buildPresetFile(it)
            }
        }
    }

    /**
     * Treats two files as the same preset when the 100-byte blocks read from offset 1000 match.
     * Returns false if the standard file is missing or any exception occurs. It is also false when
     * either read hits end of file, as for a file of 1000 bytes or fewer, where read returns -1.
     */
    @JvmStatic
    fun isSamePresetAs(targetPath: String): Boolean {
        try {
            val standard = File(AppContext.getContext().filesDir, "brand_preset_standard.webp")
            if (!standard.exists()) return false
            RandomAccessFile(standard, "r").use { s1 ->
                s1.seek(1000)
                val buffer = ByteArray(100)
                val sz = s1.read(buffer)
                if (sz <= 0) return false
                RandomAccessFile(targetPath, "r").use { s2 ->
                    s2.seek(1000)
                    val buffer2 = ByteArray(100)
                    val sz2 = s2.read(buffer2)
                    if (sz2 <= 0) return false

                    return buffer.contentEquals(buffer2)
                }
            }
        } catch (e: Throwable) {
            Logger.error("brandHelper", e)
        }

        return false
    }

    /**
     * Only animated packs with at most 29 stickers, none of whose file names contain brand_preset,
     * get the preset appended as one more sticker, so a pack of 29 grows to 30. Nothing is added
     * when the preset cannot be built.
     */
    @JvmStatic
    fun addBrandPresetSticker(pack: StickerPack) {
        if (!pack.isAnimatedStickerPack) return
        val list = pack.stickers
        if (list.size > 29) return
        for (s in list) {
            if (StringUtils.contains(s.imageFileName, "brand_preset"))
                return
        }

        val brandFile = getBrandFile() ?: return
        val item = Sticker(brandFile.name, emptyList())
        item.size = 100
        list.add(item)
        pack.stickers = list
    }
}
