/*
 * Shows a five-column grid of emoji stickers and forwards the tapped StickerBitmap to the callback
 * set with setOnStickerSelected. A fresh adapter is built on every view creation. The callback is
 * read at tap time, so it can be set or replaced at any point; with none set, taps do nothing.
 */
package app.ralmelix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseFragment
import binding.FragmentStickerPickerBinding
import com.bratelio.sticker.moudle.maker.StickerBitmap

class StickerPickerFragment : BaseFragment() {
    private var binding: FragmentStickerPickerBinding? = null
    private var onStickerSelected: ((StickerBitmap) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentStickerPickerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    private fun setupRecycler() {
        val adapter = EmojiAdapter()
        // Goes through onBitmapPicked instead of capturing the field, so whichever callback is
        // current at tap time is used.
        adapter.setEmojiSelectListener { onBitmapPicked(it) }
        binding?.recyclerView?.apply {
            layoutManager = GridLayoutManager(requireContext(), 5)
            this.adapter = adapter
        }
    }

    private fun onBitmapPicked(bitmap: StickerBitmap) {
        onStickerSelected?.invoke(bitmap)
    }

    fun setOnStickerSelected(listener: ((StickerBitmap) -> Unit)?) {
        onStickerSelected = listener
    }

}
