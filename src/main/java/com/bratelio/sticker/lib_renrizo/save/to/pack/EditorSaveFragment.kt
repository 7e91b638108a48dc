/*
 * Lists the packs of the activity-scoped SaveToPackViewModel in a bottom sheet and closes it once
 * a pack is picked. One coroutine fills the list after refreshPacks returns, and another watches
 * selectedPackFlow. Both are tied to the view's lifecycle, so they stop when the view is
 * destroyed. The host sets onPackSaved and onDismissed before showing the sheet. onDismissed runs
 * on every dismissal, whether from the close icon, a pick or the sheet being swiped away.
 */
package com.bratelio.sticker.lib_renrizo.save.to.pack

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import binding.ListPanelBinding
import com.bratelio.sticker.lib_renrizo.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import sticker.savepack.SaveToPackViewModel

/**
 * The save-to-pack sheet of SaveToPackActivity: the local packs the stickers can go into. Tapping
 * a pack saves them into it (SaveToPackViewModel.selectPack); then onPackSaved and onDismissed run.
 */
class EditorSaveFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(portal: String?): EditorSaveFragment = EditorSaveFragment().apply {
            arguments = Bundle().apply { putString("portal", portal) }
        }
    }

    /**
     * activityViewModels shares this instance with the host activity, so a pick made here is seen
     * there too.
     */
    private val viewModel: SaveToPackViewModel by activityViewModels()
    private var binding: ListPanelBinding? = null
    private var onPackSaved: (() -> Unit)? = null
    private var onDismissed: (() -> Unit)? = null

    fun setOnPackSaved(callback: (() -> Unit)?) {
        onPackSaved = callback
    }

    fun setOnDismissed(callback: (() -> Unit)?) {
        onDismissed = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = ListPanelBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        b.titleText.setText(R.string.save_to_pack)
        b.closeIcon.setOnClickListener { dismissAllowingStateLoss() }
        val adapter = StickerPackAdapter(viewModel)
        b.listView.layoutManager = LinearLayoutManager(requireContext())
        b.listView.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.refreshPacks()
            adapter.notifyDataSetChanged()
        }
        // A pick made in this sheet (the value it opened with is skipped) ends it.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedPackFlow.drop(1).collect { pack ->
                adapter.notifyDataSetChanged()
                // A null pick only redraws the list and leaves the sheet open.
                if (pack != null) {
                    onPackSaved?.invoke()
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no destroyed view. onViewCreated returns early while it is
        // null.
        binding = null
    }
}
