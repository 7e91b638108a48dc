/*
 * Shows a finished sticker image and offers two actions: add it to WhatsApp or download it, and
 * share it. Both actions go through requireLoginThen, which demands a login only while the public
 * switch is on. Each action then calls resolveResultFile, which copies the image into the app's
 * files directory and remembers that copy in lastResult. When the copy is new and the switch is
 * on, publishResult uploads it. Arguments must come from newInstance, because onViewCreated reads
 * them before it wires the controls. Each dialog the fragment shows is reported to
 * RalmeLixResultDialog.FACTORY.
 */
package quadatix

import com.bumptech.glide.load.engine.DiskCacheStrategy

import sticker.addwa.AddWaHelper2
import sticker.addwa.PublishHelper
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import callbacks2.AdLoadCallback
import com.bumptech.glide.Glide
import com.calrolin.common.utils.DensityUtils
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.maker.crop.simple.SimpleMakerActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.extensions.intDpToPx
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.viewBinding
import app.activity.DefaultListener
import core.AppContext
import app.binding.DialogRalmeLixResultBinding
import events.Analytics
import events.EventParams
import app.util.FileUtils
import app.gallery.GalleryContentFragment
import image2.ImageCopier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.kit.gallery.PortalStore
import app.share2.ShareToFriendDialog
import app.share4.ShareListProvider
import share.ShareInfo
import model.SharePageData
import share.ShareHeader
import app.util.ViewUtils
import app.sticker6.StickerWhitelistChecker
import java.io.File

/**
 * Result page hosted inside a RalmeLixResultDialog; it keeps per-instance state about the last
 * copy and the last upload.
 */
