/*
 * Carries one run through the sticker makers from screen to screen. The same object is handed to
 * each screen it opens, under "process" or as a starter argument, and a Parcel round trip keeps
 * its flags, suffix, mode, source and extras. Callers set state through the chaining setters and
 * then call one open* route. Most routes reach their screen through launch, which finds a static
 * or companion starter by class and method name, so a screen that is absent from the app is only
 * logged. Factory is both the Parcelable creator and the source of fresh instances, none of them
 * shared.
 */
package com.bratelio.sticker.moudle.maker

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import app.sticker6.GifStickerHelper
import app.util.UuidUtils
import com.calrolin.common.utils.ThreadUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.kit.gallery.MakerEntryAction
import kotlinx.coroutines.launch
import androidx.fragment.app.DialogFragment
import events.Analytics
import mix.search.LandeVanState
import router.ShareRouter

/**
 * The maker router: one run through the sticker makers. It carries a flag word (1 result wanted,
 * 2, 4 gallery, 8 finish host, 64, 128, 256 camera, 1024, 4096), the portal suffix, mode and source
 * and an extras Bundle from screen to screen (as the "process" extra), and its open* methods start
 * the maker screens.
 */
class ToolsMakerProcess() : Parcelable, ShareRouter.ModeHolder {

    /**
     * A bit set built only by addFlags, because the setter is private. Factory can still assign it
     * when it unparcels a run.
     */
    var flags: Int = 0
        private set
    /**
     * Set by withSuffix (openSimpleMaker calls it too) and reported by trackFinish.
     */
    private var suffix: String? = null
    private var mode: String? = null
    private var source: String? = null
    /**
     * Never null: createFromParcel replaces a missing Bundle with an empty one.
     */
    private var extras: Bundle = Bundle()

    // ---- state ----

    fun addFlags(flag: Int): ToolsMakerProcess {
        // ORs bits in and never clears any. It returns this so calls can chain; for example,
        // create().addFlags(1).addFlags(4) leaves flags at 5.
        flags = flags or flag
        return this
    }

    /**
     * Every bit of flag must be set. With flags 5, hasFlags(4) is true but hasFlags(6) is false,
     * because 5 and 6 is 4. hasFlags(0) is always true.
     */
    fun hasFlags(flag: Int): Boolean = (flags and flag) == flag

    fun hasFlag(flag: Int): Boolean = hasFlags(flag)

    /**
     * Replaces any earlier suffix, null included.
     */
    fun withSuffix(suffix: String?): ToolsMakerProcess {
        this.suffix = suffix
        return this
    }

