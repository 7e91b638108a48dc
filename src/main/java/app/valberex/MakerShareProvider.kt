/*
 * Implements ShareRouter by forwarding image, upload and add-to-Wa requests to the sticker maker
 * helpers, and by returning fixed keys and type numbers. Process objects arrive as Parcelable and
 * are treated as ToolsMakerProcess. startProcess and addFlags use a safe cast and do nothing for
 * other types, while the make-more path, trackSimpleFinish and openVirtualSticker cast directly.
 * The add-to-Wa callback decides where the user goes after choosing make more. showSendQueue
 * chains a share dialog into a login prompt for signed-out users.
 */
package app.valberex

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.config.PelriMex
import app.pelrimex.ConfigLoader
import app.activity.DefaultListener
import app.activity.LoginPromptScene
import app.gallery.GalleryContentFragment
import app.kit.gallery.PortalStore
import app.mine.source.SendShareDialog
import app.share4.FunctionListFactory
import app.share4.ShareListProvider
import app.util.ViewUtils
import router.ShareRouter
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.maker.crop.simple.CropSimpleRepository
import com.bratelio.sticker.maker.crop.simple.SimpleMakerActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import crop.result.CropResultDialog
import crop.result.PackStore
import events.Analytics
import image2.ImageCopier
import image2.ImageUtils
import java.io.File
import sticker.addwa.AddWaHelper
import sticker.addwa.PublishHelper
import sticker.addwa.StickerAddCallback

class MakerShareProvider : ShareRouter {
    override fun getImageOrientation(context: Context, originalUri: Uri): Int {
        return ImageUtils.getUriOrientation(context, originalUri)
    }

    override fun rotateBitmap(bitmap: Bitmap?, orientation: Int): Bitmap? {
        return ImageUtils.rotateBitmap(bitmap, orientation)
    }

    override fun copyImage(context: Context, origin: File): String {
        return ImageCopier.copyImageToFiles(context, origin)
    }

    override fun getGalleryName(): String {
        return "NGallery"
    }

    override fun getClassificationKey(): String {
        return "classification"
    }

    override fun getTemplateName(): String {
        return "Template"
    }

    override fun getDismissKey(): String {
        return "send_share_dismiss_key"
    }

    override fun getPortalKey(): String {
        return "portal"
    }

    /**
     * This is the same value that the Camera branch of onMakeMore tests with process.hasFlags.
     */
    override fun getCameraFlag(): Int {
        return 256
    }

    /**
     * A null parcelable, or one that is not a ToolsMakerProcess, is ignored, and callback never
     * runs.
     */
    override fun startProcess(
        parcelable: Parcelable?,
        manager: FragmentManager?,
        lifecycleOwner: LifecycleOwner,
        portal: String,
        callback: (Any?, Any?) -> Unit,
        ) {
        (parcelable as? ToolsMakerProcess)?.start(manager, lifecycleOwner, portal, callback)
    }

    override fun getEditorType(): Int {
        return 2
    }

    override fun getSimpleMakerType(): Int {
        return 1
    }

    override fun isCropEnabled(): Boolean {
        return ConfigLoader.instance.isNgalleryAicropSwitch
    }

    override fun isSimpleEnterWithoutMedia():Boolean{
        return PelriMex.SIMPLE_MAKER_ENTER_WITHOUT_MEDIA.isOn
    }

    override fun getMaxSizeFor(type: Int): Int {
        return ImageUtils.getMaxSize(type)
    }

