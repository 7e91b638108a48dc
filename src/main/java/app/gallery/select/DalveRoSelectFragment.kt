/*
 * Shows device stickers of the pack's kind in a 4-column grid and lets taps add or remove them in
 * the selection held by the parent fragment's view model. loadStickers reads one page of up to 300
 * stickers on the IO dispatcher, filtered by requiredAnim, and redraws the grid. A tap that adds a
 * sticker first copies its file on the IO dispatcher and only then appends an entity to the shared
 * list; the selected map and the pending set tie each source path to that entity and to an
 * in-flight copy. A folder picked through the document tree has its .webp files copied into
 * SafHelper's cache directory, then the page reloads.
 */
package app.gallery.select

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DalveRoNewFragmentBinding
import app.config2.StickerNameCache
import app.sticker6.LocalStickerHelper
import app.util.FileUtils
import app.util.ImageLoader
import app.util.SafHelper
import app.util.ToastUtils
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.StickerSelectViewModel
import com.bratelio.sticker.lib_renrizo.model.LocalStickerEntity
import com.bratelio.sticker.lib_renrizo.model.SelectedStickerEntity
import com.bratelio.sticker.pojo.DalveRo
import com.wastickerkit.stickerkit.R
import item.SelectionSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The "From WA" page of RenriZoDialog: the stickers WhatsApp keeps on the device
 * (StickerNameCache), of the kind the pack takes. Tapping one copies it into the local stickers
 * (LocalStickerHelper.exportStickerImage) and toggles it in the dialog's selection. Where
 * WhatsApp's folder is reached through SAF, "connect" asks for the folder and copies its stickers.
 */
class DalveRoSelectFragment : Fragment() {

    /**
     * Scoped to the parent fragment, so the selection list and the pack are shared with the
     * dialog's other pages.
     */
    private val makeViewModel: StickerSelectViewModel by viewModels<StickerSelectViewModel>({ requireParentFragment() })

    /**
     * Set in onCreateView and cleared in onDestroyView; coroutines read it again after they resume
     * because the view may be gone by then.
     */
    private var binding: DalveRoNewFragmentBinding? = null
    private val items = ArrayList<DalveRo>()
    /**
     * Maps a source path to the entity this page added. A sticker counts as selected only while
     * the shared list still holds that entity, so a removal made elsewhere clears its cover even
     * though the entry stays here.
     */
    private val selected = HashMap<String, SelectedStickerEntity>()
    /**
     * Paths whose copy is still running; a second tap on the same sticker before its copy ends is
     * ignored.
     */
    private val pending = HashSet<String>()
    private val adapter = StickerAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DalveRoNewFragmentBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        b.fragmentDalveRoNewContentList.layoutManager = GridLayoutManager(requireContext(), 4)
        b.fragmentDalveRoNewContentList.adapter = adapter
        b.connectNowBtn.setOnClickListener { requestFolder() }
        loadStickers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun loadStickers() {
        val b = binding ?: return
        // When a folder is needed, the connect prompt shows and the empty-state view stays hidden.
        val needsFolder = SafHelper.requiresSaf() && !SafHelper.isEnabled()
        b.connectWaContainer.visibility = if (needsFolder) View.VISIBLE else View.GONE
        b.loading.visibility = View.VISIBLE
        // 0 keeps every sticker, 1 keeps static ones, 2 keeps animated ones
        val filterMode: Byte = when (requiredAnim()) {
            null -> 0
            true -> 2
            false -> 1
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Reads the first page (null cursor) with at most 300 entries and keeps the list half
            // of the returned pair; for example, an animated pack gives filter mode 2.
            val stickers = withContext(Dispatchers.IO) { StickerNameCache.loadPage(null, 300, filterMode).second }
            val bb = binding ?: return@launch
            items.clear()
            items.addAll(stickers)
            adapter.notifyDataSetChanged()
            bb.loading.visibility = View.GONE
            // The empty view shows only when the list is empty and no folder prompt is on screen.
            bb.emptyStickerContainer.visibility = if (items.isEmpty() && !needsFolder) View.VISIBLE else View.GONE
        }
    }

    /** The kind the selection must keep: the pack's, else the first selected sticker's; null for any. */
    private fun requiredAnim(): Boolean? {
        // The pack's kind wins even if the selection already holds the other kind.
        makeViewModel.stickerPack?.let { return it.isAnimatedStickerPack }
        // A first entry whose content is not a LocalStickerEntity gives null, so any kind is
        // accepted.
        return (makeViewModel.selectedStickers.value.firstOrNull()?.content as? LocalStickerEntity)?.isAnim
    }

