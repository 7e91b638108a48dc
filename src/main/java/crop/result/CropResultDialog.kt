/*
 * Shows a finished crop as a dialog with a preview, a publish toggle and buttons to share,
 * download or add to WhatsApp, add text or edit further. onViewCreated reads the arguments into
 * fields and then wires up the buttons. Share and download first pass through requireLoginThen.
 * They then run shareResult or saveAndClose. Both call resolveResult, which saves the sticker once
 * and caches it in resultInfo, add the sticker to the local library, call publishResult when the
 * switch is on, and hand the file to ShareRouter. cropType 1 or 2 picks the analytics event names
 * and the "SimpleMaker"/"VideoMaker" label.
 */
package crop.result

import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter

import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import app.activity.DefaultListener
import app.activity.LoginPromptScene
import dialog.BaseDialogFragment
import app.maker.ImageClassifier
import app.sticker6.LocalStickerHelper
import app.sticker6.StickerWhitelistChecker
import app.util.BitmapUtils
import bridge.MediaBridge
import com.bumptech.glide.Glide
import com.calrolin.common.utils.DensityUtils
import com.calrolin.uc.UserCenter
import com.calrolin.uc.UserCenterPublisher
import com.bratelio.sticker.maker.crop.base.R
import com.bratelio.sticker.maker.crop.base.databinding.CropBaseDialogResultBinding
import com.bratelio.sticker.utils.extensions.intDpToPx
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.viewBinding
import core.AppContext
import events.Analytics
import events.EventParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import service.ServiceLocator
import logging.Logger
import router.ShareRouter
import java.io.File
import java.util.ArrayList

