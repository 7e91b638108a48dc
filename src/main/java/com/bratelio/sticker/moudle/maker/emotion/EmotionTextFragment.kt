/*
 * Text-entry screen for a single sticker. The factory arguments supply the text, the preview uri
 * and the sticker index, and an optional StyleEditText, set before the view exists, supplies the
 * starting font and fills. Typing in stickerTextEditInput is mirrored into the styled editText
 * preview, and the color list restyles that preview. Done writes the text and its three fills into
 * the activity-scoped EmotionViewModel, then uses the activity's back press to pop this fragment.
 * The enter transition is postponed in onViewCreated and resumed in populateViews once the preview
 * has its transition name.
 */
package com.bratelio.sticker.moudle.maker.emotion

import events.Analytics
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import core.AppContext
import app.style.ColorAdapter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.utils.extensions.isFullyVisible
import app.binding.EmotionTextBinding
import tracking.EventBuilder
import app.fill.BlurFill
import app.fill.ColorFill
import app.fill.SingleColorFill
import app.fill.SolidFill
import titlebar.TitleBar
import app.emotion.PickerTransitionSet
import app.util.EditTextUtils
import app.util.ImageLoader

class EmotionTextFragment : Fragment() {
    /**
     * The binding is non-null only between onCreateView and onDestroyView; reading binding outside
     * that window throws.
     */
    private var _binding: EmotionTextBinding? = null
    private val binding: EmotionTextBinding
        get() = _binding!!

    /**
     * The view model is scoped to the host activity, so it outlives this fragment and is shared
     * with other users in the same activity.
     */
    private val viewModel: EmotionViewModel by activityViewModels()

    private var uri: String? = null
    private var text: String? = null
    /**
     * index stays 0 when the fragment has no arguments.
     */
    private var index: Int = 0

    /**
     * Must be set before the view is created, because it is read only once, in setupViews.
     */
    private var styleEditText: StyleEditText? = null

    companion object Factory {
        /**
         * These keys are the ones onCreate reads back.
         */
        fun newInstance(text: String, uri: String, index: Int): EmotionTextFragment {
            return EmotionTextFragment().apply {
                arguments = Bundle().apply {
                    putString("uri", uri)
                    putString("text", text)
                    putInt("index", index)
                }
            }
        }
    }