    /**
     * Implements ShareRouter.ModeHolder. A non-empty mode is what makes trackSimpleIfNeeded
     * report.
     */
    override fun setMode(mode: String?) {
        this.mode = mode
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun setSource(source: Int) {
        // Stored as its decimal string; for example, setSource(3) keeps "3".
        this.source = source.toString()
    }

    /**
     * Returns the live Bundle, so values put into it travel with the next Parcel write.
     */
    fun getExtras(): Bundle = extras

    // ---- tracking ----

    /** Reports one finished make from the given maker. */
    fun trackFinish(portal: String?) {
        // A null portal, suffix or mode is sent as an empty string, so the event always carries
        // all three keys.
        Analytics.logEvent(
            "Maker_Finish",
            mapOf(
                "portal" to (portal ?: ""),
                "suffix" to (suffix ?: ""),
                "mode" to (mode ?: ""),
            )
        )
    }

    /** Reports a simple-maker finish when this run came through a mode (gallery, camera...). */
    fun trackSimpleIfNeeded() {
        // Null and "" both skip reporting. Any other mode reports with portal "SimpleMaker".
        if (!mode.isNullOrEmpty()) {
            trackFinish("SimpleMaker")
        }
    }

    // ---- routes: tools ----

    fun openTextMaker(context: Context?, text: String?, portal: String) {
        // Each route returns quietly on a null context.
        context ?: return
        // launch matches the starter by name and argument count. Here that is four arguments
        // (context, text, portal, process), and a null text is allowed.
        launch("com.bratelio.sticker.moudle.maker.text.TextMakerActivity", "start", context, text, portal, this)
    }

    fun openEmotion(context: Context?, portal: String) {
        context ?: return
        launch("com.bratelio.sticker.moudle.maker.emotion.EmotionEditorActivity", "start", context, portal, this)
    }

    fun openMeme(context: Context?, portal: String) {
        context ?: return
        launch("com.bratelio.sticker.moudle.maker.meme.MEMEActivity", "start", context, portal, this)
    }

    fun openMask(context: Context?, portal: String) {
        context ?: return
        // The literal 1 is passed as given to the chooser's start, between portal and process.
        launch("com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity", "start", context, portal, 1, this)
    }

    fun openObtenia(context: Context?, portal: String) {
        context ?: return
        // Unlike the launch routes, this builds the Intent directly by class name and carries the
        // process as its "process" extra.
        val intent = android.content.Intent().setClassName(context, "com.bratelio.sticker.moudle.maker.obtenia.ObteniaListActivity")
        intent.putExtra("portal", portal)
        intent.putExtra("process", this)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is android.app.Activity) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The emoji-mix picker. */
    fun openEvmeRio(context: Context?, portal: String) {
        context ?: return
        launch("com.bratelio.sticker.moudle.maker.emoji.EvmeRioActivity", "start", context, portal, this)
    }

    fun openEmojiEditor(context: Context?, templateTag: String, portal: String) {
        context ?: return
        launch("com.bratelio.avatar.ui.editor.RensaLinActivity", "startEmojiMakerEditor", context, templateTag, portal, this)
    }

    fun openUnityEmoji(context: Context?, templateTag: String, portal: String) {
        context ?: return
        launch("com.bratelio.avatar.ui.editorUnity.AvatarUnityActivity", "launchEmojiMaker", context, templateTag, portal, this)
    }

    fun openLandeVan(context: Context?, from: Int) {
        context ?: return
        // Uses a fresh default LandeVanState. openLandeVanWithParams does not pass this process on
        // to that screen.
        openLandeVanWithParams(context, LandeVanState(), from)
    }

    fun openLandeVanWithParams(context: Context?, state: LandeVanState, from: Int) {
        context ?: return
        launch("com.bratelio.sticker.moudle.landeVan.LandeVanActivity", "start", context, state, from)
    }

    // ---- routes: gallery sheet ----

    fun openGalleryByManager(requestManager: FragmentManager?, portal: String) {
        requestManager ?: return
        // The sheet is created by reflection and cast to DialogFragment. This lookup has no catch,
        // so a missing class or a failed cast propagates to the caller.
        val sheet = Class.forName("app.gallery.GalleryContentFragment").getDeclaredConstructor().newInstance() as DialogFragment
        val args = Bundle()
        args.putString("portal", portal)
        // The sheet receives this process under "process", alongside the portal.
        args.putParcelable("process", this)
        sheet.arguments = args
        sheet.show(requestManager, "GalleryContentFragment")
    }

    fun openGalleryFromActivity(activity: FragmentActivity?, portal: String) {
        openGalleryByManager(activity?.supportFragmentManager, portal)
    }

    /** Opens the gallery sheet and hands the picked image (uri, taken-by-camera) to the callback. */
    fun start(manager: FragmentManager?, lifecycleOwner: LifecycleOwner, portal: String, callback: (Any?, Any?) -> Unit) {
        manager ?: return
        // The listener is registered before the sheet is shown, so no result is missed.
        // setFragmentResultListener replaces any earlier listener for this key and drops it when
        // lifecycleOwner is destroyed. A missing take-photo entry reads as false.
        manager.setFragmentResultListener("GalleryEditorFragment_request_key", lifecycleOwner) { _, bundle ->
            @Suppress("DEPRECATION")
            callback(bundle.getParcelable<Uri>("bundle_uri"), bundle.getBoolean("bundle_take_photo"))
        }
        openGalleryByManager(manager, portal)
    }

    // ---- routes: simple maker ----

    fun openSimpleMaker(context: Context?, portal: String, suffix: String?) {
        context ?: return
        // Mutates this process before launching, so the suffix travels with it and a later
        // trackFinish reports it.
        withSuffix(suffix)
        // The portal fills both the source slot and the portal slot, and the uri argument is null.
        launch(SIMPLE_MAKER, "launch", context, null, this, portal, portal, false)
    }

    fun openSimpleMaker(context: Context?, fragment: Fragment?, original: String, material: Material?, source: String, portal: String) {
        context ?: return
        // The path string is turned into a Uri with Uri.parse before it goes to the simple maker's
        // launch.
        launch(SIMPLE_MAKER, "launch", context, Uri.parse(original), this, source, portal, false)
    }

    fun openSimpleMakerWithUri(context: Context?, uri: Uri?, source: String, portal: String) {
        context ?: return
        launch(SIMPLE_MAKER, "launch", context, uri, this, source, portal, false)
    }

    // ---- routes: DIY maker ----

    /** Opens the DIY maker on a sticker object (online, virtual, mix, local or WhatsApp sticker). */
    fun openStickerEditor(context: Context?, fragment: Fragment?, sticker: Any?, classification: String?, portal: String, tags: List<String>?) {
        context ?: return
        // The trailing 0 fills the slot that openVirtualSticker fills with currentPosition.
        launch(RALMELIX, "launch", context, fragment, sticker, classification, portal, tags, this, 0)
    }

    fun openMaker(context: Context?, fragment: Fragment?, sticker: Any?, classification: String?, portal: String) {
        openStickerEditor(context, fragment, sticker, classification, portal, null)
    }

    /** Opens the DIY maker on an image path (file://, content:// or http), with an optional text style. */
    @JvmOverloads
    fun openMaterialSticker(
        context: Context?,
        fragment: Fragment?,
        path: String,
        material: Material?,
        classification: String?,
        portal: String,
        tags: List<String>? = null,
    ) {
        context ?: return
        // virtualSticker can return null, and the maker is launched with that null sticker.
        launch(RALMELIX, "launch", context, fragment, virtualSticker(path, material), classification, portal, tags, this, 0)
    }

    /**
     * start, startMaker, openEditor and startMake all forward unchanged to openMaterialSticker.
     * The last two cannot pass tags.
     */
    @JvmOverloads
    fun start(context: Context?, fragment: Fragment?, path: String, material: Material?, classification: String?, portal: String, tags: List<String>? = null) =
        openMaterialSticker(context, fragment, path, material, classification, portal, tags)

    @JvmOverloads
    fun startMaker(context: Context?, fragment: Fragment?, path: String, material: Material?, classification: String?, portal: String, tags: List<String>? = null) =
        openMaterialSticker(context, fragment, path, material, classification, portal, tags)

    fun openEditor(context: Context?, fragment: Fragment?, path: String, material: Material?, classification: String?, portal: String) =
        openMaterialSticker(context, fragment, path, material, classification, portal)

    fun startMake(context: Context?, fragment: Fragment?, path: String, material: Material?, classification: String?, portal: String) =
        openMaterialSticker(context, fragment, path, material, classification, portal)

    fun openVirtualSticker(
        context: Context?,
        fragment: Fragment?,
        path: String,
        material: Material?,
        classification: String?,
        portal: String,
        list: ArrayList<*>?,
        currentPosition: Int,
    ) {
        context ?: return
        // Each list item becomes its toString(); a null list gives null tags.
        val tags = list?.map { it.toString() }
        launch(RALMELIX, "launch", context, fragment, virtualSticker(path, material), classification, portal, tags, this, currentPosition)
    }

    // ---- routes: editor save ----

    @JvmOverloads
    fun openEditorSave(
        context: Context?,
        data: ArrayList<String>,
        tags: ArrayList<String>,
        templateIds: ArrayList<out String?>,
        classification: String,
        portal: String,
        bgId: String? = null,
        bgPath: String? = null,
        styleTid: String? = null,
    ) {
        context ?: return
        // Eleven arguments go to EditorSaveActivity.start in this order, with the process last.
        // launch needs a starter with exactly that count.
        launch("com.bratelio.sticker.moudle.maker.result.EditorSaveActivity", "start", context, data, tags, templateIds, classification, portal, bgId, bgPath, styleTid, this)
    }

    /** One made image into the save screen (gallery crop), with the text style it was made with. */
    fun openEditorSave(context: Context?, fragment: Fragment?, uri: String, portal: String, suffix: String, bgUri: Material?) {
        // Wraps the single uri in a one-item list, with empty tag and template-id lists, and calls
        // the list overload.
        openEditorSave(context, arrayListOf(uri), ArrayList(), ArrayList(), portal, suffix)
    }

    /** One web GIF (e.g. Tenor's) into the save screen, downloaded off the main thread into an animated WebP sticker file first. */
    fun openEditorSave(context: Context?, fragment: Fragment?, url: String, material: Material?, classification: String, portal: String, tags: ArrayList<String>?) {
        context ?: return
        // The download runs off the main thread, and the context stays referenced until it ends.
        ThreadUtils.runInBackground {
            // The file name comes from a random id; that bare name, not a path, becomes the save
            // screen's data item.
            val name = "sticker_" + UuidUtils.randomUuidNoDashes() + ".webp"
            if (GifStickerHelper.downloadGifAsSticker(url, name)) {
                // The UI step returns to the main thread. Null tags become an empty list, and
                // template ids stay empty.
                ThreadUtils.runOnMainThread { openEditorSave(context, arrayListOf(name), tags ?: ArrayList(), ArrayList(), classification, portal) }
            } else {
                // A failed download only logs: nothing opens and the caller is not told.
                Log.w("ToolsMakerProcess", "no image at $url")
            }
        }
    }

    /**
     * startProcess and onMakeFinished are synonyms that forward every argument to openEditorSave
     * unchanged.
     */
    fun startProcess(
        context: Context?, data: ArrayList<String>, tags: ArrayList<String>, templateIds: ArrayList<out String?>,
        classification: String, portal: String, bgId: String?, bgPath: String?, styleTid: String?,
    ) = openEditorSave(context, data, tags, templateIds, classification, portal, bgId, bgPath, styleTid)

    fun onMakeFinished(
        context: Context?, data: ArrayList<String>, tags: ArrayList<String>, templateIds: ArrayList<out String?>,
        classification: String, portal: String, bgId: String?, bgPath: String?, styleTid: String?,
    ) = openEditorSave(context, data, tags, templateIds, classification, portal, bgId, bgPath, styleTid)

    // ---- screens by name ----

    /**
     * Calls a screen's own static starter (Java static or Kotlin companion) by its names, so that this
     * router builds while a screen it opens is still out of the build; a screen not in the app is logged.
     */
    private fun launch(className: String, method: String, vararg args: Any?) {
        // Failures split three ways. A missing class or access error is logged and dropped. No
        // fitting starter is logged and dropped. An exception thrown inside the starter is logged
        // and then rethrown.
        try {
            val cls = Class.forName(className)
            // A static starter on the class itself, else one on its companion object (whatever its name).
            val holders = listOf<Any?>(null) + cls.fields.filter { it.type.enclosingClass == cls && java.lang.reflect.Modifier.isStatic(it.modifiers) }.map { it.get(null) }
            // holders begins with null, so a static starter on the class itself wins over a
            // companion. The other entries are public static fields whose type is nested in cls,
            // which is how a Kotlin companion instance is reached. For example, a screen with only
            // Companion.start(Context, String, ToolsMakerProcess) is missed in the null pass and
            // found on the companion.
            for (holder in holders) {
                // Matching uses name and parameter count only, not types. If two overloads share a
                // count, the one used is whichever Class.getMethods lists first. A wrong argument
                // type raises IllegalArgumentException from invoke, which neither catch below
                // handles.
                val starter = (holder?.javaClass ?: cls).methods.firstOrNull {
                    it.name == method && it.parameterCount == args.size && (holder != null || java.lang.reflect.Modifier.isStatic(it.modifiers))
                } ?: continue
                // holder is null for a static method and the companion instance otherwise. The
                // spread passes the vararg array as separate arguments.
                starter.invoke(holder, *args)
                return
            }
            // Reached when neither the class nor any holder fits. It is caught below and logged
            // with the expected arity, for example "X has no start/3".
            throw NoSuchElementException()
        } catch (e: ReflectiveOperationException) {
            // ClassNotFoundException, IllegalAccessException and InvocationTargetException all
            // land here. The log shows the underlying cause when there is one.
            Log.w("ToolsMakerProcess", "$className.$method: ${e.cause ?: e}")
            // Only an exception thrown inside the starter is rethrown, unwrapped. A crash in the
            // target screen therefore reaches the caller instead of passing as a missing screen.
            if (e is java.lang.reflect.InvocationTargetException) throw e.cause ?: e
        } catch (e: NoSuchElementException) {
            Log.w("ToolsMakerProcess", "$className has no $method/${args.size}")
        }
    }

    /** A VirtualSticker (an image path with an optional text style) for the DIY maker; null while that class is out. */
    private fun virtualSticker(path: String, material: Material?): Any? = try {
        // This needs a public constructor taking one String. setMaterial is looked up with the
        // exact Material parameter type and called only for a non-null material.
        val sticker = Class.forName("com.bratelio.sticker.pojo.VirtualSticker").getConstructor(String::class.java).newInstance(path)
        if (material != null) sticker.javaClass.getMethod("setMaterial", Material::class.java).invoke(sticker, material)
        sticker
    } catch (e: ReflectiveOperationException) {
        Log.w("ToolsMakerProcess", "VirtualSticker: $e")
        // On any reflective failure the result is null, and openMaterialSticker and
        // openVirtualSticker still launch the maker with it.
        null
    }

    // ---- Parcelable ----

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        // The order flags, suffix, mode, source, extras must match Factory.createFromParcel.
        dest.writeInt(flags)
        dest.writeString(suffix)
        dest.writeString(mode)
        dest.writeString(source)
        dest.writeBundle(extras)
    }