class CropResultDialog : BaseDialogFragment() {
    private val binding by viewBinding(CropBaseDialogResultBinding::bind)
    /**
     * Holds the result URI string, the sticker id returned by saveSticker, and a flag saying
     * whether the value came from the cache. resolveResult sets it and reads it back, so a second
     * click on the same URI reuses the saved sticker.
     */
    private var resultInfo: Triple<String, String, Boolean>? = null
    /**
     * Only 1 and 2 produce analytics events in the when blocks. Any value other than 1 is labelled
     * "VideoMaker" when publishing. onViewCreated overwrites it from the arguments, defaulting to
     * 1.
     */
    private var cropType: Int = 1
    private var classification: String? = null
    private var openDiyPortal: String? = null
    private var makerProcess: Parcelable? = null
    /**
     * MD5 of the file at its last publish. publishResult compares against it to avoid publishing
     * identical content twice.
     */
    private var publishedMd5: String? = null
    /**
     * Skips both the memory and disk caches, so each load decodes the file from disk. The
     * optionalTransform applies the same FitCenter to animated WebP drawables as to still images.
     */
    private fun loadPreview(uri: Uri) {
        val transformation = FitCenter()
        Glide.with(requireContext())
            .load(uri)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .transform(transformation)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(transformation))
            .into(binding.previewImage)
    }

    /**
     * Returns true if any of the three checks passes, stopping at the first one that does. It runs
     * on the IO dispatcher because each check queries the package manager.
     */
    private suspend fun hasAnyShareApp(): Boolean =
        withContext(Dispatchers.IO) {
            StickerWhitelistChecker.isWhatsAppEnabled(AppContext.get().packageManager) ||
                StickerWhitelistChecker.isW4bEnabled(AppContext.get().packageManager) ||
                StickerWhitelistChecker.isGbWhatsAppAvailable(AppContext.get().packageManager)
        }

    // ===================== 工具方法 =====================

    private fun isLoggedIn(): Boolean =
        UserCenter.getInstance().loginState == UserCenter.LoginState.LOGIN_NORMAL ||
            UserCenter.getInstance().loginState == UserCenter.LoginState.LOGIN_ANONYMOUS

    /**
     * Opens the share dialog on the parent fragment manager before dismissing this dialog through
     * PackStore.
     */
    private fun publishFile(file: File) {
        ServiceLocator.get(ShareRouter::class.java).showShareDialog(parentFragmentManager, file, cropType)
        PackStore.dismiss(this)
    }

    /**
     * 需要时先检查登录，再执行回调。
     */
    private fun requireLoginThen(
        requiresLogin: Boolean,
        scene: LoginPromptScene,
        action: () -> Unit,
    ) {
        // The action runs at once when login isn't required or the user is already logged in. If
        // the scene's isEnabled is true, it also runs at once without prompting. Otherwise the
        // login dialog decides: the action runs on a successful login or on count 2. On count 3 it
        // runs after clearing the publish switch. Any other count leaves it unrun.
        if (requiresLogin && !isLoggedIn()) {
            if (scene.isEnabled) {
                action()
            } else {
                UserCenter.showLoginDialog(
                    parentFragmentManager,
                    2,
                    openDiyPortal,
                    object : DefaultListener() {
                        override fun onTypeSelected(type: String) {
                        }

                        override fun onLoginResult(success: Boolean) {
                            if (success) {
                                action()
                            }
                        }

                        override fun onCountChanged(count: Int) {
                            when (count) {
                                2 -> {
                                    action()
                                }

                                3 -> {
                                    // The action reads publishSwitch.isSelected when its coroutine
                                    // reaches that check, so clearing it here makes the action
                                    // skip publishResult.
                                    binding.publishSwitch.isSelected = false
                                    action()
                                }
                            }
                        }
                    },
                )
            }
        } else {
            action()
        }
    }

    // ===================== 结果解析 =====================

    private suspend fun resolveResult(resultUri: Uri): Triple<String, String, Boolean> =
        withContext(Dispatchers.IO) {
            // Reads the cached triple once, so the whole check works on a single value.
            val cached = resultInfo
            val isAnim = BitmapUtils.isAnimatedWebpUri(resultUri)
            Logger.debug(TAG, "isAnim = $isAnim")
            // Counts as cached only when the previous URI string is non-empty, equals the current
            // one, and its file still exists. Example: the first click saves and stores (u, id,
            // false). A second click with the same u finds the file and returns (u, id, true).
            val isCached =
                if (cached != null) {
                    val lastResultUri = cached.first
                    val lastResultId = cached.second
                    val lastResultFile = Uri.parse(lastResultUri).toFile()
                    val lastIdFile = File(requireContext().filesDir, lastResultId)
                    Log.w(
                        TAG,
                        "lastResultUri = $lastResultUri resultUri = $resultUri ${lastResultFile.exists()} - ${lastIdFile.exists()}",
                    )
                    lastResultUri.isNotEmpty() && lastResultUri == resultUri.toString() &&
                        Uri.parse(lastResultUri).toFile().exists()
                } else {
                    false
                }
            if (isCached && cached != null) {
                // The true flag tells callers to skip the library insert and publishing. They
                // still open the share flow.
                return@withContext Triple(cached.first, cached.second, true)
            }
            val resultFile = resultUri.toFile()
            // For non-animated results, a square thumbnail is written over the same path before
            // saving. Animated WebP files are left as they are.
            if (!isAnim) {
                val bitmap = BitmapFactory.decodeFile(resultFile.absolutePath)
                BitmapUtils.saveSquareThumbnail(bitmap, resultFile.absolutePath)
            }
            // Callers use the returned id as a file name under filesDir.
            val resultId = ServiceLocator.get(ShareRouter::class.java).saveSticker(requireContext(), resultFile)
            val result = Triple(resultUri.toString(), resultId, false)
            resultInfo = result
            result
        }

    // ===================== 发布与分享 =====================

    private fun publishResult(
        resultIdentity: String,
        resultUri: String,
    ) {
        // Hashes the saved sticker file that resultIdentity names under filesDir.
        val curMd5 = DensityUtils.fileMd5(File(requireContext().filesDir, resultIdentity))
        Logger.debug(TAG, "ucrop publish curMd5 = $publishedMd5 publishedMd5 = $curMd5")
        // On the first call publishedMd5 is null or empty, so nothing is skipped. Later calls
        // return early if the file still hashes the same.
        if (!TextUtils.isEmpty(publishedMd5) && TextUtils.equals(curMd5, publishedMd5)) {
            return
        }

        // Any state other than NOT_LOGIN, anonymous included, publishes directly. Otherwise only a
        // task is recorded.
        if (UserCenter.getInstance().loginState != UserCenter.LoginState.NOT_LOGIN) {
            ServiceLocator.get(ShareRouter::class.java).publishSticker(
                null,
                resultIdentity,
                if (cropType == 1) "SimpleMaker" else "VideoMaker",
                true,
                resultUri,
                null,
                classification,
                null,
                false,
            )
        } else {
            UserCenterPublisher.recordSimpleDiyTask(
                null,
                resultIdentity,
                if (cropType == 1) "SimpleMaker" else "VideoMaker",
                true,
                resultUri,
                null,
                classification,
                null,
                false,
            )
        }

        // The classification is keyed by the id without ".webp", so "abc.webp" becomes "abc".
        ImageClassifier.saveClassification(resultIdentity.replace(".webp", ""), classification)
        // Hashed again after publishing and kept for the next comparison in this method.
        publishedMd5 = DensityUtils.fileMd5(File(requireContext().filesDir, resultIdentity))
    }

    private fun shareResult(resultUri: Uri) {
        lifecycleScope.launch {
            // publishedId receives the URI string and shareId the saved sticker id, following the
            // order of the triple.
            val (publishedId, shareId, isCached) = resolveResult(resultUri)
            if (!isCached) {
                // 先更新自有贴纸库 (off the main thread: the library is a database)
                withContext(Dispatchers.IO) {
                    LocalStickerHelper.insertNewSticker(shareId)
                    LocalStickerHelper.recordCreateSticker(shareId, classification, null, null, null)
                }
                // The switch is read here, after the suspending steps, so the user or the login
                // callback may have changed it since the click.
                if (binding.publishSwitch.isSelected) {
                    // 再发布
                    publishResult(shareId, publishedId)
                }
            }
            // Runs whether or not the result was cached, so every share click opens the share
            // dialog.
            publishFile(File(requireContext().filesDir, shareId))
        }
    }

    private fun saveAndClose(resultUri: Uri) {
        lifecycleScope.launch {
            val (publishedId, shareId, isCached) = resolveResult(resultUri)
            if (!isCached) {
                // 先更新自有贴纸库 (off the main thread: the library is a database)
                withContext(Dispatchers.IO) {
                    LocalStickerHelper.insertNewSticker(shareId)
                    LocalStickerHelper.recordCreateSticker(shareId, classification, null, null, null)
                }
                if (binding.publishSwitch.isSelected) {
                    // 再发布
                    publishResult(shareId, publishedId)
                }
            }

            // Differs from shareResult only here: it opens the result screen through ShareRouter
            // and passes whether no share app is available.
            ServiceLocator
                .get(ShareRouter::class.java)
                .openShareResult(
                    requireActivity(),
                    parentFragment,
                    this@CropResultDialog,
                    makerProcess,
                    File(requireContext().filesDir, shareId),
                    !hasAnyShareApp(),
                    classification,
                    openDiyPortal,
                )
            // Dismisses only after the hand-off has been called.
            PackStore.dismiss(this@CropResultDialog)
        }
    }

    private fun setupDownloadButton(resultUri: Uri) {
        // 下载按钮：显示下载或添加到WhatsApp
        lifecycleScope.launch {
            // The label, icon and click listener are set only after this IO check finishes. Until
            // then this method has attached no listener to the download button.
            val hasApp = hasAnyShareApp()
            // Captured by the click listener below, so the analytics event matches the label the
            // user saw.
            val downloadOnly = !hasApp
            val btnLabel =
                getString(
                    if (downloadOnly) R.string.crop_result_download else R.string.crop_result_add_to_whatsapp,
                )
            val btnIcon = if (downloadOnly) R.drawable.ic_crop_result_download else R.drawable.ic_crop_result_whatsapp
            val textColor = ColorStateList.valueOf(Color.WHITE)
            // 根据是否有可用的分享应用更新按钮文本和图标
            binding.downloadButton.setIconRes(
                btnIcon,
                intDpToPx(24),
                intDpToPx(24),
                textColor,
            )
            binding.downloadButton.text = btnLabel
            binding.downloadButton.setOnClickListener {
                if (it.isFullyVisible()) return@setOnClickListener
                // Reports the finish per crop type: ShareRouter handles type 1, and type 2 logs a
                // Tool_Finish event.
                when (cropType) {
                    1 -> ServiceLocator.get(ShareRouter::class.java).reportMakerFinish(makerProcess)
                    2 ->
                        Analytics.logParamsEvent(
                            "Tool_Finish",
                            EventParams.of("VideoMaker_NGallery"),
                        )
                }
                if (downloadOnly) {
                    when (cropType) {
                        1 -> Analytics.logEvent("SimpleMaker_Result_Dlg_Download_Click")
                        2 -> Analytics.logEvent("VideoMaker_Result_Dlg_Download_Click")
                    }
                } else {
                    when (cropType) {
                        1 -> Analytics.logEvent("SimpleMaker_Result_Dlg_AddWA_Click")
                        2 -> Analytics.logEvent("VideoMaker_Result_Dlg_AddWA_Click")
                    }
                }
                // A login is required only when the publish switch is on.
                requireLoginThen(
                    binding.publishSwitch.isSelected,
                    LoginPromptScene.SimpleDiyAdd,
                ) {
                    saveAndClose(resultUri)
                }
            }
        }

        // 分享按钮
        binding.shareButton.setOnClickListener {
            if (it.isFullyVisible()) return@setOnClickListener
            // Unlike the download listener, the share listener is attached right away, outside any
            // coroutine.
            when (cropType) {
                1 -> Analytics.logEvent("SimpleMaker_Result_Dlg_Share_Click")
                2 -> Analytics.logEvent("VideoMaker_Result_Dlg_Share_Click")
            }
            // Uses the share scene, so the login prompt can differ from the download path.
            requireLoginThen(
                binding.publishSwitch.isSelected,
                LoginPromptScene.SimpleDiyShare,
            ) {
                shareResult(resultUri)
            }
        }
    }

    // ===================== 按钮回调绑定 =====================

    private fun bindClicks(resultUri: Uri) {
        // 关闭按钮
        binding.closeButton.setOnClickListener {
            // Closing goes through the activity's back dispatcher rather than dismissing the
            // dialog directly.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // 添加文字
        binding.addTextButton.setOnClickListener {
            when (cropType) {
                1 -> Analytics.logEvent("SimpleMaker_Result_Dlg_AddText_Click")
                2 -> Analytics.logEvent("VideoMaker_Result_Dlg_AddText_Click")
            }
            // The activity is taken before posting, so the posted task never calls requireActivity
            // itself.
            val activity = requireActivity()
            ServiceLocator.get(MediaBridge::class.java).postTask {
                ServiceLocator.get(ShareRouter::class.java).openEditor(
                    makerProcess,
                    activity,
                    null,
                    resultUri.toString(),
                    classification,
                    openDiyPortal,
                    ArrayList(),
                    when (cropType) {
                        // Type 1 and any unknown type open the simple editor; type 2 opens the
                        // video editor.
                        1 -> ServiceLocator.get(ShareRouter::class.java).simpleEditorType()
                        2 -> ServiceLocator.get(ShareRouter::class.java).videoEditorType()
                        else -> ServiceLocator.get(ShareRouter::class.java).simpleEditorType()
                    },
                )
            }
        }

        // 编辑更多
        binding.editMoreButton.setOnClickListener {
            when (cropType) {
                1 -> Analytics.logEvent("SimpleMaker_Result_Dlg_EditMore_Click")
                2 -> Analytics.logEvent("VideoMaker_Result_Dlg_EditMore_Click")
            }
            val activity = requireActivity()
            ServiceLocator.get(MediaBridge::class.java).postTask {
                // Unlike add-text, edit-more passes the literal 0 as the last argument, whatever
                // the crop type.
                ServiceLocator.get(ShareRouter::class.java).openEditor(
                    makerProcess,
                    activity,
                    null,
                    resultUri.toString(),
                    classification,
                    openDiyPortal,
                    ArrayList(),
                    0,
                )
            }
        }

        // 发布开关
        binding.publishSwitch.isSelected = true
        // The switch starts selected, set just above, so publishing and the login check are on by
        // default. Each click flips it.
        binding.publishSwitch.setOnClickListener {
            binding.publishSwitch.isSelected = !binding.publishSwitch.isSelected
        }
    }

    // ===================== Fragment 生命周期 =====================

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.crop_base_dialog_result, container, false)

    /**
     * Logs the close event for types 1 and 2 whenever the view is destroyed, however it was
     * closed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        when (cropType) {
            1 -> Analytics.logEvent("SimpleMaker_Result_Dlg_Close")
            2 -> Analytics.logEvent("VideoMaker_Result_Dlg_Close")
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // A missing "bundle_uri" argument makes requireNotNull throw, so callers must supply it.
        val resultUri = requireNotNull(requireArguments().getParcelable<Uri>("bundle_uri"))
        cropType = requireArguments().getInt("bundle_crop_type", 1)
        classification = requireArguments().getString("bundle_classfication")
        openDiyPortal = requireArguments().getString("bundle_open_diy_portal")
        makerProcess = requireArguments().getParcelable("tools_maker_process")
        // The fields above are filled before any listener is bound, so click handlers see the
        // final cropType, classification and makerProcess.
        bindClicks(resultUri)
        setupDownloadButton(resultUri)
        loadPreview(resultUri)
        when (cropType) {
            1 -> Analytics.logEvent("SimpleMaker_Result_Dlg_Show")
            2 -> Analytics.logEvent("VideoMaker_Result_Dlg_Show")
        }
    }

    companion object Factory {
        private const val TAG = "FreeHandResult"

        /**
         * Callers pass a bundle with the keys read in onViewCreated.
         */
        fun newInstance(bundle: Bundle) = CropResultDialog().apply { arguments = bundle }
    }
}