    private fun onStickerClick(sticker: DalveRo, position: Int) {
        val path = sticker.path ?: return
        val current = makeViewModel.selectedStickers.value.toMutableList()
        val chosen = selected[path]
        // Deselecting works only if the entity this page added is still in the shared list;
        // otherwise the tap is treated as a new add.
        if (chosen != null && current.contains(chosen)) {
            current.remove(chosen)
            selected.remove(path)
            makeViewModel.selectedStickers.value = current
            adapter.notifyItemChanged(position)
            return
        }
        // Counts stickers already in the pack plus the current selection: 25 in the pack and 4
        // selected gives 29, so one more is allowed; 25 and 5 is refused.
        if (current.size + (makeViewModel.stickerPack?.stickers?.size ?: 0) >= 30) {
            ToastUtils.showShortToast(requireContext(), getString(R.string.sticker_limit_reached))
            return
        }
        val anim = requiredAnim()
        if (anim != null && anim != sticker.isAnim) {
            ToastUtils.showShortToast(requireContext(), getString(R.string.sticker_type_mismatch))
            return
        }
        // add returns false when a copy for this path is already running.
        if (!pending.add(path)) {
            return
        }
        // The completion handler clears the pending mark whether the copy succeeds, fails or the
        // coroutine is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            // For "/a/abc.webp" the key is "abc" and the name "sticker_wa_abc.webp"; the entity's
            // Uri is built from that same name through FileUtils.getFilePath.
            val key = File(path).nameWithoutExtension
            val name = "sticker_wa_$key.webp"
            val copied = withContext(Dispatchers.IO) { LocalStickerHelper.exportStickerImage(path, key, true) }
            // A failed copy leaves the selection unchanged and shows nothing.
            if (!copied) {
                return@launch
            }
            val entity = SelectedStickerEntity(
                SelectionSource.STICKER,
                LocalStickerEntity(Uri.fromFile(File(FileUtils.getFilePath(name))), name, sticker.isAnim)
            )
            selected[path] = entity
            // Appends to the list as it is now, not to the snapshot taken at the tap, so changes
            // made during the copy are kept.
            makeViewModel.selectedStickers.value = makeViewModel.selectedStickers.value + entity
            adapter.notifyItemChanged(position)
        }.invokeOnCompletion { pending.remove(path) }
    }

    private fun requestFolder() {
        try {
            // Throws when no activity handles the tree picker; the toast covers that case.
            startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_FOLDER)
        } catch (e: Exception) {
            ToastUtils.showShortToast(requireContext(), "Select the document")
        }
    }

    /** RenriZoDialog hands its results here: the granted WhatsApp folder's stickers are copied. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val tree = data?.data
        // Only a successful result for this request that carries a tree Uri is handled.
        if (requestCode != REQUEST_FOLDER || resultCode != Activity.RESULT_OK || tree == null) {
            return
        }
        val context = context ?: return
        // Uses the fragment's scope rather than the view's, since the result can arrive while no
        // view exists; loadStickers then returns early.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val resolver = context.contentResolver
                // A persistable read grant keeps access to the folder after the app restarts.
                resolver.takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Lists only the direct children of the chosen folder; column 0 is the document id
                // and column 1 the display name.
                val children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree))
                resolver.query(children, arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME), null, null, null)?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val name = cursor.getString(1) ?: continue
                        if (!name.endsWith(".webp")) continue
                        val target = File(SafHelper.getLocalCacheDir(), name)
                        // Files already in the cache are skipped, so connecting again does not
                        // copy them twice.
                        if (target.exists()) continue
                        resolver.openInputStream(DocumentsContract.buildDocumentUriUsingTree(tree, cursor.getString(0)))?.use { input ->
                            target.outputStream().use { input.copyTo(it) }
                        }
                    }
                }
            }
            // Runs back on the main thread after every copy has finished.
            loadStickers()
        }
    }

    /**
     * Holders carry no fields; the preview and cover views are looked up on each bind.
     */
    private inner class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.local_sticker_image, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val sticker = items[position]
            val preview = holder.itemView.findViewById<ImageView>(R.id.sticker_preview)
            ImageLoader.load(preview, Uri.fromFile(File(sticker.path)))
            val chosen = selected[sticker.path]
            holder.itemView.findViewById<View>(R.id.block_cover).visibility =
                if (chosen != null && makeViewModel.selectedStickers.value.contains(chosen)) View.VISIBLE else View.INVISIBLE
            // The position is read at tap time, so notifyItemChanged targets the row's current
            // place.
            holder.itemView.setOnClickListener { onStickerClick(sticker, holder.bindingAdapterPosition) }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        /**
         * Matched in onActivityResult to tell the folder picker's result apart from others.
         */
        private const val REQUEST_FOLDER = 4101
    }
}