    /**
     * Extras are omitted, so two runs that differ only in their Bundle print the same.
     */
    override fun toString(): String = "ToolsMakerProcess(flags=$flags, suffix=$suffix, mode=$mode, source=$source)"

    /** The Parcelable creator, also the factory of new runs. */
    object Factory : Parcelable.Creator<ToolsMakerProcess> {
        override fun createFromParcel(parcel: Parcel): ToolsMakerProcess {
            val p = ToolsMakerProcess()
            // Because Factory is nested in the class, it can use the private flags setter and the
            // private fields, which it restores in write order.
            p.flags = parcel.readInt()
            p.suffix = parcel.readString()
            p.mode = parcel.readString()
            p.source = parcel.readString()
            // Passing this class loader lets the Bundle rebuild Parcelable values of app classes.
            // A null Bundle becomes a new empty one.
            p.extras = parcel.readBundle(ToolsMakerProcess::class.java.classLoader) ?: Bundle()
            return p
        }

        override fun newArray(size: Int): Array<ToolsMakerProcess?> = arrayOfNulls(size)

        /**
         * create, createDefault, instance, getInstance and newInstance are synonyms: each call
         * returns a new empty process.
         */
        fun create(): ToolsMakerProcess = ToolsMakerProcess()

        fun createDefault(): ToolsMakerProcess = ToolsMakerProcess()

