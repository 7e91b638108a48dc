/*
 * Shows the emotion sticker keys stored in Prefs under "EmotionStickerKey" in a bottom sheet, lets
 * the user toggle which ones are chosen, and passes the chosen keys to a ToolsMakerProcess.
 * onResume calls refreshList, which loads the keys on the IO dispatcher, rebuilds the shared
 * emotions list and then seeds or prunes the selected list. The inner adapter reads both lists to
 * draw each cell and its check mark. Confirming copies the selection and calls
 * PageChangeAdsV2.showAdOrNext; its callback resolves tags and template ids, calls openEditorSave
 * and dismisses the sheet. A long press opens a preview popup whose delete action removes the
 * sticker and reloads the list.
 */
package app.emotion

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.EmotionStickerChooseBinding
import app.binding.SelectableItemBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.setGone
import com.bratelio.sticker.widgets.StickerPreviewPopup
import events.Analytics
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.sticker6.LocalStickerHelper
import app.sticker6.PageChangeAdsV2
import prefs.Prefs
import app.ugc.UgcPackHelper
import app.util.ImageLoader
import app.util.StringUtils
import app.util.UriUtils

class EmotionChooseDialog : BottomSheetDialogFragment() {
    /**
     * Set only between onCreateView and onDestroyView, so requireBinding throws outside that
     * window.
     */
    private var binding: EmotionStickerChooseBinding? = null

    private fun requireBinding() = binding!!

    private var adapter: EmotionAdapter? = null

    /**
     * Invoked just before the sheet dismisses itself after a save; the back button dismisses
     * without calling it.
     */
    var onDismiss: (() -> Unit)? = null

    /**
     * Assigned by the caller. When it is null, confirming still logs analytics and dismisses, but
     * no editor opens.
     */
    var makerProcess: ToolsMakerProcess? = null

