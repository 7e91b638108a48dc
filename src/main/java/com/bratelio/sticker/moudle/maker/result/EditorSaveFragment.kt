/*
 * Shows the finished stickers from a maker flow and lets the user save them to a pack, tag a
 * single sticker, choose public or private, send them, or add or download them. Launch data
 * arrives through the arguments bundle built by newInstance and is copied into fields in onCreate.
 * The Done button and the send panel both go through saveOrDownload, which may first demand a
 * login when the public switch is on, and then open the download dialog, which starts
 * downloadPack. downloadPack registers the stickers locally on the IO dispatcher, may upload them,
 * waits through three timed stages, and then installs the pack or saves the files. The
 * savedStickers map is shared by every upload path so the same entry is not submitted twice, and
 * the ad listener and layout listener are added in onResume and removed in onPause.
 */
package com.bratelio.sticker.moudle.maker.result

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import ad.manager.AdManager
import app.ads.AdConfig
import app.ads.AdRenderer
import events.Analytics
import events.EventParams
import app.ui.banner.BannerAdUiState
import app.ui.banner.BannerAdViewModel
import app.binding.EditorSaveBinding
import app.binding.TagEditorSaveBinding
import com.calrolin.common.utils.DensityUtils
import com.calrolin.common.utils.RandomUtils
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.lib_renrizo.save.to.pack.SaveToPackActivity
import com.bratelio.sticker.maker.crop.simple.CropSimpleRepository
import com.bratelio.sticker.maker.crop.simple.SimpleMakerActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pack.StickerPackLoader as PackFileLoader
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.setGone
import app.config.PelriMex
import app.pelrimex.ConfigLoader
import core.AppContext
import editorsave.ImageGridAdapter
import editorsave.TagViewModel
import app.gallery.GalleryContentFragment
import app.sticker5.StickerPackLoader
import logging.Logger
import app.activity.DefaultListener
import app.renrizo.ui.PackHasUpdatedDialog
import app.model.CachedWebpFile
import app.packdetail.DownloadDialog
import app.ugc.PackListener
import app.ugc.StickerHelper
import prefs.Prefs
import sticker.model2.StickerWrapper
import app.share2.SendPlatformsView
import share.ShareData
import share.ShareImage
import app.sticker6.SimulateController.SimulateOperate
import app.sticker6.LocalStickerHelper
import app.sticker6.ImageRegistry
import app.sticker6.StickerWhitelistChecker
import app.sticker6.WhatsAppHelper
import app.kit.gallery.PortalStore
import app.kit.gallery.TemplateListFragment
import app.util.ViewUtils
import app.util.BitmapUtils
import app.util.ImageLoader
import utils.PathUtils
import app.util.StringUtils
import app.util.SyncWaiter
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashSet
import kotlin.collections.ArrayList
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditorSaveFragment : Fragment() {
    companion object {
        /**
         * Empty templateIds and tags lists are left out of the bundle, so onCreate reads null for
         * them and keeps its own empty lists; every other key is always written, even when its
         * value is null.
         */
        fun newInstance(
            data: ArrayList<String>,
            tags: ArrayList<String>,
            templateIds: ArrayList<String>,
            classification: String,
            portal: String,
            bgId: String?,
            bgPath: String?,
            styleTid: String?,
            process: ToolsMakerProcess,
        ): EditorSaveFragment {
            val fragment = EditorSaveFragment()
            val bundle = Bundle()
            bundle.putStringArrayList("data", data)
            if (templateIds.isNotEmpty()) {
                bundle.putStringArrayList("templateIds", templateIds)
            }
            bundle.putString("portal", portal)
            bundle.putString("classification", classification)
            if (tags.isNotEmpty()) {
                bundle.putStringArrayList("tags", tags)
            }
            // onCreate falls back to a fresh ToolsMakerProcess.create() when this parcelable
            // cannot be read back.
            bundle.putParcelable("process", process)
            bundle.putString("bg_id", bgId)
            bundle.putString("bg_path", bgPath)
            bundle.putString("style_tid", styleTid)
            Logger.d("EditorSaveFragment", "classification = $classification")
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that may fire after the view
     * is gone use binding? instead of requireBinding.
     */
    private var binding: EditorSaveBinding? = null
    /**
     * checkNotNull throws IllegalStateException when the view is not created, so any use outside
     * the view lifecycle crashes.
     */
    private val requireBinding get() = checkNotNull(binding)
    private var imageAdapter: ImageGridAdapter? = null
    private var downloadDialog: DownloadDialog? = null
    private var bgId: String? = null
    private var bgPath: String? = null
    private var styleTid: String? = null
    /**
     * Entries are either names resolved against filesDir or paths; any entry containing "/" is
     * skipped by the upload and local-insert steps, and toUri picks a file URI or a pack URI for
     * each.
     */
    private val datas = ArrayList<String>()
    /**
     * Matched to datas by index; getOrNull yields null for any sticker beyond the end of this
     * list.
     */
    private val templateIds = ArrayList<String>()
    private var portal = ""
    private var classification = ""
    private var process = ToolsMakerProcess.create()
    private val tags = ArrayList<String>()
    /**
     * Bound to the "esb1" ad slot; registerAd and unregisterAd follow onResume and onPause.
     */
    private val adViewModel = BannerAdViewModel(AdConfig.getAdInfo("esb1"))

    /**
     * 已经保存的贴图
     */
    private val savedStickers: HashMap<String, String> by lazy {
        HashMap()
    }

    /**
     * Scoped to the activity, so the tag screen opened through EditorSaveActivity.showTagFragment
     * edits the same tag list that this fragment observes.
     */
    private val viewModel by activityViewModels<TagViewModel>()
    /**
     * Handed to SendPlatformsView; it holds "DOWNLOAD" only when isWaToDownloadEnabled(true) was
     * true in setupViews.
     */
    private val functionBanList = HashSet<String>()
    /**
     * Runs adjustBottomMargin after each global layout of contentLayout while it is registered,
     * which is between onResume and onPause.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        adjustBottomMargin()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val data = it.getStringArrayList("data")
            // Only a non-empty list is copied; the second log treats the first entry as a name
            // under filesDir.
            if (!data.isNullOrEmpty()) {
                datas.addAll(data)
                Logger.d(
                    "EditorSaveFragment",
                    " datas : ${datas}",
                )

                Logger.d(
                    "EditorSaveFragment",
                    " datas : ${BitmapUtils.getInfo(File(AppContext.get().filesDir, datas.first()))}",
                )
            }
            portal = it.getString("portal") ?: ""
            classification = it.getString("classification") ?: ""
            process = it.getParcelable("process") ?: ToolsMakerProcess.create()
            bgId = it.getString("bg_id")
            bgPath = it.getString("bg_path")
            styleTid = it.getString("style_tid")
            // Both optional lists replace the defaults only when present and non-empty, mirroring
            // how newInstance omits empty ones.
            val tids = it.getStringArrayList("templateIds")
            if (!tids.isNullOrEmpty()) {
                templateIds.clear()
                templateIds.addAll(tids)
            }
            val tags = it.getStringArrayList("tags")
            if (!tags.isNullOrEmpty()) {
                this.tags.clear()
                this.tags.addAll(tags)
            }
        }
        // The "edd1" ad is preloaded each time the fragment is created.
        AdManager.getInstance()
            .preload(AdConfig.getAdInfo("edd1"))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EditorSaveBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding here keeps the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        adViewModel.unregisterAd()
        unregisterLayoutListener()
    }

    override fun onResume() {
        super.onResume()
        adViewModel.registerAd()
        registerLayoutListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs first because renderTags and the ad collector write into the views it
        // configures.
        setupViews()
        observeTags()
        observeAdState()
    }

    private fun observeTags() {
        // The observer is bound to viewLifecycleOwner, so it stops with the view; arguments tags
        // are pushed into the shared view model only when there are some.
        viewModel.tagsLiveData().observe(viewLifecycleOwner) { newTags ->
            renderTags(newTags)
        }
        if (tags.isNotEmpty()) {
            viewModel.loadTags(tags)
        }
    }

    private fun renderTags(newTags: ArrayList<String>) {
        // Tags are drawn only for a single sticker; with two or more, emissions are ignored. Views
        // are cleared first so repeated emissions do not stack. An empty list hides the container
        // and shows the add-tag text, and a non-empty list does the reverse.
        if (datas.size == 1) {
            requireBinding.tagContainer.removeAllViews()
            requireBinding.tagContainer.setGone(newTags.isEmpty())
            requireBinding.addTagText.setGone(newTags.isNotEmpty())
            newTags.forEach { tag ->
                val tagBinding = TagEditorSaveBinding.inflate(
                    layoutInflater,
                    requireBinding.tagContainer,
                    false,
                )
                tagBinding.tagTv.text = tag
                requireBinding.tagContainer.addView(tagBinding.root)
            }
        }
    }

    private fun setupViews() {
        // The switch starts as public except for the "Emotion" portal (the emotion maker's).
        requireBinding.publicSwitch.isChecked = portal != "Emotion"
        requireBinding.backBtn.setOnClickListener { requireActivity().finish() }

        // In download mode the button reads as add-to-download and the DOWNLOAD action is removed
        // from the send panel.
        if (WhatsAppHelper.isWaToDownloadEnabled(true)) {
            requireBinding.saveBtnText.text = getString(R.string.add_to_download)
            functionBanList.add("DOWNLOAD")
        }
        requireBinding.publicSwitch.setOnCheckedChangeListener { _, isChecked ->
            Analytics.logEventMap(
                "EditorSave_Public_Switch",
                mapOf("portal" to if (isChecked) "On" else "Off"),
            )
        }
        // All datas entries go to the pack picker; its callback may pass null, which onPackSaved
        // ignores.
        requireBinding.saveToPack.setOnClickListener {
            Analytics.logEventMap("EditorSave_SavePack_Click", mapOf("portal" to portal))
            SaveToPackActivity.start(
                requireContext(),
                datas,
            ) { stickerPack ->
                onPackSaved(stickerPack)
            }
        }
        // Size 1 uses the single preview, size 2 the paired previews, and every other size, zero
        // included, the grid. With a 1080 px screen, 3 stickers give a 360 px grid and 4 or more
        // give 720 px, which is two rows of a third of the width each.
        when (datas.size) {
            //单个贴图
            1 -> {
                requireBinding.doubleContainer.setGone(true)
                requireBinding.multiContainer.setGone(true)
                requireBinding.singleContainer.setGone(false)
                ImageLoader.load(requireBinding.singlePreview, toUri(datas[0]))
                // The add-tag entry is wired only for the single-sticker layout, matching
                // renderTags.
                requireBinding.addTagContainer.setOnClickListener { onMultiContainerClick(datas) }
            }

            //两个贴图
            2 -> {
                requireBinding.doubleContainer.setGone(false)
                requireBinding.multiContainer.setGone(true)
                requireBinding.singleContainer.setGone(true)
                ImageLoader.load(requireBinding.doublePreview1, toUri(datas[0]))
                ImageLoader.load(requireBinding.doublePreview2, toUri(datas[1]))
            }
            //多个贴图
            else -> {
                requireBinding.multiContainer.setGone(false)
                requireBinding.doubleContainer.setGone(true)
                requireBinding.singleContainer.setGone(true)
                val height = if (datas.size > 3) {
                    DensityUtils.getScreenWidth(requireContext()) / 3f * 2
                } else {
                    DensityUtils.getScreenWidth(requireContext()) / 3f
                }
                requireBinding.multiContainer.layoutParams =
                    requireBinding.multiContainer.layoutParams.apply {
                        this.height = height.toInt()
                    }
                imageAdapter = ImageGridAdapter()
                requireBinding.multiRv.apply {
                    // Fewer than 6 stickers fit a vertical grid of 3 columns within the two-row
                    // height; 6 or more use a horizontal grid of 2 rows that scrolls sideways.
                    layoutManager = if (datas.size < 6) {
                        GridLayoutManager(
                            requireContext(), 3, RecyclerView.VERTICAL, false,
                        )
                    } else {
                        GridLayoutManager(
                            requireContext(), 2, RecyclerView.HORIZONTAL, false,
                        )
                    }
                    adapter = imageAdapter
                }
                imageAdapter?.setData(datas)
            }
        }
        requireBinding.saveBtn.setOnClickListener { view ->
            onDoneClick(view)
        }
        // The send panel is configured last because its callbacks click saveToPack and read
        // publicSwitch, which are set up above.
        setupShareFunctions(classification)
    }

    private fun onPackSaved(stickerPack: StickerPack?) {
        // The update dialog appears only when the picker returned a pack.
        if (stickerPack != null) {
            PackHasUpdatedDialog.show(
                requireContext(),
                stickerPack,
                parentFragmentManager,
                "EditorSave",
            ) {}
        }
    }

    private fun onMultiContainerClick(datas: ArrayList<String>) {
        val activity = activity
        // Acts only when hosted by EditorSaveActivity; it passes the first sticker's URI and the
        // current tags, or an empty list when none have been emitted yet.
        if (activity is EditorSaveActivity) {
            activity.showTagFragment(
                toUri(datas.first()).toString(),
                viewModel.tagsLiveData().value ?: ArrayList(),
            )
        }
    }

    private fun onDoneClick(view: View) {
        if (view.isFullyVisible()) {
            return
        }
        Analytics.logEvent("EditorSave_Done_Click")
        // false marks this as the Done path, as opposed to a send-panel action.
        saveOrDownload(false)
    }

    private fun saveOrDownload(fromSend: Boolean) {
        // Login is required only for a public save by a user who is not logged in; a private save
        // or a logged-in user goes straight to the dialog.
        if (requireBinding.publicSwitch.isChecked &&
            UserCenter.getInstance().getLoginState() == UserCenter.LoginState.NOT_LOGIN
        ) {//登陆拦截
            Analytics.logEvent("EditorSave_LoginDlg_Show")
            UserCenter.showLoginDialog(parentFragmentManager, 2, "EditorSave", object : DefaultListener() {
                override fun onLoginTypeSelected(type: String) {}

                override fun onLoginResult(success: Boolean) {
                    if (success) {
                        // Posting to saveBtn runs the retry after the login callback returns, and
                        // binding? drops it if the view is already gone.
                        binding?.saveBtn?.post {
                            saveOrDownload(false)
                        }
                    }
                }

                override fun onLoginClick(buttonType: Int) {
                    Logger.d("EditorSaveFragment", "onLoginClick type = $buttonType")
                    // Type 1 only logs, type 2 retries the save, and type 3 turns the switch off
                    // and retries with the same fromSend, which now passes the login check because
                    // the switch is off.
                    when (buttonType) {
                        1 -> {
                            Analytics.logEvent("EditorSave_Login_Click")
                        }

                        2 -> {
                            binding?.saveBtn?.post {
                                saveOrDownload(false)
                            }
                        }

                        3 -> {
                            Analytics.logEvent("EditorSave_PrivateUse_Click")
                            requireBinding.publicSwitch.isChecked = false
                            saveOrDownload(fromSend)
                        }
                    }
                }
            })
        } else {
            // The download click event is logged only in download mode or for a send-panel action;
            // the dialog opens in every case.
            if (WhatsAppHelper.isWaToDownloadEnabled(true) || fromSend) {
                Analytics.logEventMap("EditorSave_Download_Click", mapOf("portal" to portal))
            }
            showDownloadDialog(fromSend)
        }
    }


    private fun registerLayoutListener() {
        requireBinding.contentLayout.viewTreeObserver.addOnGlobalLayoutListener(
            layoutListener,
        )
    }


    private fun unregisterLayoutListener() {
        requireBinding.contentLayout.viewTreeObserver.removeOnGlobalLayoutListener(
            layoutListener,
        )
    }

    private fun observeAdState() {
        // Collected in the view lifecycle scope, so collection stops with the view; only Success
        // states change the UI.
        viewLifecycleOwner.lifecycleScope.launch {
            adViewModel.state.collect { state ->
                if (state is BannerAdUiState.Success) {
                    val adContainer = requireBinding.adContainer
                    TransitionManager.beginDelayedTransition(requireBinding.root)
                    requireBinding.adPlaceholder.visibility = View.GONE
                    requireBinding.adBadge.visibility = View.VISIBLE
                    requireBinding.adLoading.visibility = View.GONE
                    requireBinding.adContainer.visibility = View.VISIBLE
                    // 同一条广告不重复渲染
                    if (adContainer.tag == state.timestamp) {
                        return@collect
                    }
                    adContainer.tag = state.timestamp
                    adContainer.removeAllViews()
                    val adView = View.inflate(context, R.layout.ads_banner_content, null)
                    AdRenderer.renderInContainer(context, adContainer, adView, state.adWrapper, "esb1")
                    // The filled container is stored in the view model's cache under "adview".
                    adViewModel.getViewCache().put("adview", adContainer)
                }
            }
        }
    }

    /**
     * 如果 EditorSave 时开关打开，保存贴图到服务端
     */
    private fun saveStickers(isChecked: Boolean) {
        // Called from the send panel's publish callback. The sticker is recorded in savedStickers
        // right after its upload is launched, not after it succeeds, so a failed upload is not
        // attempted again by a later call.
        datas.forEachIndexed { index, data ->
            if (data.contains("/")) {
                Logger.d("EditorSaveFragment", "saveSticker: error:$data")
            } else if (!savedStickers.containsKey(data)) {
                saveStickerWithTag(templateIds.getOrNull(index), data, isChecked)
                savedStickers[data] = ""
            }
        }
    }

    /**
     * 动态调整底部边距
     */
    private fun adjustBottomMargin() {
        // With a content height of 1000 px and a bottom bar of 400 px, 0.33 × 600 gives 198; at a
        // density of 3, dp2px(65) is 195, so the margin is 195 px.
        val bottomDistance = min(
            ((requireBinding.contentLayout.height - requireBinding.llBottomAction.height) * 0.33f).toInt(),
            DensityUtils.dp2px(65f),
        )
        // Unchanged margins are not set again: setting them asks for another layout, which calls this again.
        if ((requireBinding.llBottomAction.layoutParams as? ConstraintLayout.LayoutParams)?.bottomMargin == bottomDistance) return
        // 设置底部按钮的 bottomMargin
        requireBinding.llBottomAction.layoutParams =
            requireBinding.llBottomAction.layoutParams.apply {
                (this as? ConstraintLayout.LayoutParams)?.setMargins(0, 0, 0, bottomDistance)
            }
    }

    private fun downloadPack(checked: Boolean) {
        // Runs in the view lifecycle scope. checked true means saving the files for download, and
        // false means installing the pack; the switch and tags are read on the main thread before
        // the IO switch.
        viewLifecycleOwner.lifecycleScope.launch {
            val publicSwitch = requireBinding.publicSwitch.isChecked
            val tags = viewModel.tagsLiveData().value
            val beginSaveTime = System.currentTimeMillis()
            val startTime = System.currentTimeMillis()
            val stickerPack = withContext(Dispatchers.IO) {
                //第一阶段：处理贴图
                waitRemainTime(beginSaveTime)
                // Overwritten for each usable entry, so the result is the pack of the last entry
                // without "/".
                var ret: StickerPack? = null
                datas.forEachIndexed { index, data ->
                    if (data.contains("/")) {
                        Logger.d("EditorSaveFragment", "saveSticker: error:$data")
                    } else {
                        // Tags are stored only when there is exactly one sticker, and they go to
                        // that sticker.
                        if (datas.isNotEmpty() && datas.size == 1) {
                            if (!tags.isNullOrEmpty()) {
                                LocalStickerHelper.saveStickerTags(datas.first(), tags)
                            }
                        }
                        LocalStickerHelper.insertNewSticker(data)
                        ret = ImageRegistry.getPack(data)
                        // An upload happens here only when the switch was on at launch and no
                        // earlier path has already submitted this entry.
                        if (publicSwitch && !savedStickers.containsKey(data)) {
                            saveStickerWithTag(
                                templateIds.getOrNull(index),
                                data,
                                publicSwitch,
                            )
                            savedStickers[data] = ""
                        }
                    }
                }

                // Emotion and Text stickers are also inserted into their own local lists; other
                // portals are not.
                when (portal) {
                    "Emotion" -> {
                        datas.forEach {
                            LocalStickerHelper.insertEmotionSticker(it)
                        }
                    }

                    "Text" -> {
                        datas.forEach {
                            LocalStickerHelper.insertTextSticker(it)
                        }
                    }
                }

                ret
            }

            //第二阶段：自然时间延时
            val duration = System.currentTimeMillis() - startTime
            SyncWaiter.waitFor(
                RandomUtils.randomLong(
                    (1000 - duration), (2000 - duration),
                ),
            )
            Logger.d("EditorSaveFragment", "downloadPack: RC控制PDD、SDD延时 A方案")
            // The dialog moves to its connecting state between the second and third waits.
            downloadDialog?.showConnectingDirect()
            //第三阶段：按配置时间等待
            SyncWaiter.waitFor(
                ConfigLoader.getInstance()
                    .getStickerSimulateTime() - RandomUtils.randomInt(1, 1000),
            )
            // Every entry is registered here, including ones skipped above for containing "/".
            datas.forEach { ImageRegistry.register(it) }
            if (!checked) {
                //直接安装到WA
                if (stickerPack == null) {
                    downloadDialog?.showFailure()
                    return@launch
                }
                // A whitelisted pack is reported as installed without calling editStickerPack; the
                // portal is "sticker" when the identifier contains "box_separate" and "pack"
                // otherwise.
                if (StickerWhitelistChecker.isWhitelisted(AppContext.get(), stickerPack.identifier)) {
                    Analytics.logEventMap(
                        "Install_Succ",
                        mapOf(
                            "portal" to if (StringUtils.contains(stickerPack.identifier, "box_separate")) {
                                "sticker"
                            } else {
                                "pack"
                            },
                        ),
                    )
                    downloadDialog?.showSuccess(true)
                    //埋点
                    Analytics.logEventParams(
                        "Sticker_AddWA_Succ",
                        EventParams.fromPortal("EditorSave"),
                    )
                    Analytics.logEventMap(
                        "EditorSave_Complete",
                        mapOf(
                            "portal" to portal,
                            "public" to if (requireBinding.publicSwitch.isChecked) "On" else "Off",
                        ),
                    )
                    return@launch
                }
                //makepack添加到WA
                StickerPackLoader.editStickerPack(
                    activity,
                    stickerPack,
                    object : PackListener.ResultCallback {
                        override fun onStart() {
                            downloadDialog?.cancelDownload()
                        }

                        override fun onResultError(errorCode: Int, errorMessage: String?) {
                            downloadDialog?.showFailure()
                        }

                        override fun onSuccess() {
                            downloadDialog?.showSuccess(true)
                            Analytics.logEventParams(
                                "Sticker_AddWA_Succ",
                                EventParams.fromPortal("EditorSave"),
                            )
                            Analytics.logEventMap(
                                "EditorSave_Complete",
                                mapOf(
                                    "portal" to portal,
                                    "public" to if (requireBinding.publicSwitch.isChecked) "On" else "Off",
                                ),
                            )
                        }
                    },
                )
            } else {
                //下载功能
                withContext(Dispatchers.IO) {
                    // Download path: each entry is wrapped and saved on the IO dispatcher before
                    // success is shown.
                    datas.forEach {
                        StickerWrapper.create(CachedWebpFile(it)).save()
                    }
                }
                downloadDialog?.showSuccess(true)
                Analytics.logEventParams(
                    "Sticker_Download_Succ",
                    EventParams.fromPortal("EditorSave"),
                )
                Analytics.logEventMap(
                    "EditorSave_Complete",
                    mapOf(
                        "portal" to portal,
                        "public" to if (requireBinding.publicSwitch.isChecked) "On" else "Off",
                    ),
                )
            }
        }
    }

    private fun setupShareFunctions(classification: String) {
        // An empty config field for this classification shows only the save-to-pack button; any
        // value replaces it with the send panel.
        val field =
            ConfigLoader.getInstance().getMakerResultField(classification)
        if (TextUtils.isEmpty(field)) {
            requireBinding.saveToPack.visibility = View.VISIBLE
            requireBinding.sendParent.visibility = View.GONE
            return
        }
        requireBinding.saveToPack.visibility = View.GONE
        requireBinding.sendParent.visibility = View.VISIBLE
        // Without a context the panel is not built, though the visibility set above stays.
        val context = context ?: return
        val view = SendPlatformsView(context)
        // Publishing uploads the stickers only while the public switch is on, through
        // saveStickers.
        view.publish = {
            publishSwitchChecked()
        }
        view.fragmentManager = childFragmentManager
        view.portal = portal
        view.classification = classification
        view.personalUse = {
            requireBinding.publicSwitch.isChecked = false
        }
        // true routes the panel's download through saveOrDownload as a send action, which forces
        // download mode in the dialog.
        view.download = {
            saveOrDownload(true)
        }
        // Saving to a pack from the panel reuses the listener of the hidden saveToPack button.
        view.saveToPackFunc = {
            requireBinding.saveToPack.performClick()
        }
        view.functionBanList = functionBanList
        // Only the first sticker is shared; it is built on the IO dispatcher, and runCatching
        // turns any exception into a null result.
        view.generateShareData = {
            lifecycleScope.async(Dispatchers.IO) {
                runCatching {
                    val uri = toUri(datas.first())
                    val file = File(AppContext.get().filesDir, datas.first())
                    val image = ShareImage(true, file = file, uri = uri.toString())
                    ShareData(image, activityRef = WeakReference(requireActivity()))
                }
            }.await().getOrNull()
        }
        // The panel reads the switch through this lambda each time, so it sees the current state.
        view.setPublishState {
            requireBinding.publicSwitch.isChecked
        }
        view.renderFunctions()
        requireBinding.sendParent.removeAllViews()

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.CENTER
        }

        requireBinding.sendParent.addView(view, layoutParams)
        // A panel with no items leaves its parent hidden even though a config field exists.
        if (view.getAdapterItemCount() <= 0) {
            requireBinding.sendParent.visibility = View.GONE
        } else {
            requireBinding.sendParent.visibility = View.VISIBLE
        }
    }

    private fun publishSwitchChecked() {
        val isChecked = requireBinding.publicSwitch.isChecked
        if (isChecked) {
            saveStickers(isChecked)
        }
    }

    private fun showDownloadDialog(fromSend: Boolean) {
        // Only one dialog exists at a time; the cancel listener clears the field so a later call
        // can open a new one.
        if (downloadDialog != null) return
        val dialog = DownloadDialog.newInstance(DownloadDialog.DownloadType.EDITOR)
        // Retry and primary actions both restart downloadPack in the same mode as the first run.
        dialog.setOnRetryListener {
            downloadFromDialog(fromSend)
            Analytics.logEvent("StickerEditor_Dlg_Retry_Download")
        }
        dialog.setOnPrimaryListener {
            downloadFromDialog(fromSend)
        }
        dialog.setOnCancelListener {
            downloadDialog = null
        }
        dialog.setOnBackAction {
            Analytics.logEvent("StickerEditor_Dlg_SeeMore_Click")
        }
        dialog.setOnAddMoreListener {
            handleMakeMore(dialog)
        }
        downloadDialog = dialog
        // ADD_WA is chosen exactly when downloadPack receives false, so the dialog's mode matches
        // the path taken.
        dialog.setSource(
            if (!WhatsAppHelper.isWaToDownloadEnabled(true) && !fromSend) {
                SimulateOperate.ADD_WA
            } else {
                SimulateOperate.DOWNLOAD
            },
        )
        // If showNow throws, the field is cleared, but downloadPack still starts and its dialog
        // calls do nothing through the null-safe calls.
        try {
            downloadDialog?.showNow(childFragmentManager, "sticker_add_wa")
        } catch (ignore: Exception) {
            downloadDialog = null
        }
        downloadPack(WhatsAppHelper.isWaToDownloadEnabled(true) || fromSend)
        Analytics.logEvent("StickerEditor_Dlg_Show_Download")
    }

    private fun downloadFromDialog(fromSend: Boolean) {
        // Computes the same mode flag as showDownloadDialog, so a retry runs the same path.
        downloadPack(WhatsAppHelper.isWaToDownloadEnabled(true) || fromSend)
    }

    //make more
    private fun handleMakeMore(dialog: DownloadDialog) {
        // The dialog is dismissed before the next maker is opened. needFinish decides whether the
        // dialog's activity is closed afterward, and needFinishPrevActivity decides whether the
        // SimpleMakerActivity held by reference is closed too.
        Analytics.logEvent("EditorSave_MakeMore_Click")
        dialog.dismissAllowingStateLoss()
        var needFinish = true
        var needFinishPrevActivity = true
        when (portal) {
            "Meme" -> dialog.context?.let {
                ToolsMakerProcess.create().openMeme(it, "MakeMore")
            }

            "Text" -> dialog.context?.let {
                ToolsMakerProcess.create().openTextMaker(
                    it,
                    null,
                    "MakeMore",
                )
            }

            "Obtenia" -> dialog.activity?.let {
                ToolsMakerProcess.create().openObtenia(it, "MakeMore")
            }

            "Mask" -> dialog.context?.let {
                ToolsMakerProcess.create().openMask(it, "MakeMore")
            }

            "Emotion" -> dialog.context?.let {
                ToolsMakerProcess.create().openEmotion(it, "MakeMore")
            }

            "Emoji" -> dialog.requireContext().let {
                // Emoji and EmojiUnity reuse this fragment's process, while most other makers
                // start from a fresh process.
                process.openEmojiEditor(
                    it,
                    TemplateListFragment.TAG,
                    "MakeMore",
                )
            }

            "EmojiUnity" -> dialog.requireContext().let {
                process.openUnityEmoji(
                    it,
                    TemplateListFragment.TAG,
                    "MakeMore",
                )
            }

            "Camera" -> {
                // The Camera portal closes SimpleMakerActivity only when the process carries flag
                // 256.
                if (process.hasFlags(256)) {
                    SimpleMakerActivity.getActivityRef()?.get()?.finish()
                }
            }

            "SimpleMaker" -> {
                // SimpleMaker relaunches itself only when the dialog is attached and the config
                // switch is on; then the relaunched maker is kept open.
                if (dialog.activity != null && PelriMex.SIMPLE_MAKER_ENTER_WITHOUT_MEDIA.isOn) {
                    SimpleMakerActivity.launch(
                        dialog.requireActivity(),
                        null,
                        process,
                        classification,
                        "MakeMore",
                        true,
                    )
                    needFinishPrevActivity = false
                }
            }

            "Gallery" -> {
            }

            "DIY", "PE",
            "Make",
            -> {
            }

            "NGallery" -> {
                // Nothing opens when flag 2 is set. Otherwise flag 4 takes precedence over flag
                // 128, and with neither flag a gallery opens with flag 8 added and the current
                // activity stays open.
                if (!process.hasFlags(2)) {
                    when {
                        process.hasFlags(4) -> GalleryContentFragment.launch()
                        process.hasFlags(128) -> PortalStore.setPendingPortal(
                            PortalStore.Portal("MakeMore"),
                        )
                        else -> {
                            ToolsMakerProcess.create()
                                .addFlags(8)
                                .openGalleryFromActivity(dialog.activity, "MakeMore")
                            needFinish = false
                        }
                    }
                }
            }

            else -> needFinish = true
        }
        // With flag 256 set, SimpleMakerActivity is closed unless it was just relaunched.
        if (process.hasFlags(256) && needFinishPrevActivity) {
            SimpleMakerActivity.getActivityRef()?.get()?.finish()
        }
        // The activity is closed only when it is still valid, per ViewUtils.isContextInvalid.
        if (needFinish && !ViewUtils.isContextInvalid(dialog.activity)) {
            dialog.activity?.finish()
        }
    }

    private fun toUri(path: String): Uri {
        // Local file paths become file URIs; anything else is resolved through the sticker pack
        // loader.
        return if (PathUtils.isLocalFile(path)) {
            Uri.fromFile(File(path))
        } else {
            PackFileLoader.getStickerFileUri(path)
        }
    }

    private suspend fun submitSticker(
        origin: String,
        name: String,
        tag: String?,
        isPublic: Boolean,
        from: String,
    ) = withContext(Dispatchers.IO) {
        // bgId is built once from bgPath and the "s_tmpl:" style preference for this name, then
        // stored, so later submissions reuse it.
        if (TextUtils.isEmpty(bgId)) {
            val style = Prefs.getInstance().getString("s_tmpl:$name")
            bgId = StickerHelper.createShareUrl(bgPath, null, style, name)
        }
        Logger.d("EditorSaveFragment", "bgId = $bgId")
        // Runs on the IO dispatcher with the fixed "download" argument; the caller treats a
        // non-null result as success.
        StickerHelper.createSticker(
            origin,
            classification,
            name,
            tag,
            bgId,
            styleTid,
            isPublic,
            "download",
            from,
        )
    }

    /**
     * 等待剩余时间
     */
    private fun waitRemainTime(beginTime: Long) {
        // Sleeps only the part of the configured time not yet spent since beginTime: with 3000 ms
        // configured and 1200 ms elapsed, it sleeps 1800 ms.
        val expectTime = ConfigLoader.getInstance().getStickerSimulateTime()
        val duration = expectTime - (System.currentTimeMillis() - beginTime)
        Logger.d("EditorSaveFragment", "waitRemainTime: $duration; expectTime=$expectTime")
        // No sleep when the time has already passed or when beginTime lies in the future, which
        // would make the wait longer than expectTime.
        if (duration <= 0 || duration > expectTime) {
            return
        }
        try {
            // This blocks the calling thread, so it is called only inside the IO context in
            // downloadPack.
            Thread.sleep(duration)
        } catch (ignore: Throwable) {
            Logger.e("EditorSaveFragment", ignore)
        }
    }

    private fun saveStickerWithTag(
        tag: String?,
        origin: String,
        isPublic: Boolean,
    ) {
        // The upload name is the file name without ".webp". The portal "Emotion" is reported as
        // "emotion_upload".
        val name = origin.replace(".webp", "")
        val from = if (portal == "Emotion") "emotion_upload" else portal
        // The scope is not tied to the fragment, so a started upload keeps running after the view
        // or fragment is gone; callers pass the template id at the matching index as the tag.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            Analytics.logEventMap("Sticker_Upload_Start", mapOf("portal" to "EditorSave"))
            val result = submitSticker(
                origin,
                name,
                tag,
                isPublic,
                from,
            )
            // Success events are logged only for a non-null result; a null result logs nothing.
            if (result != null) {
                Analytics.logEventMap("EditorSave_Upload_Succ", mapOf("portal" to portal))
                Analytics.logEventMap("Sticker_Upload_Succ", mapOf("portal" to "EditorSave"))
            }
        }
    }
}
