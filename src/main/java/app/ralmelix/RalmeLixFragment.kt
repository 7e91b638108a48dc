/*
 * A sticker editor screen: a source picture under a caption layer, plus picture layers added from
 * the emoji/meme picker. The caption's text mirrors an input field, and its style comes from the
 * opening material, the style list or the full text editor. onCreate reads the arguments written
 * by newInstance once, and onViewCreated binds the views and wires the buttons. Done snapshots the
 * canvas on the main thread, then fits, compresses and writes it as a temp .webp on the IO
 * dispatcher and hands its URI to the result dialog. The activity drives handleBackPressed and
 * setFragmentInteractive.
 */
package app.ralmelix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.fill.BlurFill
import app.fill.ShadowColorFill
import app.fill.SingleColorFill
import app.fill.SolidFill
import app.fill.TextEditFragment
import app.util.BitmapUtils
import app.util.ImageLoader
import app.util.ViewUtils
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.StickerBitmap
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.wastickerkit.stickerkit.R
import events.Analytics
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import quadatix.RalmeLixResultDialog

/**
 * The DIY maker's canvas: the source picture with a caption (its text and style from the material
 * it was opened with) and the emojis or memes the user adds. Style opens the style list below the
 * canvas, emoji the emoji/meme picker. Done draws the canvas into a 512 px WebP (a temp file) and
 * shows it in the result sheet (add to WhatsApp, share, publish).
 */
class RalmeLixFragment : BaseFragment() {

    private lateinit var canvas: FrameLayout
    private lateinit var layerContainer: FrameLayout
    private lateinit var textLayer: StyleEditText
    private lateinit var textInput: EditText
    private lateinit var styleContainer: View

    /**
     * Caption state from the arguments; material is replaced when a style is picked, and portal,
     * classification and process travel on to the result dialog.
     */
    private var material: Material? = null
    private var portal: String = ""
    private var classification: String = ""
    private var process: ToolsMakerProcess = ToolsMakerProcess.createDefault()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments an empty bundle is read, so every field falls back to its default.
        val args = arguments ?: Bundle()
        @Suppress("DEPRECATION")
        material = args.getSerializable("material") as? Material
        portal = args.getString("portal") ?: ""
        classification = args.getString("classification") ?: ""
        process = args.getParcelable("process") ?: ToolsMakerProcess.createDefault()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_anim_maker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        canvas = view.findViewById(R.id.canvas)
        layerContainer = view.findViewById(R.id.layer_container)
        textLayer = view.findViewById(R.id.text_layer)
        textInput = view.findViewById(R.id.text_input)
        styleContainer = view.findViewById(R.id.style_container)