        fun instance(): ToolsMakerProcess = ToolsMakerProcess()

        fun getInstance(): ToolsMakerProcess = ToolsMakerProcess()

        fun newInstance(): ToolsMakerProcess = ToolsMakerProcess()

        /** Opens the maker tool a tag names (text, meme, mask, emotion, obtenia, emoji...); false if it names none. */
        fun openRecommended(context: Context?, tagName: String?, portal: String): Boolean {
            // A null context returns false before any lookup.
            context ?: return false
            val p = create()
            // Lowercasing makes the match case-insensitive; for example, "MixSticker" opens
            // LandeVan with from 4. A null tag falls through to else.
            when (tagName?.lowercase()) {
                "text" -> p.openTextMaker(context, null, portal)
                "meme" -> p.openMeme(context, portal)
                "mask" -> p.openMask(context, portal)
                "emotion" -> p.openEmotion(context, portal)
                "obtenia" -> p.openObtenia(context, portal)
                "emoji" -> p.openEmojiEditor(context, "", portal)
                "emojiunity" -> p.openUnityEmoji(context, "", portal)
                "mixsticker" -> p.openLandeVan(context, 4)
                else -> return false
            }
            // true means a route was called, not that a screen opened, since launch only logs when
            // its target is absent.
            return true
        }
    }