    private fun setupViews() {
        ColorAdapter(ColorAdapter.Mode.ANIM).apply {
            setData(TextStyle.getColorFills())
            // The listener receives the chosen fill and its list position, and onColorSelected
            // treats positions 0 and 1 as presets.
            setListener { fill, i -> onColorSelected(fill, i) }
        }.also {
            binding.textColorList.adapter = it
            binding.textColorList.layoutManager =
                LinearLayoutManager(AppContext.get(), LinearLayoutManager.HORIZONTAL, false)
        }

        val doneAction = TitleBar.TitleBarAction(
            requireContext(),
            getString(R.string.done)
        )
        doneAction.setListener { onDoneClicked(it) }

        val doneButton = doneAction.view as TextView
        doneButton.setTypeface(Typeface.DEFAULT_BOLD)
        doneButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.design_title))

        val english =
            TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
                .setBackAction { onBackClicked(it) }
                .setTitle("Editor")
                .setTitleColor(ContextCompat.getColor(requireContext(), R.color.black))
                .setRightAction(doneAction)
                .setBackButton(R.drawable.thin_back)
                .setTransparent(true)

        binding.titleBar.also {
            it.setConfig(english.build())
            it.removePadding()
        }

        binding.editText.setFontSize(38f)
        binding.editText.setStrokeWidth(10)
        // Styles are applied in two stages. The StyleEditText fills and shadow come first. A
        // present textState then overrides the three fills and clears the shadow, but the font
        // from StyleEditText remains.
        if (styleEditText != null) {
            binding.editText.fontResId = styleEditText!!.fontResId
            binding.editText.setStyles(
                styleEditText!!.textColor,
                styleEditText!!.textStrokeColor,
                styleEditText!!.textBgColor,
                styleEditText!!.textShadow
            )
        }else{
            binding.editText.fontResId = R.font.roboto_black
        }

        binding.stickerTextEditInput.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A null Editable is mirrored as an empty string.
            override fun afterTextChanged(s: Editable?) {
                binding.editText.text = s?.toString() ?: ""
            }

        })


        viewModel.textState.value?.let {
            binding.editText.setStyles(
                it.color,
                it.strokeColor,
                it.bgColor,
                null
            )
        }

        populateViews()
    }

    fun setStyleEditText(tv:StyleEditText){
        styleEditText = tv
    }

    /**
     * With null text, the preview gets null and the input gets "" with the cursor at 0. With "Hi",
     * the cursor is placed at 2, the end of the text.
     */
    private fun populateViews() {
        binding.editText.text = text

        binding.stickerTextEditInput.apply {
            setText(text ?: "")
            setSelection(text?.length ?: 0)
        }

        ImageLoader.load(binding.preview, uri)
        // The name must match the one startEdit put on the tapped view, or the shared element has
        // no target.
        ViewCompat.setTransitionName(
            binding.preview,
            "$uri$index"
        )
        // This releases the postponement from onViewCreated now that the preview has its name.
        startPostponedEnterTransition()

        binding.stickerTextEditInput.apply {
            EditTextUtils.openKeyboard(requireContext(), this)
        }

        binding.textColorList.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            uri = it.getString("uri")
            text = it.getString("text")
            index = it.getInt("index")
        }
        // The return transition runs when this fragment is popped back to the editor.
        sharedElementReturnTransition = PickerTransitionSet()
        Analytics.track("EmotionText_Open")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = EmotionTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view may already be destroyed here, so the binding can be null
        EditTextUtils.closeKeyboard(requireContext(), listOf(_binding?.stickerTextEditInput))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The enter transition is postponed before setupViews, so it waits until populateViews has
        // named the preview.
        postponeEnterTransition()
        setupViews()
    }

    /**
     * The new fills start from the preview's current ones, and the shadow is always cleared. For
     * example, i=0 gives white text and a black blurred stroke that keeps the current radius, with
     * the default background. For i=5, a background of type 1 or 2 is recolored with the chosen
     * colors; otherwise the text is recolored and the background is left as it is.
     */
    private fun onColorSelected(fill: ColorFill, i: Int) {
        Analytics.logEvent(
            "EmotionText_Color_Select",
            EventBuilder.newBuilder().put("index", i.toString()).build()
        )
        var fontFill = binding.editText.textColor
        var strokeFill = binding.editText.textStrokeColor
        var bgFill = binding.editText.textBgColor

        // The first two entries are fixed white/black presets; the rest recolor the background
        // when it has a fill (type 1 or 2), otherwise the text itself
        when(i){
            0 -> {
                fontFill = SingleColorFill(ColorFill.WHITE)
                strokeFill  = BlurFill(ColorFill.BLACK, strokeFill.radius)
                bgFill=  SolidFill.DEFAULT
            }
            1 -> {
                fontFill = SingleColorFill(ColorFill.BLACK)
                strokeFill  = BlurFill(ColorFill.WHITE, strokeFill.radius)
                bgFill=  SolidFill.DEFAULT
            }
            else -> {
                if (bgFill.type == 1 || bgFill.type == 2)
                    bgFill = SolidFill(*fill.colors)
                else
                    fontFill = SingleColorFill(*fill.colors)
            }
        }

        binding.editText.setStyles(
            fontFill,
            strokeFill,
            bgFill,
            null
        )
    }

    private fun onDoneClicked(view: View) {
        if (view.isFullyVisible()) {
            return
        }

        Analytics.track("EmotionText_Done_Click")
        if (activity is EmotionEditorActivity) {
            // Blank text such as "  " is not saved, but the screen still closes.
            if (binding.editText.text.isNullOrBlank().not()) {
                viewModel.addText(
                    index,
                    binding.editText.text.toString(),
                    binding.editText.textColor,
                    binding.editText.textStrokeColor,
                    binding.editText.textBgColor
                )
            }
            (activity as EmotionEditorActivity).onBackPressed()
        }
    }

    private fun onBackClicked(view: View) {
        // This takes the same back path as Done, but nothing is written to the view model.
        requireActivity().onBackPressed()
    }
}