class RalmeLixResultFragment: BaseFragment() {
    companion object {
        /**
         * The bundle keys written here must match the keys read in onViewCreated; uri, portal and
         * classification are required there, and process is optional.
         */
        fun newInstance(
            uri: Uri,
            portal: String,
            classification: String,
            process: ToolsMakerProcess,
        ): RalmeLixResultFragment {
            val fragment = RalmeLixResultFragment()
            val bundle = Bundle()
            bundle.putParcelable("bundle_uri", uri)
            bundle.putString("portal", portal)
            bundle.putString("classification", classification)
            bundle.putParcelable("process", process)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val binding by viewBinding(DialogRalmeLixResultBinding::bind)
    private lateinit var fromPortal: String
    private lateinit var fromClassification: String
    /**
     * MD5 of the file most recently passed to uploadSticker; it stays null until the first upload.
     */
    private var publishedMd5: String? = null
    /**
     * Holds the source URI string, the copied file name relative to filesDir, and a reuse flag;
     * the stored value always carries false in the flag.
     */
    private var lastResult: Triple<String, String, Boolean>? = null
    private lateinit var process: ToolsMakerProcess

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return DialogRalmeLixResultBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = requireArguments()
        // requireNotNull throws IllegalArgumentException when the fragment was not created through
        // newInstance.
        val resultUri = requireNotNull(args.getParcelable<Uri>("bundle_uri"))
        fromPortal = requireNotNull(args.getString("portal"))
        fromClassification = requireNotNull(args.getString("classification"))

        // Without a stored process, a fresh one from create() is used, so the flag checks in
        // routeByPortal read that default.
        process = args.getParcelable("process") ?: ToolsMakerProcess.create()
        setupControls()
        setupSaveButton(resultUri)
        loadPreview(resultUri)
        Analytics.logEvent("EditorSave_Open", EventParams.builder.withPortal(fromPortal))
    }

    private fun setupControls() {
        binding.closeView.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // Public switch, selected by default
        binding.publishSwitch.isSelected = true
        binding.publishSwitch.setOnClickListener {
            // The selected state is the switch's only state; the login gate and both publish
            // checks read it at click time.
            binding.publishSwitch.isSelected = !binding.publishSwitch.isSelected
            val switchState = if (binding.publishSwitch.isSelected) "On" else "Off"
            Analytics.logEvent("EditorSave_Public_Switch", mapOf("portal" to switchState))
        }
    }

    private fun setupSaveButton(resultUri: Uri) {
        // The button's icon, label and click listener are set only after hasWhatsApp finishes on
        // the IO dispatcher, so an early tap finds no listener.
        lifecycleScope.launch {
            val whatsAppInstalled = hasWhatsApp()
            binding.bottomDownloadView.setIconDrawable(
                if (whatsAppInstalled) R.drawable.wa_icon else R.drawable.icon_sticker_result_download,
                intDpToPx(24),
                intDpToPx(24),
                ColorStateList.valueOf(Color.WHITE),
            )
            binding.bottomDownloadView.text = getString(
                if (whatsAppInstalled) R.string.add_to_whatsapp else R.string.download_action
            )
            binding.bottomDownloadView.setOnClickListener {
                if (it.isFullyVisible()) return@setOnClickListener
                if (whatsAppInstalled) {
                    Analytics.logClick("EditorSave_AddWA_Click")
                } else {
                    Analytics.logClick("EditorSave_Download_Click")
                }
                // Passing the switch state means a private save never asks the user to log in.
                requireLoginThen(binding.publishSwitch.isSelected) {
                    onResultUri(resultUri)
                }
            }
        }
        binding.bottomShareView.setOnClickListener {
            if (it.isFullyVisible()) return@setOnClickListener
            Analytics.logClick("EditorSave_Share_Click")
            requireLoginThen(binding.publishSwitch.isSelected) {
                shareResult(resultUri)
            }
        }
    }

    private fun loadPreview(resultUri: Uri) {
        // Both caches are skipped, so Glide reads the file behind the URI again instead of serving
        // an earlier image stored under the same URI.
        Glide.with(this)
            .load(resultUri)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(binding.imageView)
    }

    private fun onResultUri(resultUri: Uri) {
        // isCache is true only when an earlier click already copied this same URI; in that case
        // nothing is published again.
        val (_, newPath, isCache) = resolveResultFile(resultUri)
        if (!isCache && binding.publishSwitch.isSelected) {
            publishResult(resultUri, newPath)
        }
        Analytics.logEvent(
            "EditorSave_Complete", EventParams.builder.withPortal(fromPortal).put(
                "public",
                if (binding.publishSwitch.isSelected) "On" else "Off"
            )
        )
        // The add dialog is shown inside a coroutine because hasWhatsApp suspends. The factory
        // is told the result is shown right after showDialog is called.
        lifecycleScope.launch {
            // The file path is built from the copy in filesDir, not from the source URI; the
            // fourth argument is the inverse of the WhatsApp check.
            AddWaHelper2.showAddWaDialog(
                requireActivity(),
                File(requireContext().filesDir, newPath),
                -1,
                !hasWhatsApp(),
                callback = object : AdLoadCallback {
                    override fun onStart() = Unit

                    override fun onSuccess() = Unit

                    // On failure the flow moves to the next screen chosen by the entry portal.
                    override fun onFailed() {
                        routeByPortal()
                    }

                    override fun onDismiss() {
                        RalmeLixResultDialog.FACTORY.onResultDismissed(this@RalmeLixResultFragment)
                    }
                })
            RalmeLixResultDialog.FACTORY.onResultShown(this@RalmeLixResultFragment)
        }
    }

    /**
     * Follows the same resolve-and-publish steps as onResultUri, but opens the share sheet and
     * logs no completion event.
     */
    private fun shareResult(resultUri: Uri) {
        val (_, newPath, isCache) = resolveResultFile(resultUri)
        if (!isCache && binding.publishSwitch.isSelected) {
            publishResult(resultUri, newPath)
        }
        shareFile(File(requireContext().filesDir, newPath))
    }

    /**
     * Picks the follow-up screen from fromPortal and the process flags, then closes this dialog
     * and its activity. Portals not listed, and the empty branches, only close.
     */
    private fun routeByPortal() {
        Log.w("RalmeLixResultFragment", "fromPortal = $fromPortal fromClassification = $fromClassification")
        when (fromPortal) {
            "NGallery" -> {
                // Flag 256 finishes SimpleMakerActivity through its weak reference, if one is
                // still held.
                if (process.hasFlags(256)) {
                    SimpleMakerActivity.getActivityRef()?.get()?.finish()
                }
                // The order matters: flag 2 wins over 4, and 4 wins over 128. For example, a
                // process with flags 2 and 4 opens nothing.
                if (process.hasFlags(2)) {
                    // nothing to open, only close this page
                } else if (process.hasFlags(4)) {
                    GalleryContentFragment.launch()
                } else if (process.hasFlags(128)) {
                    PortalStore.instance.setPendingPortal(
                        PortalStore.Portal("MakeMore")
                    )
                } else {
                    val createdProcess = ToolsMakerProcess.create().addFlags(8)
                    createdProcess.openGalleryFromActivity(
                        activity, "MakeMore"
                    )
                    // Returning here skips the close block below, so this page and its activity
                    // stay open behind the gallery.
                    return
                }
            }

            "Gallery" -> {}
            "Make" -> {}
            "Text" -> {
                context?.let {
                    ToolsMakerProcess.create().openTextMaker(it, null, "MakeMore")
                }
            }
            "Mask" -> {
                context?.let {
                    ToolsMakerProcess.create().openMask(it, "MakeMore")
                }
            }
            "Meme" -> {
                context?.let {
                    ToolsMakerProcess.create().openMeme(it, "MakeMore")
                }
            }
            "Camera" -> {
                if (process.hasFlags(256)) {
                    SimpleMakerActivity.getActivityRef()?.get()?.finish()
                }
            }
            "Emotion" -> {
                context?.let {
                    ToolsMakerProcess.create().openEmotion(it, "MakeMore")
                }
            }
            "Obtenia" -> {
                activity?.let { ToolsMakerProcess.create().openObtenia(it, "MakeMore") }
            }
            "DIY" -> {

            }
            "PE" ->{

            }
        }
        // Closing is skipped when the activity is already invalid, which avoids acting on a
        // finishing or detached host.
        if (!ViewUtils.isContextInvalid(activity)) {
            (parentFragment as? RalmeLixResultDialog)?.dismissAllowingStateLoss()
            activity?.finish()
        }
    }

    /**
     * The share sheet receives the local copy and an empty OnlineSticker.
     */
    private fun shareFile(file: File) {
        ShareToFriendDialog.create(
            SharePageData(
                ShareHeader(getString(R.string.share_sticker_to), false, false, ""),
                ShareInfo("EditorSave", "Share"),
                "",
                ShareListProvider().getShareItems(ShareListProvider.ShareType.SD_SHARE),
                OnlineSticker(),
                file,
                true,
                null,
                null,
            )
        ).apply {
            // The factory is notified inside apply, before show is called.
            RalmeLixResultDialog.FACTORY.onResultShown(this@RalmeLixResultFragment)
        }.show(parentFragmentManager, "sd_send_queue")
    }

    /**
     * Anonymous sessions count as logged in, just as normal ones do.
     */
    private fun isLoggedIn(): Boolean =
        UserCenter.getInstance().loginState == UserCenter.LoginState.LOGIN_NORMAL ||
                UserCenter.getInstance().loginState == UserCenter.LoginState.LOGIN_ANONYMOUS

    /**
     * Returns true if any one of the three package checks passes; these checks run off the main
     * thread.
     */
    private suspend fun hasWhatsApp() = withContext(Dispatchers.IO) {
        StickerWhitelistChecker.isWhatsAppEnabled(AppContext.get().packageManager) ||
                StickerWhitelistChecker.isW4bEnabled(AppContext.get().packageManager) ||
                StickerWhitelistChecker.isGbWhatsAppAvailable(AppContext.get().packageManager)
    }

    /**
     * Runs the action at once when no login is needed. Otherwise it shows the login dialog and
     * runs the action from its callbacks.
     */
    private fun requireLoginThen(needLogin: Boolean, action: () -> Unit) {
        if (!needLogin || isLoggedIn()) {
            action()
            return
        }
        UserCenter.showLoginDialog(
            parentFragmentManager, 2, "EditorSave", object : DefaultListener() {
                override fun onTypeSelected(type: String) {}

                // An enabled state of true runs the action.
                override fun onEnabledChanged(b: Boolean) {
                    if (b) action()
                }

                override fun onCountChanged(count: Int) {
                    // A count of 2 runs the action as is. A count of 3 turns the public switch off
                    // first, so the action saves without publishing. Any other count does nothing.
                    when (count) {
                        2 -> action()
                        3 -> {
                            binding.publishSwitch.isSelected = false
                            action()
                        }
                    }
                }
            }
        )
    }

    /**
     * Reuses the earlier copy only when the URI string matches and both the source file and the
     * copy still exist. For example, a second tap with the same URI returns (uri, name, true)
     * without copying. Anything else makes a new copy.
     */
    private fun resolveResultFile(resultUri: Uri): Triple<String, String, Boolean> {
        val lastSnapshot = lastResult
        if (lastSnapshot != null) {
            val lastResultUri = lastSnapshot.first
            val lastFilePath = lastSnapshot.second
            // These two existence checks feed only the log line below; the reuse test repeats
            // them.
            val fileExists = FileUtils.toFile(Uri.parse(lastResultUri)).exists()
            val newExists = File(requireContext().filesDir, lastFilePath).exists()
            Log.w(
                "RalmeLixResult",
                "lastResultUri = $lastResultUri resultUri = $resultUri $fileExists - $newExists"
            )
            if (lastResultUri.isNotEmpty() && lastResultUri == resultUri.toString() && lastFilePath.isNotEmpty()) {
                val newFile = File(requireContext().filesDir, lastFilePath)
                if (FileUtils.toFile(Uri.parse(lastResultUri)).exists() && newFile.exists()) {
                    return Triple(lastResultUri, lastFilePath, true)
                }
            }
        }
        val file = FileUtils.toFile(resultUri)
        val resultUriTxt = resultUri.toString()
        val newFileName =
            ImageCopier.copyImageToFiles(requireContext(), file)
        val newResult = Triple(resultUriTxt, newFileName, false)
        // The cache is overwritten on each new copy, so only the latest URI can be reused.
        lastResult = newResult
        return newResult
    }

    /**
     * Skips the upload when the copy's MD5 equals the last uploaded one, so the same image reached
     * by two paths is published at most once.
     */
    private fun publishResult(resultUri: Uri, newFileName: String) {
        val curMd5 = DensityUtils.md5(File(requireContext().filesDir, newFileName))
        Logger.d("RalmeLixResult", "ucrop publish curMd5 = $publishedMd5 publishedMd5 = $curMd5")
        if (!TextUtils.isEmpty(publishedMd5) && TextUtils.equals(curMd5, publishedMd5)) {
            return
        }
        // The event is logged before uploadSticker is called.
        Analytics.logEvent("EditorSave_Upload_Succ", EventParams.builder.withPortal(fromPortal))
        PublishHelper.uploadSticker(
            null,
            newFileName,
            "EditorSave",
            true,
            resultUri.toString(),
            null,
            fromClassification,
            null,
            true
        )
        // Set after uploadSticker returns, without checking any result from it.
        publishedMd5 =
            DensityUtils.md5(File(requireContext().filesDir, newFileName))
    }
}