    companion object {
        @JvmField
        val CREATOR = Factory

        /**
         * These class names are used by launch for the simple-maker routes and the DIY-maker
         * routes.
         */
        private const val SIMPLE_MAKER = "com.bratelio.sticker.maker.crop.simple.SimpleMakerActivity"
        private const val RALMELIX = "com.bratelio.sticker.moudle.maker.anim.RalmeLixActivity"

        /**
         * Like Factory's, these static factories each return a new process.
         */
        @JvmStatic
        fun create(): ToolsMakerProcess = ToolsMakerProcess()

        @JvmStatic
        fun createDefault(): ToolsMakerProcess = ToolsMakerProcess()

        @JvmStatic
        fun get(): ToolsMakerProcess = ToolsMakerProcess()

        /** A new process (Kotlin reads it as a property). */
        val instance: ToolsMakerProcess
            /**
             * JvmName keeps this getter from clashing with getInstance() on the JVM. Java calls it
             * newProcess(), and each read builds a new object.
             */
            @JvmName("newProcess") get() = ToolsMakerProcess()

        @JvmStatic
        fun getInstance(): ToolsMakerProcess = ToolsMakerProcess()

        /** A make link ("m"): the maker flow, as the Make tab's create-sticker entry opens it (on the main thread). */
        @JvmStatic
        fun start(context: Context?, uri: Uri?, channel: String?) {
            // Only a FragmentActivity has the lifecycleScope used here. Any other context, null
            // included, returns silently.
            val activity = context as? FragmentActivity ?: return
            // The coroutine lives in the activity's lifecycleScope, so it is cancelled when the
            // activity is destroyed. The scope itself is handed to runSuspend.
            activity.lifecycleScope.launch { MakerEntryAction.runSuspend(this, activity) }
        }
    }
}