    override fun addToWa(
        activity: FragmentActivity,
        parentFragment: Fragment,
        currentFragment: Fragment,
        processParams: Parcelable,
        file: File,
        isAnimated: Boolean,
        fromClassification: String,
        openDiyPortal: String,
        ) {
        // Only onMakeMore, onDismiss and onClose act. onSuccess and onStart are empty.
        AddWaHelper.addStickerToWa(activity, file, isAnimated, object : StickerAddCallback {
            override fun onSuccess() {}

            override fun onStart() {}

            override fun onMakeMore() {
                Analytics.logEvent("EditorSave_MakeMore_Click")
                val process = processParams as ToolsMakerProcess
                // where "make more" leads depends on the portal the maker was opened from and the process flags
                when(openDiyPortal) {
                    "NGallery" -> {
                        // If flag 2 is set, the branch does nothing and control goes straight to
                        // the closing tail. Otherwise flag 4 is checked before flag 128, so a
                        // process with both flags only launches the gallery content. With neither
                        // flag, the gallery is reopened and the method returns without finishing
                        // the activity.
                        if (!process.hasFlags(2)) {
                            if (process.hasFlags(4)) {
                                GalleryContentFragment.launch()
                            } else if (process.hasFlags(128)) {
                                PortalStore.instance.setPendingPortal(
                                    PortalStore.Portal(
                                        "MakeMore"
                                    )
                                )
                            } else {
                                ToolsMakerProcess.CREATOR.create()
                                    .openGalleryFromActivity(activity, "MakeMore")
                                return
                            }
                        }
                    }
                    "VideoMaker" -> {
                        // Queues the MakeMore portal, then falls through to the tail below, which
                        // finishes the activity.
                        PortalStore.instance.setPendingPortal(PortalStore.Portal("MakeMore"))
                    }
                    "Camera" -> {
                        // Finishes the activity held in SimpleMakerActivity's static reference
                        // rather than activity itself. The tail below still finishes activity.
                        if (process.hasFlags(256)) {
                            if (activity is SimpleMakerActivity) {
                                SimpleMakerActivity.getActivityRef()?.get()?.finish()
                            }
                        }
                    }
                    "SimpleMaker" -> {
                        // With the enter-without-media switch on, the current SimpleMakerActivity
                        // is reloaded in place and nothing is closed. With the switch off, only a
                        // process carrying flag 2 goes on to close.
                        if (PelriMex.SIMPLE_MAKER_ENTER_WITHOUT_MEDIA.isOn) {
                            process.trackSimpleIfNeeded()
                            if (activity is SimpleMakerActivity) {
                                activity.reload(CropSimpleRepository.create(null, process, fromClassification, "MakeMore",true))
                            }
                            return
                        }
                        if(!process.hasFlags(2)){
                            return
                        }
                    }
                }

                // This tail is also reached for any portal not listed above. It stops if the
                // activity is no longer usable; otherwise it dismisses a CropResultDialog parent
                // before finishing the activity.
                if (ViewUtils.isContextInvalid(activity)) return
                if (parentFragment is CropResultDialog) {
                    parentFragment.dismissAllowingStateLoss()
                }
                activity.finish()
            }

            // Only a current fragment that is a DialogFragment is handed to PackStore, and
            // needRecreate is not read.
            override fun onDismiss(needRecreate: Boolean) {
                (currentFragment as? DialogFragment)?.let { PackStore.dismiss(it) }
            }

            override fun onClose() {
                activity.finish()
            }
        })
    }

    override fun uploadSticker(
        sender: String?,
        imgUri: String,
        fromPortal: String,
        isPublic: Boolean,
        bgPath: String,
        shortUrl: String?,
        description: String?,
        category: List<String>?,
        isVideoType: Boolean,
    ) {
        PublishHelper.uploadSticker(
            sender,
            imgUri,
            fromPortal,
            isPublic,
            bgPath,
            shortUrl,
            description,
            category,
            isVideoType
        )
    }

    /**
     * A process that is not a ToolsMakerProcess is ignored.
     */
    override fun addFlags(process: Parcelable, flags: Int) {
        (process as? ToolsMakerProcess)?.addFlags(flags)
    }

    /**
     * Without a sender, a fresh process is created just to record the finish.
     */
    override fun trackSimpleFinish(sender: Parcelable?) {
        ((sender ?: ToolsMakerProcess.CREATOR.create()) as ToolsMakerProcess).trackFinish("SimpleMaker")
    }
    override fun openVirtualSticker(
        sender: Parcelable?,
        context: Context, fragment: Fragment?,
        path: String,
        classification: String,
        portal: String,
        list: ArrayList<*>?,
        currentPosition: Int
    ) {
        // Uses the same fallback as trackSimpleFinish. The null argument fills a slot of
        // ToolsMakerProcess.openVirtualSticker that this router does not expose.
        val factory = sender ?: ToolsMakerProcess.CREATOR.create()
        (factory as ToolsMakerProcess).openVirtualSticker(
            context, fragment, path, null, classification, portal, list, currentPosition
        )
    }
    override fun createProcess(): Parcelable {
        return ToolsMakerProcess.CREATOR.create()
    }


    /**
     * A type of 1 selects the simple maker for both the share list and the login scene. Any other
     * value is treated as the video maker.
     */
    override fun showSendQueue(parentFragmentManager: FragmentManager, shareImg: File, type: Int) {
        val dialog = SendShareDialog.newSendInstance(
            if (type == 1) ShareListProvider.ShareType.SIMPLE_MAKER else ShareListProvider.ShareType.VIDEO_MAKER,
            FunctionListFactory.FunctionType.NONE,
            ""
        )
        dialog.setImageFile(shareImg)
        // The login prompt is shown only when the dialog invokes its share callback, not when the
        // dialog opens.
        dialog.setOnShareCallback {
            showLoginPrompt(parentFragmentManager, type)
        }
        dialog.show(parentFragmentManager, "sd_send_queue")
    }

    private fun showLoginPrompt(manager: FragmentManager, type: Int) {

        // The dialog appears only in the NOT_LOGIN state, and its listener is a DefaultListener
        // with no overrides.
        if (UserCenter.getInstance().loginState == UserCenter.LoginState.NOT_LOGIN) {
            UserCenter.showConfigLoginDialog(
                manager,
                if (type == 1) LoginPromptScene.SimpleDiyShare else LoginPromptScene.VideoDiyShare,

                if (type == 1) "SimpleMaker" else "VideoMaker",
                object : DefaultListener() {})
        }
    }
}
