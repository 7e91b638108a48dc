/*
 * Declares the app services that the crop and simple-maker screens call: abstract members that an
 * implementer supplies, plus default methods. Most defaults only forward a caller-facing name to
 * one abstract member. Some of them widen a parameter to nullable and replace null with an empty
 * string, a fallback fragment or a new process. A few defaults call no abstract member at all:
 * angle normalization, bitmap downscaling, and fixed answers for premium state and category.
 */
package router

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import java.io.File

/**
 * What the crop / simple-maker screens need from the app (implemented by MakerShareProvider and
 * registered in MainApplication). The callers' names are defaults onto the implementer's.
 */
interface ShareRouter {
    fun getImageOrientation(context: Context, originalUri: Uri): Int
    fun rotateBitmap(bitmap: Bitmap?, orientation: Int): Bitmap?
    fun copyImage(context: Context, origin: File): String
    fun getGalleryName(): String
    fun getClassificationKey(): String
    fun getTemplateName(): String
    fun getDismissKey(): String
    fun getPortalKey(): String
    fun getCameraFlag(): Int
    /**
     * The callback receives two untyped values, and pickMedia narrows them to a Uri and a Boolean.
     */
    fun startProcess(
        parcelable: Parcelable?,
        manager: FragmentManager?,
        lifecycleOwner: LifecycleOwner,
        portal: String,
        callback: (Any?, Any?) -> Unit,
    )
    fun getEditorType(): Int
    fun getSimpleMakerType(): Int
    fun isCropEnabled(): Boolean
    fun isSimpleEnterWithoutMedia(): Boolean
    fun getMaxSizeFor(type: Int): Int
    fun addToWa(
        activity: FragmentActivity,
        parentFragment: Fragment,
        currentFragment: Fragment,
        processParams: Parcelable,
        file: File,
        isAnimated: Boolean,
        fromClassification: String,
        openDiyPortal: String,
    )
    fun uploadSticker(
        sender: String?,
        imgUri: String,
        fromPortal: String,
        isPublic: Boolean,
        bgPath: String,
        shortUrl: String?,
        description: String?,
        category: List<String>?,
        isVideoType: Boolean,
    )
    fun addFlags(process: Parcelable, flags: Int)
    fun trackSimpleFinish(sender: Parcelable?)
    fun openVirtualSticker(
        sender: Parcelable?,
        context: Context,
        fragment: Fragment?,
        path: String,
        classification: String,
        portal: String,
        list: ArrayList<*>?,
        currentPosition: Int,
    )
    /**
     * openShareResult calls this when it is given no process.
     */
    fun createProcess(): Parcelable
    fun showSendQueue(parentFragmentManager: FragmentManager, shareImg: File, type: Int)

    // ---- the callers' names ----

    fun showShareDialog(manager: FragmentManager, file: File, type: Int) = showSendQueue(manager, file, type)

    fun saveSticker(context: Context, file: File): String = copyImage(context, file)

    fun publishSticker(
        sender: String?,
        imgUri: String,
        fromPortal: String,
        isPublic: Boolean,
        bgPath: String,
        shortUrl: String?,
        description: String?,
        category: List<String>?,
        isVideoType: Boolean,
    ) = uploadSticker(sender, imgUri, fromPortal, isPublic, bgPath, shortUrl, description, category, isVideoType)

    fun reportMakerFinish(process: Parcelable?) = trackSimpleFinish(process)

    fun openEditor(
        sender: Parcelable?,
        context: Context?,
        fragment: Fragment?,
        path: String,
        classification: String?,
        portal: String?,
        list: ArrayList<String>?,
        currentPosition: Int,
    ) {
        // Without a context nothing opens; a null classification or portal is passed on as an
        // empty string.
        if (context != null) {
            openVirtualSticker(sender, context, fragment, path, classification ?: "", portal ?: "", list, currentPosition)
        }
    }

    /**
     * The simple type comes from getSimpleMakerType and the video type below from getEditorType,
     * so the two names do not pair by wording.
     */
    fun simpleEditorType(): Int = getSimpleMakerType()

    fun videoEditorType(): Int = getEditorType()

    fun portalKey(): String = getPortalKey()

    fun classificationKey(): String = getClassificationKey()

    /**
     * The nullable return type only widens getGalleryName's non-null String; secondaryPortal does
     * the same with getTemplateName.
     */
    fun primaryPortal(): String? = getGalleryName()

    fun secondaryPortal(): String? = getTemplateName()

    fun readExifDegree(context: Context, uri: Uri): Int = getImageOrientation(context, uri)

    /** Any angle as 0..359. */
    fun normalizeDegree(degree: Int): Int = ((degree % 360) + 360) % 360

    /** The bitmap scaled down so that its longer side is at most maxSize (unchanged if already within). */
    fun limitSize(bitmap: Bitmap?, maxSize: Int): Bitmap? {
        // A null bitmap, or a maxSize of zero or less, returns the input as it is, so no limit
        // applies.
        if (bitmap == null || maxSize <= 0) return bitmap
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= maxSize) return bitmap
        // Both sides get the same factor, so the aspect ratio holds: for 4000x3000 with maxSize
        // 1000 the scale is 0.25, which gives 1000x750.
        val scale = maxSize.toFloat() / longer
        // The maxOf(1, …) guards keep a very thin side from truncating to 0, which
        // createScaledBitmap rejects: 5000x2 limited to 500 scales by 0.1 to 500x1 instead of
        // 500x0. A new bitmap is returned, and the input is not recycled here.
        return Bitmap.createScaledBitmap(
            bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true
        )
    }

    /**
     * A first value that is not a Uri arrives as null. The flag is true only when the second value
     * is Boolean true; null or any other type gives false.
     */
    fun pickMedia(
        process: Parcelable?,
        manager: FragmentManager?,
        lifecycleOwner: LifecycleOwner,
        portal: String,
        callback: (Uri?, Boolean) -> Unit,
    ) = startProcess(process, manager, lifecycleOwner, portal) { uri, isPick -> callback(uri as? Uri, isPick == true) }

    /**
     * isEnabled reports isSimpleEnterWithoutMedia, and isAvailable below reports isCropEnabled.
     */
    fun isEnabled(): Boolean = isSimpleEnterWithoutMedia()

    fun isAvailable(): Boolean = isCropEnabled()

    /** Pro is never granted here (billing answers unpaid). */
    fun isPremium(): Boolean = false

    /**
     * A fixed category, whatever the implementer returns elsewhere.
     */
    fun currentCategory(): String = "SimpleMaker"

    /** Records the maker category on the process. */
    fun bindProcess(process: Parcelable, category: String) {
        (process as? ModeHolder)?.setMode(category)
    }

    /** A maker process that records the maker category it runs in (ToolsMakerProcess). */
    interface ModeHolder {
        /**
         * bindProcess calls this only on processes that implement the interface; any other
         * Parcelable gets no category.
         */
        fun setMode(mode: String?)
    }

    /** After a result is made: hands it to the add-to-WhatsApp flow (downloadOnly: only saves the sticker). */
    fun openShareResult(
        activity: FragmentActivity,
        parentFragment: Fragment?,
        currentFragment: Fragment,
        process: Parcelable?,
        file: File,
        downloadOnly: Boolean,
        classification: String?,
        portal: String?,
    ) = addToWa(
        activity, parentFragment ?: currentFragment, currentFragment, process ?: createProcess(), file, downloadOnly,
        classification ?: "", portal ?: "",
    )
}