    override fun getTheme() = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EmotionStickerChooseBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so keys added or removed elsewhere show up when the user comes
        // back.
        refreshList()
    }

    /**
     * Keys the adapter shows, in display order; each refresh replaces the whole list.
     */
    private val emotions = ArrayList<String>()

    /**
     * Stays true until the first refresh finishes, and that refresh preselects every key.
     */
    private var initialLoad = true

    /**
     * Keys the user has chosen. After each refresh they are a subset of emotions, but their order
     * follows the order of toggles.
     */
    private val selected = ArrayList<String>()

    private val spanCount = 3

    private suspend fun loadStickerKeys(): ArrayList<String> {
        return withContext(Dispatchers.IO) {
            val set = ArrayList<String>()
            Collections.addAll(
                set, *Prefs.getInstance().getStringArray("EmotionStickerKey")
            )
            // The stored array is reversed, so a stored [a, b, c] is shown as c, b, a.
            set.reverse()
            return@withContext set
        }
    }

    /**
     * Reads the JSON stored under "emotion_info_<key>". A missing value, bad JSON or an absent
     * "templateId" yields null instead of throwing.
     */
    private suspend fun fetchTemplateId(key: String): String? = withContext(Dispatchers.IO) {
        runCatching {
            JSONObject(Prefs.getInstance().getString("emotion_info_$key")).getString("templateId")
        }.getOrNull()
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            val sheetView = it.findViewById<View>(com.appsflyer.R.id.design_bottom_sheet)
            sheetView.setBackgroundResource(android.R.color.transparent)
            // The sheet height and the peek height both equal the screen height minus 60dp, so the
            // sheet opens at its full height.
            sheetView.layoutParams.height = (resources.displayMetrics.heightPixels - 60f.floatDpToPx)
            BottomSheetBehavior.from(sheetView).apply {
                setPeekHeight((resources.displayMetrics.heightPixels - 60f.floatDpToPx))
            }
            this.view?.requestLayout()
        }
    }

    private fun setupRecycler() {
        adapter = EmotionAdapter()
        requireBinding().stickerRv.apply {
            layoutManager = StaggeredGridLayoutManager(
                spanCount, StaggeredGridLayoutManager.VERTICAL
            )
            adapter = this@EmotionChooseDialog.adapter
        }
        requireBinding().completeBtn.setOnClickListener {
            onConfirmClick(it)
        }
        requireBinding().backBtn.setOnClickListener {
            onCancelClick(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        Analytics.logEvent("EmotionChoose_Dlg_Show")
    }

    private fun onConfirmClick(view: View) {
        if (view.isFullyVisible()) {
            return
        }
        // The copy means later toggles or refreshes made while the ad is showing cannot change the
        // list that the deferred save uses.
        val selectedCopy = ArrayList<String>()
        selectedCopy.addAll(selected)
        if (selectedCopy.isEmpty() || selectedCopy.size < 1) {
            return
        }
        makerProcess?.trackFinish("Emotion")
        Analytics.trackEvent("EmotionChoose_Complete_Click",  mapOf("count" to selectedCopy.size.toString()))
        // The save starts only when the ad callback fires. It runs in the view lifecycle scope, so
        // it is cancelled if the view is destroyed first.
        PageChangeAdsV2.showAdOrNext {
            viewLifecycleOwner.lifecycleScope.launch {
                saveSelection(selectedCopy)
            }
        }
    }

    /**
     * Tags come only from the first selected key, and only when that key starts with
     * "sticker_emotion_"; a parse failure leaves tags empty. emotionList holds one template id per
     * key, in the same order, with null where none is found. For example, keys [k1, k2] where only
     * k1 has info give [id1, null].
     */
    private suspend fun saveSelection(selectedCopy: ArrayList<String>) {
        val emotionList = ArrayList<String?>()
        val tags = ArrayList<String>()
        val firstKey = selectedCopy.firstOrNull()
        if (firstKey != null && firstKey.startsWith("sticker_emotion_")) {
            val info = Prefs.getInstance().getString("emotion_info_$firstKey")
            runCatching {
                JSONObject(info)
                    .getJSONArray("tags")
                    .also { arr ->
                        if (arr.length() > 0) {
                            tags.addAll((0 until arr.length()).map { arr.getString(it) })
                        }
                    }
            }
        }
        // Template ids are looked up one at a time, each on the IO dispatcher.
        selectedCopy.forEach { key ->
            emotionList.add(fetchTemplateId(key))
        }
        makerProcess?.openEditorSave(
            requireActivity(),
            selectedCopy,
            tags,
            emotionList,
            "emotion",
            "Emotion"
        )
        onDismiss?.invoke()
        dismissAllowingStateLoss()
    }


    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * After the first load, the selection drops keys that are gone. For example, selected [a, b]
     * with new keys [b, c] becomes [b], and the new key c is not selected automatically.
     */
    private fun refreshList() {
        viewLifecycleOwner.lifecycleScope.launch {
            val keys = loadStickerKeys()
            emotions.clear()
            emotions.addAll(keys)
            if (initialLoad) {
                selected.addAll(emotions)
                initialLoad = false
            } else {
                selected.removeAll { it !in emotions }
            }
            // The whole list is rebound because both the order and the count can change.
            adapter?.notifyDataSetChanged()
            // The confirm bar is hidden whenever nothing is selected.
            requireBinding().bottomContainer.setGone(selected.isEmpty())
        }
    }

    inner class EmotionAdapter() :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return emotions.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                val path = emotions[position]
                // isSelected is captured when the cell binds, and the click listener uses that
                // captured value. Each toggle must therefore rebind the item to keep the value
                // current.
                val isSelected = selected.contains(path)
                val binding = holder.binding
                holder.itemView.setOnClickListener {
                    onItemClick(isSelected, path, position, it)
                }
                holder.itemView.setOnLongClickListener {
                    onItemLongClick(path,it)
                }
                // Local storage paths become file Uris; any other key is resolved by
                // StickerPackLoader.
                val uri = if (UriUtils.isLocalStoragePath(path)) {
                    Uri.fromFile(File(path))
                } else {
                    StickerPackLoader.getStickerFileUri(path)
                }
                ImageLoader.load(
                    binding.preview,
                    uri,
                    R.color.sticker_bg
                )
                binding.checkBtn.setGone(!isSelected)
            }
        }

        private fun onItemLongClick(path: String,view: View): Boolean {
            Analytics.logEvent("EmotionChoose_Item_Long_Click")
            // The popup needs the dialog window's decor view. Without a window nothing is shown,
            // but the long click is still consumed.
            dialog?.window?.decorView?.let {
                showPreviewMenu(view, it,path)
            }
            return true
        }

        private fun showPreviewMenu(anchorView: View, decorView: View,path: String) {
            if(StringUtils.isEmpty(path)){
                return
            }
            StickerPreviewPopup.showPreviewAt(
                activity,
                decorView,
                "emotion_choose",
                anchorView,
                path,
                PathPickListener(this@EmotionChooseDialog)
            )
        }

        private fun onItemClick(
            isSelected: Boolean,
            path: String,
            position: Int,
            view: View
        ) {
            if (view.isFullyVisible()) {
                return
            }
            if (isSelected) {
                selected.remove(path)
            } else {
                selected.add(path)
            }
            requireBinding().bottomContainer.setGone(selected.isEmpty())
            // Rebinding this position updates the check mark and refreshes the isSelected value
            // captured by the listener.
            notifyItemChanged(position)
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_sticker_choose,
                parent,
                false
            )
            return ItemViewHolder(view)
        }

        inner class ItemViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val binding: SelectableItemBinding = SelectableItemBinding.bind(itemView)
        }


        /**
         * Only the delete action does anything here; export, share and related are left empty.
         */
        inner class PathPickListener(private val dialog: EmotionChooseDialog) :
            StickerPreviewPopup.PreviewActionListener {
            override fun onExport(path: String) {
            }

            override fun onShare(path: String) {
            }

            override fun onRelated(keyword: String, link: String) {

            }

            override fun onDelete(path: String) {
                // Removes the sticker from UGC packs and from local storage off the main thread.
                // refreshList then reloads the keys, which also drops the deleted path from the
                // selection.
                dialog.viewLifecycleOwner.lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        UgcPackHelper.removeStickerFromPacks(path)
                        LocalStickerHelper.deleteEmotionSticker(path)
                    }
                    dialog.refreshList()
                }
            }

        }
    }
}
