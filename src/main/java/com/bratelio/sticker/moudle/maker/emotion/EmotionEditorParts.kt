package com.bratelio.sticker.moudle.maker.emotion

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import app.ads.AdRenderer
import app.binding.EmotionEditorBinding
import app.sticker6.LocalStickerHelper
import app.ui.banner.BannerAdUiState
import app.util.BitmapUtils
import app.util.FileUtils
import app.util.UuidUtils
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.wastickerkit.stickerkit.R
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import logging.Logger
import prefs.Prefs

/**
 * Shows the editor's banner ("eeb1") once one has loaded: the placeholder and spinner give way to
 * the ad, rendered once per loaded ad (the container's tag holds the ad's timestamp).
 */
class StyleObserver(private val fragment: EmotionEditorFragment) : FlowCollector<BannerAdUiState> {
    override suspend fun emit(value: BannerAdUiState) {
        if (value !is BannerAdUiState.Success) return
        val binding = fragment.editorBinding() ?: return
        val context = fragment.context ?: return
        binding.adPlaceholder.visibility = View.GONE
        binding.adLoading.visibility = View.GONE
        binding.adBadge.visibility = View.VISIBLE
        binding.adContainer.visibility = View.VISIBLE
        val container = binding.adContainer
        if (container.tag == value.timestamp) return
        container.tag = value.timestamp
        container.removeAllViews()
        AdRenderer.renderInContainer(
            context,
            container,
            View.inflate(context, R.layout.ads_banner_content, null),
            value.adWrapper,
            "eeb1",
        )
    }
}

/** The emotion stickers made so far (file names), the latest first; the ring preview shows the first. */
object BackgroundLoader {
    fun load(): List<String> = Prefs.getInstance().getStringArray("EmotionStickerKey").reversed()
}

/**
 * Saves the sticker that the caption's item shows (its picture with the caption over it) as
 * sticker_emotion_<uuid>.webp among the local stickers, recorded as an emotion sticker with its
 * caption, emotion key and template; then gives the item a new random caption in a random style.
 */
suspend fun applyEmotionText(text: StyleEditText, fragment: EmotionEditorFragment, key: String) {
    val caption = text.text?.toString().orEmpty()
    val bitmap = fragment.drawItem(text)
    val templateId = fragment.templateKey()
    if (bitmap != null && caption.isNotBlank()) {
        withContext(Dispatchers.IO) {
            val fileName = "sticker_emotion_" + UuidUtils.randomUuidNoDashes() + ".webp"
            try {
                val square = BitmapUtils.fitTo512Square(bitmap)
                val out = ByteArrayOutputStream()
                BitmapUtils.compressBitmap(square, out, 100f)
                if (FileUtils.writeBytes(fileName, out.toByteArray())) {
                    LocalStickerHelper.saveEmotionStickerInfo(fileName, caption, key, templateId)
                    LocalStickerHelper.insertNewSticker(fileName)
                    LocalStickerHelper.insertEmotionSticker(fileName)
                }
            } catch (t: Throwable) {
                Logger.error("EmotionEditor", t)
            }
        }
    }
    if (fragment.editorBinding() == null) return
    text.setText(fragment.randomText(key))
    fragment.styleText(text)
}

/** Shows the hint bubble while its fade runs and hides it when the fade ends. */
class BubbleAnimationListener(
    private val fragment: EmotionEditorFragment,
    private val binding: EmotionEditorBinding,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        binding.bubbleContainer.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        // The view may be gone by the end of the 4.6 s run.
        if (fragment.editorBinding() !== binding) return
        binding.bubbleContainer.visibility = View.INVISIBLE
    }
}

/** Starts the bubble's fade together with its bobbing, and stops it when the bobbing is cancelled. */
class ScaleAnimationListener(private val alphaAnimator: ValueAnimator) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        alphaAnimator.start()
    }

    override fun onAnimationCancel(animation: Animator) {
        alphaAnimator.cancel()
    }
}