        // Key written from newInstance's file; with no path the source image is left unloaded.
        arguments?.getString("path")?.let {
            ImageLoader.load(view.findViewById<ImageView>(R.id.source_image), it, R.color.sticker_bg)
        }
        val text = material?.text.orEmpty()
        // The caption starts at size 28 and takes the material's style, if it has one, before its
        // text is set.
        textLayer.setFontSize(28f)
        material?.let { applyStyle(it) }
        textLayer.setText(text)
        textInput.setText(text)
        // Attached after the first setText, so only later edits of the field are copied into the
        // caption layer; code elsewhere changes the caption by writing textInput.
        textInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                textLayer.setText(s?.toString().orEmpty())
            }
        })

        textLayer.setOnClickListener { editText() }
        view.findViewById<View>(R.id.back).setOnClickListener { requireActivity().onBackPressed() }
        view.findViewById<View>(R.id.style_btn).setOnClickListener { showStyles() }
        view.findViewById<View>(R.id.emoji_btn).setOnClickListener { showEmojiPicker() }
        view.findViewById<View>(R.id.done_btn).setOnClickListener {
            // A rapid second tap is dropped, so one Done makes one sticker.
            if (!ViewUtils.isRapidClick(it)) makeSticker()
        }
    }

    /**
     * A tap on the caption opens the DIY maker's text editor over the screen (text, font, colours,
     * alignment); its result restyles the caption, and an empty one leaves it as it was.
     */
    private fun editText() {
        // The editor opens on the caption's current text, colours, font and shadow, at size 52,
        // index 0 and centred, with the portal and the material's tid.
        val editor = TextEditFragment.newInstance(0, textLayer.text, textLayer.textColor, textLayer.textStrokeColor,
            textLayer.textBgColor, textLayer.textShadow, 52f, textLayer.fontResId, Gravity.CENTER, portal, material?.tid)
        editor.setListener(object : TextEditFragment.Listener {
            override fun createSticker(bitmap: Bitmap?, text: String?, textColor: SingleColorFill?, strokeStyle: BlurFill?,
                bgStyle: SolidFill?, shadowStyle: ShadowColorFill?, fontSize: Float, fontFamily: Int, alignment: Int, sid: String?) =
                updateSticker(bitmap, 0, text, textColor, strokeStyle, bgStyle, shadowStyle, fontSize, fontFamily, alignment)

            override fun updateSticker(bitmap: Bitmap?, index: Int, text: String?, textColor: SingleColorFill?, strokeStyle: BlurFill?,
                bgStyle: SolidFill?, shadowStyle: ShadowColorFill?, fontSize: Float, fontFamily: Int, alignment: Int) {
                // Only the styles, font and alignment are applied to the caption; a non-empty text
                // goes into textInput and reaches the layer through the watcher.
                textLayer.setStyles(textColor, strokeStyle, bgStyle, shadowStyle)
                textLayer.setFontResId(fontFamily)
                textLayer.setGravity(alignment)
                if (!text.isNullOrEmpty()) textInput.setText(text)
                onTextUpdate(index)
            }

            override fun onTextCreate(index: Int) = onTextUpdate(index)

            override fun onTextUpdate(index: Int) {
                // commitAllowingStateLoss lets the editor's removal go through even after the
                // fragment's state has been saved.
                childFragmentManager.beginTransaction().remove(editor).commitAllowingStateLoss()
            }
        })
        // commitNow attaches the editor to the text_editor container before this returns.
        childFragmentManager.beginTransaction().add(R.id.text_editor, editor).commitNow()
    }

    /** Back first closes the style list; false lets the screen ask whether to leave. */
    fun handleBackPressed(): Boolean {
        // The view check keeps the lateinit styleContainer from being read before onViewCreated
        // has run.
        if (view != null && styleContainer.visibility == View.VISIBLE) {
            styleContainer.visibility = View.GONE
            return true
        }
        return false
    }

    /** While the keyboard is open the caption is being typed, so the style list makes room. */
    fun setFragmentInteractive(isKeyboardOpen: Boolean) {
        if (view != null && isKeyboardOpen) {
            styleContainer.visibility = View.GONE
        }
    }

    private fun applyStyle(style: Material) {
        // A material without a text style leaves the caption's current style as it is.
        val textStyle = style.textStyle ?: return
        textLayer.setStyles(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        textLayer.setFontResId(textStyle.getFontResId(requireContext()))
    }

    private fun showStyles() {
        Analytics.logEvent("DIYMaker_Style_Click")
        styleContainer.visibility = View.VISIBLE
        // The list is built once; later taps only show the container again, and the first fragment
        // keeps its listener.
        if (childFragmentManager.findFragmentById(R.id.style_container) != null) return
        val fragment = StyleListFragment().apply {
            arguments = Bundle().apply { putString("styleId", material?.tid) }
            setStyleListener(object : StyleListFragment.StyleSelectListener {
                override fun onStyleSelected(makerData: MakerStyleEntity) {
                    // The picked material becomes the current one, so later editor openings pass
                    // its tid.
                    material = makerData.content
                    applyStyle(makerData.content)
                }
            })
            setDoneCallback { styleContainer.visibility = View.GONE }
        }
        childFragmentManager.beginTransaction().replace(R.id.style_container, fragment).commitNow()
    }

    private fun showEmojiPicker() {
        Analytics.logEvent("DIYMaker_Emoji_Click")
        val dialog = EmojiMemeDialog()
        // The dialog shares this fragment's arguments bundle, including the keys this class never
        // reads.
        dialog.arguments = arguments
        dialog.setEmojiSelectListener(object : EmojiMemeDialog.StickerSelectListener {
            override fun onStickerSelected(sticker: StickerBitmap) {
                // A bitmap wins over a URI; when both are null, addLayer ignores the pick.
                addLayer(sticker.bitmap ?: sticker.uri)
            }
        })
        dialog.setMemeSelectListener(object : EmojiMemeDialog.MemeSelectListener {
            override fun onMemeSelected(item: MakerMemeEntity) {
                addLayer(item.thumb)
            }
        })
        dialog.show(childFragmentManager, "emoji_meme")
    }

    /** Adds a picture (a bitmap or an address) over the canvas, a third of its size, centred. */
    private fun addLayer(source: Any?) {
        source ?: return
        val image = ImageView(requireContext())
        // Before layout the width is 0, and maxOf keeps the size at 1 px rather than 0; a 900 px
        // canvas gives 300 px layers.
        val size = maxOf(canvas.width, 3) / 3
        layerContainer.addView(image, FrameLayout.LayoutParams(size, size, android.view.Gravity.CENTER))
        if (source is Bitmap) image.setImageBitmap(source) else ImageLoader.load(image, source)
    }

    private fun makeSticker() {
        // A canvas that has not been laid out has no size, and Bitmap.createBitmap rejects a zero
        // width or height.
        if (canvas.width <= 0 || canvas.height <= 0) return
        Analytics.logEvent("DIYMaker_Done_Click", mapOf("portal" to portal))
        textInput.clearFocus()
        // The snapshot is drawn on the main thread; only the resize, compression and file write
        // run on the IO dispatcher.
        val drawn = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
        canvas.draw(Canvas(drawn))
        val progress = RalmeLixProgressDialog()
        progress.show(childFragmentManager, "anim_maker_progress")
        // Launched in the view's lifecycle scope, so the work is cancelled when the view is
        // destroyed and no dialog appears afterwards.
        viewLifecycleOwner.lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                try {
                    val out = ByteArrayOutputStream()
                    // The drawn canvas is fitted to a 512 square, compressed at quality 100 into
                    // memory, then written as a .webp temp file.
                    BitmapUtils.compressBitmap(BitmapUtils.fitTo512Square(drawn), out, 100f)
                    RalmeLixHelper.writeTempFile(ByteBuffer.wrap(out.toByteArray()), ".webp")
                } catch (t: Throwable) {
                    Logger.error("RalmeLixFragment", t)
                    null
                }
            }
            if (file == null) {
                // The error shows only while the progress sheet still has its view; the sheet is
                // not dismissed on failure.
                if (progress.view != null) progress.showError(getString(R.string.save_failed))
                return@launch
            }
            // On success the progress sheet goes, and the result sheet gets the file URI with
            // portal, classification and process.
            progress.dismissAllowingStateLoss()
            RalmeLixResultDialog.newInstance(Uri.fromFile(file), portal, classification, process)
                .show(childFragmentManager, "anim_maker_result")
        }
    }

    companion object {
        /**
         * file is the source picture (a path or URI, may be null); material the caption layer to
         * start from; bgId the classification the result is filed under.
         */
        @JvmStatic
        fun newInstance(
            file: String?,
            templateId: String?,
            tags: List<String>?,
            editId: String?,
            material: Material?,
            backgroundId: String?,
            bgId: String?,
            portal: String?,
            process: ToolsMakerProcess?,
            paramsFromOtherMaker: Int,
        ): RalmeLixFragment = RalmeLixFragment().apply {
            // This class reads only path, material, portal, classification and process.
            // template_id, tags, edit_id, bg_id and params_from_other_maker reach EmojiMemeDialog
            // through the shared bundle. bgId is stored as classification and backgroundId as
            // bg_id.
            arguments = Bundle().apply {
                putString("path", file)
                putString("template_id", templateId)
                // Null tags are stored as an empty list.
                putStringArrayList("tags", ArrayList(tags.orEmpty()))
                putString("edit_id", editId)
                putSerializable("material", material)
                putString("bg_id", backgroundId)
                putString("classification", bgId)
                putString("portal", portal)
                putParcelable("process", process)
                putInt("params_from_other_maker", paramsFromOtherMaker)
            }
        }
    }
}
