/*
 * Shows a bottom sheet with a three-column grid of the user's saved text stickers. The user picks
 * several stickers of one kind, either all animated or all static, and the picked names go to
 * makerProcess to be saved. Each resume reloads the list from the "TextStickerKey" pref on the IO
 * dispatcher and drops selected items that are gone. The adapter reads allStickers and
 * selectedStickers directly and rebinds items after each tap so masks and check marks stay
 * current. Complete runs the save inside the PageChangeAdsV2.showAdOrNext callback, then calls
 * onDone and dismisses; a delete from the preview popup triggers another reload.
 */
package emojipicker

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.EmotionStickerChooseBinding
import app.binding.SelectableItemBinding
import core.AppContext
import app.mine.local.LocalMineRepository
import prefs.Prefs
import app.sticker6.LocalStickerHelper
import app.sticker6.PageChangeAdsV2
import app.ugc.UgcPackHelper
import app.util.BitmapUtils
import app.util.ImageLoader
import app.util.StringUtils
import app.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.setGone
import com.bratelio.sticker.widgets.StickerPreviewPopup
import events.Analytics
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class TextChooseDialog : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding throws if it is used
     * outside the view's lifetime.
     */
    private var binding: EmotionStickerChooseBinding? = null
    private var adapter: StickerAdapter? = null
    /**
     * Backing list for the adapter. It is cleared and refilled on each refreshStickers run.
     */
    private val allStickers: ArrayList<MineLocalSticker> = ArrayList()
    /**
     * Holds the chosen stickers in tap order. The click handler only adds a sticker whose isAnim
     * matches the current picks, so every entry shares one kind.
     */
    private val selectedStickers: ArrayList<MineLocalSticker> = ArrayList()

    /**
     * Set by the caller before the dialog is shown. While it is null, complete still logs
     * analytics and dismisses, but nothing is saved.
     */
    var makerProcess: ToolsMakerProcess? = null
    var onDone: (() -> Unit)? = null

    private val requireBinding get() = binding!!

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EmotionStickerChooseBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up stickers added or removed while the dialog was in the
        // background.
        refreshStickers()
    }

    override fun onStart() {
        super.onStart()
        val dialogObj = dialog
        if (dialogObj != null) {
            val bottomSheet = dialogObj.findViewById<View>(com.appsflyer.R.id.design_bottom_sheet)
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            // The sheet height and the peek height are both the screen height minus 60dp, so the
            // sheet opens at its full size instead of half-collapsed.
            bottomSheet.layoutParams.height = (resources.displayMetrics.heightPixels - 60f.floatDpToPx())
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setPeekHeight(resources.displayMetrics.heightPixels - 60f.floatDpToPx())
            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        Analytics.trackEvent("TextChoose_Dlg_Show")
    }

    private fun setupRecycler() {
        adapter = StickerAdapter()
        requireBinding.stickerRv.apply {
            layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@TextChooseDialog.adapter
            // With no item animator, the many notifyItemChanged calls each tap makes redraw in
            // place without change animations.
            itemAnimator = null
        }

        requireBinding.completeBtn.setOnClickListener { v ->
            val stickers = selectedStickers.toList()
            // An empty selection returns here, so no analytics, ad or save runs.
            if (v.isFullyVisible() || stickers.size < 1) {
                return@setOnClickListener
            }
            makerProcess?.trackFinish("Text")
            // Since a selection never mixes kinds, one animated sticker means the whole selection
            // is animated.
            val adsPortal = if (stickers.any { it.isAnim }) "Animated" else "Static"
            Analytics.logEvent(
                "TextChoose_Complete_Click", mapOf(
                    "count" to stickers.size.toString(),
                    "portal" to adsPortal
                )
            )
            PageChangeAdsV2.showAdOrNext {
                viewLifecycleOwner.lifecycleScope.launch {
                    val templateIds = arrayListOf<String?>()
                    val tags = arrayListOf<String>()
                    // Tags come only from the first selected sticker, and only if its name starts
                    // with "sticker_text_". They are read from the "tags" array of the JSON stored
                    // under "text_info_" plus the name. Missing prefs, bad JSON or a bad entry
                    // throw before addAll runs, which leaves tags empty rather than partly filled.
                    stickers.firstOrNull()?.let {
                        if (it.name.startsWith("sticker_text_")) {
                            val textInfo = Prefs.getInstance()
                                .getString("text_info_" + it.name)
                            try {
                                val jsTextInfo = JSONObject(textInfo)
                                val jsTags = jsTextInfo.getJSONArray("tags")
                                if (jsTags.length() > 0) {
                                    tags.addAll(mutableListOf<String>().apply {
                                        for (index in 0 until jsTags.length()) {
                                            add(jsTags.getString(index))
                                        }
                                    })
                                }
                            } catch (e: Throwable) {
                            }
                        }
                    }
                    // templateIds stays parallel to the name list: one entry per sticker, null where
                    // no templateId can be read.
                    stickers.forEach { sticker ->
                        templateIds.add(readTemplateId(sticker.name))
                    }
                    // Names keep selection order and line up index by index with templateIds. For
                    // example, picking A then B sends [A, B] and [idA or null, idB or null].
                    makerProcess?.openEditorSave(
                        requireActivity(),
                        ArrayList(stickers.map { it.name }),
                        tags,
                        templateIds,
                        "text",
                        "Text"
                    )
                    // onDone runs before the dismiss, while the fragment is still attached.
                    onDone?.invoke()
                    dismissAllowingStateLoss()
                }
            }
        }

        requireBinding.backBtn.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private fun refreshStickers() {
        // The lookup and file check run on Dispatchers.IO; the lists and the adapter are then
        // updated back on the lifecycle scope's main dispatcher.
        viewLifecycleOwner.lifecycleScope.launch {
            val stickers = withContext(Dispatchers.IO) {
                mutableListOf<MineLocalSticker>().apply {
                    val pref = Prefs.getInstance()
                    // A missing pref array leaves the list empty.
                    val stickerIds = pref.getStringArray("TextStickerKey") ?: return@apply
                    // Each entry is a file name. Its id is the name with ".webp" removed, and that
                    // id is looked up in LocalMineRepository. If the lookup finds nothing, a new
                    // sticker is built whose anim flag comes from checking the file in filesDir.
                    for (stickerId in stickerIds) {
                        val sticker = LocalMineRepository.getStickerById(stickerId.replace(".webp",""))
                            ?: MineLocalSticker(
                                id = stickerId.replace(".webp", ""),
                                name = stickerId,
                                anim = if (BitmapUtils.isAnimatedWebpPath(File(AppContext.getContext().filesDir, stickerId).absolutePath)) 1 else 0,
                                classification = "text",
                                createTime = System.currentTimeMillis(),
                                updateTime = System.currentTimeMillis()
                            )
                        add(sticker)
                    }
                    // Orders the list by MineLocalSticker's natural ordering.
                    sort()
                }
            }
            allStickers.clear()
            allStickers.addAll(stickers)
            // 移除已删除的贴纸
            selectedStickers.removeAll { it !in allStickers }
            adapter?.notifyDataSetChanged()
            // The bottom bar holding the complete button shows only while something is selected.
            requireBinding.bottomContainer.setGone(selectedStickers.isEmpty())
        }
    }

    /**
     * An inner class, so it reads and changes the dialog's two lists directly instead of keeping
     * its own copy.
     */
    inner class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = allStickers.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_choose, parent, false)
            return StickerViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is StickerViewHolder) {

                val sticker = allStickers[position]
                // isSelected is captured at bind time and used by the click handler below. That is
                // why the tapped item is rebound at the end of each click.
                val isSelected = selectedStickers.contains(sticker)
                // Animated and static stickers can't be mixed in one selection
                val enabled = selectedStickers.isEmpty() || selectedStickers.any { it.isAnim == sticker.isAnim }

                val recyclerView: View = holder.binding.container
                recyclerView.setOnClickListener {
                    val isAnim = sticker.isAnim
                    // Tapping a sticker of the other kind while a selection exists shows a toast
                    // and changes nothing.
                    val shouldShowTips = selectedStickers.any { it.isAnim != isAnim }
                    if (shouldShowTips) {
                        ToastUtils.showShortToast(
                            AppContext.getContext(), AppContext.getContext().resources.getString(
                                R.string.can_not_mix_anim_sticker_with_static_sticker
                            )
                        )
                        return@setOnClickListener
                    }
                    // Toggles the tapped sticker: removes it if it was selected at bind time,
                    // otherwise adds it.
                    if (isSelected) {
                        selectedStickers.remove(sticker)
                    } else {
                        if (selectedStickers.isNotEmpty()) {
                            if (selectedStickers.any { it.isAnim == sticker.isAnim }) {
                                selectedStickers.add(sticker)
                            }
                        } else {
                            selectedStickers.add(sticker)
                        }
                    }
                    requireBinding.bottomContainer.setGone(selectedStickers.isEmpty())
                    // Rebinding every item of the other kind updates its mask. They become masked
                    // when the first item is picked and unmasked when the last one is removed.
                    val indices = allStickers.filter { it.isAnim != isAnim }.map {
                        allStickers.indexOf(it)
                    }
                    indices.forEach {
                        adapter?.notifyItemChanged(it)
                    }
                    adapter?.notifyItemChanged(position)
                }
                // A long press previews the sticker and passes its name as the popup's path.
                // Returning true consumes the press, so no click follows.
                holder.itemView.setOnLongClickListener { v ->
                    Analytics.trackEvent("TextChoose_Item_Long_Click")
                    val decorView = dialog?.window?.decorView
                    if (decorView != null) {
                        showPreviewPopup(v, decorView, sticker.name)
                    }
                    true
                }
                holder.binding.apply {
                    // The preview's tag remembers which path is loaded, so the rebinds that every
                    // tap triggers do not reload the same image.
                    if (!TextUtils.equals(preview.tag?.toString(), sticker.path)) {
                        preview.tag = sticker.path
                        ImageLoader.loadImage(
                            preview,
                            sticker.path,
                            R.color.sticker_bg
                        )
                    }
                    // The mask and the check button are mutually exclusive. A disabled item shows
                    // only the mask.
                    mask.visibility = if (enabled) View.GONE else View.VISIBLE
                    checkBtn.visibility = if (enabled) View.VISIBLE else View.GONE
                    if (enabled) {
                        checkBtn.setImageResource(
                            if (isSelected) R.drawable.text_sticker_choose_select else R.drawable.text_sticker_choose_unselect
                        )
                    }
                }
            }
        }

        private fun showPreviewPopup(v: View, decorView: View, path: String) {
            // An empty name opens no popup.
            if (StringUtils.isEmpty(path)) return
            StickerPreviewPopup.showPreviewAt(
                activity,
                decorView,
                "emotion_choose",
                v,
                path,
                ChooseListener(this@TextChooseDialog),
            )
        }

        inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = SelectableItemBinding.bind(itemView)
        }

        /**
         * Of the popup actions, only delete does anything.
         */
        inner class ChooseListener(
            private val dialog: TextChooseDialog
        ) : StickerPreviewPopup.PreviewActionListener {
            override fun onRelated(keyword: String, link: String) {
            }

            override fun onShare(path: String) {}
            override fun onExport(path: String) {}
            override fun onDelete(path: String) {
                // The sticker is removed from its packs before its text sticker file is deleted,
                // both on the IO dispatcher. The refresh that follows also drops it from the
                // selection.
                dialog.viewLifecycleOwner.lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        UgcPackHelper.removeStickerFromPacks(path)
                        LocalStickerHelper.deleteTextSticker(path)
                    }
                    dialog.refreshStickers()
                }
            }
        }
    }

    /**
     * Reads "templateId" from the same per-name JSON pref used for tags. Missing or bad JSON, or a
     * missing key, gives null, so one sticker cannot stop the save.
     */
    private suspend fun readTemplateId(name: String): String? = withContext(Dispatchers.IO) {
        try {
            val obj = JSONObject(Prefs.getInstance().getString("text_info_" + name))
            obj.getString("templateId")
        } catch (e: Throwable) {
            null
        }
    }
}
