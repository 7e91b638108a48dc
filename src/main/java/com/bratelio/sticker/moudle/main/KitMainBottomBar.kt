/*
 * A custom FrameLayout that inflates a three-slot bottom bar and tracks one selection index: 0 for
 * home, 1 for the centre add slot and 2 for mine. Taps on the home and mine containers, taps on
 * either add button, and calls to setCurrentItem all follow the same steps: set isSelected on each
 * tab's children, play or stop the Lottie icons, switch which add-button views are visible, then
 * store the index. Taps report the new index through onSelect, while setCurrentItem updates the
 * views without reporting. The add tap also loads an animated WebP whose end callback hides the
 * shake and shadow views again.
 */
package com.bratelio.sticker.moudle.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.isVisible

import app.binding.MainBottomBarBinding

import com.airbnb.lottie.LottieAnimationView

import app.util.ImageLoader

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.bumptech.glide.integration.webp.decoder.WebpDrawable

import app.image.ImageLoadListener

/**
 * Bottom navigation bar with a home tab, a mine tab and an add button in between.
 */
class KitMainBottomBar(
    context: Context,
    attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {

    /**
     * Set in setupViews during init; each method returns or does nothing while it is null.
     */
    private var binding: MainBottomBarBinding? = null
    /**
     * playTabAnimation reads this before it is updated, so each handler must call playTabAnimation
     * before assigning the new index.
     */
    private var currentIndex = 0

    /**
     * Only tap handlers invoke this, with 0, 1 or 2, and they call it before currentIndex changes;
     * setCurrentItem never calls it.
     */
    var onSelect: (Int) -> Unit = { _ -> }

    val currentItem: Int get() = currentIndex

    /**
     * Both addBtn and addBtnNoSelect call this, so either view selects slot 1 the same way. It
     * reports 1 again even when slot 1 is already selected.
     */
    private val addAction: () -> MainBottomBarBinding? = {
        // Switch to the add tab and play the shake animation once
        binding?.also { b ->
            b.shadowIv.isVisible = true
            b.addBtnShake.isVisible = true
            ImageLoader.loadWithListener(
                b.addBtnShake,
                Uri.parse("asset:///icon_main_add_shake.webp"),
                true,
                AddShakeCallback(b)
            )
            // Slot 1 has no tab icon, so both tabs are deselected and their icons are reset to
            // frame 0.
            b.navMine.children.forEach { it.isSelected = false }
            b.navHome.children.forEach { it.isSelected = false }
            stopAnimation(b.icHome)
            stopAnimation(b.icMine)
            onSelect(1)
            currentIndex = 1
            showAddButton()
        }
    }

    init {
        setupViews()
    }

    private fun setupViews() {
        val b = MainBottomBarBinding.inflate(LayoutInflater.from(context), this, true)
        binding = b

        // Sizes bottomBarView to the navigation-bar bottom inset; for example, an inset of 63 px
        // gives a 63 px spacer, and 0 when there is no bar. The cast requires the spacer's parent
        // to be a LinearLayout. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(b.root) { _, insets: WindowInsetsCompat ->
            val height = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            binding?.bottomBarView?.let { bar ->
                bar.layoutParams = (bar.layoutParams as LinearLayout.LayoutParams).apply {
                    this.height = height
                }
            }
            insets
        }

        // Touch prevent
        b.touchPreventContainer.setOnClickListener { }

        // Home tab
        b.navHome.children.forEach { it.isSelected = true }
        // The bar starts with home selected, which matches currentIndex 0. The home icon plays
        // once from its current frame.
        resetAnimation(b.icHome)
        b.navHomeContainer.setOnClickListener {
            b.navHome.children.forEach { it.isSelected = true }
            b.navMine.children.forEach { it.isSelected = false }
            playTabAnimation(b.icHome, 0)
            stopAnimation(b.icMine)
            onSelect(0)
            currentIndex = 0
            hideAddButton()
        }

        // Add button
        ImageLoader.load(b.addBtn, Uri.parse("asset:///icon_main_add_normal.webp"))
        // The shake and shadow views stay hidden until the first add tap.
        b.addBtnShake.isVisible = false
        b.shadowIv.isVisible = false
        b.addBtn.setOnClickListener { addAction() }
        b.addBtnNoSelect.setOnClickListener { addAction() }

        // Mine tab
        b.navMineContainer.setOnClickListener {
            b.navMine.children.forEach { it.isSelected = true }
            b.navHome.children.forEach { it.isSelected = false }
            playTabAnimation(b.icMine, 2)
            stopAnimation(b.icHome)
            onSelect(2)
            currentIndex = 2
            hideAddButton()
        }
    }

    /**
     * The update runs in a post, so currentItem keeps returning the old index until the posted
     * block runs. Positions other than 0, 1 or 2 match no branch but are still stored.
     */
    fun setCurrentItem(position: Int) {
        val b = binding ?: return
        b.root.post {
            when (position) {
                0 -> {
                    b.shadowIv.isVisible = false
                    b.navHome.children.forEach { it.isSelected = true }
                    b.navMine.children.forEach { it.isSelected = false }
                    // currentIndex still holds the old value here, so asking again for the tab
                    // that is already selected does not replay its icon.
                    playTabAnimation(b.icHome, position)
                    stopAnimation(b.icMine)
                    hideAddButton()
                }
                2 -> {
                    b.shadowIv.isVisible = false
                    b.navHome.children.forEach { it.isSelected = false }
                    b.navMine.children.forEach { it.isSelected = true }
                    stopAnimation(b.icHome)
                    playTabAnimation(b.icMine, position)
                    hideAddButton()
                }
                // Unlike a tap, this branch neither shows shadowIv nor reloads the shake image; it
                // only changes selection and visibility.
                1 -> {
                    stopAnimation(b.icHome)
                    stopAnimation(b.icMine)
                    b.navHome.children.forEach { it.isSelected = false }
                    b.navMine.children.forEach { it.isSelected = false }
                    showAddButton()
                }
            }
            currentIndex = position
        }
    }

    private fun showAddButton() {
        val b = binding ?: return
        b.addBtn.isVisible = true
        b.addBtnShake.isVisible = true
        b.addBtnNoSelect.isVisible = false
    }

    private fun hideAddButton() {
        val b = binding ?: return
        b.addBtn.isVisible = false
        b.addBtnShake.isVisible = false
        b.addBtnNoSelect.isVisible = true
    }

    private fun resetAnimation(lottie: LottieAnimationView) {
        lottie.repeatCount = 0
        lottie.speed = 1f
        lottie.playAnimation()
    }

    /**
     * Moving to frame 0 makes an unselected tab show its first frame. invalidate then forces a
     * redraw.
     */
    private fun stopAnimation(lottie: LottieAnimationView) {
        if (lottie.isAnimating) lottie.cancelAnimation()
        lottie.repeatCount = 0
        lottie.frame = 0
        lottie.invalidate()
    }

    /**
     * Returns early when the index is unchanged. Otherwise the icon replays unless it is already
     * resting on its last frame at speed 1.
     */
    private fun playTabAnimation(lottie: LottieAnimationView, newIndex: Int) {
        if (currentIndex == newIndex) return
        if (lottie.frame != lottie.maxFrame.toInt() || lottie.speed.toDouble() != 1.0) {
            if (lottie.isAnimating) lottie.cancelAnimation()
            lottie.repeatCount = 0
            lottie.speed = 1f
            lottie.playAnimation()
        }
    }

    /**
     * Only a WebpDrawable is restarted from its first frame and given an end callback. Any other
     * drawable leaves the shake and shadow views visible.
     */
    private class AddShakeCallback(private val binding: MainBottomBarBinding) : ImageLoadListener() {
        override fun onResourceReady(resource: Drawable) {
            if (resource is WebpDrawable) {
                resource.stop()
                resource.startFromFirstFrame()
                resource.registerAnimationCallback(ShakeEndCallback(binding, resource))
            }
        }

        private class ShakeEndCallback(
            private val binding: MainBottomBarBinding,
            private val shakeDrawable: Drawable
        ) : Animatable2Compat.AnimationCallback() {
            /**
             * On the end of the shake, both overlay views are hidden. The callback then
             * unregisters itself, so repeated add taps do not pile up callbacks on one drawable.
             */
            override fun onAnimationEnd(drawable: Drawable?) {
                super.onAnimationEnd(drawable)
                binding.shadowIv.isVisible = false
                binding.addBtnShake.isVisible = false
                (shakeDrawable as WebpDrawable).unregisterAnimationCallback(this)
            }
        }
    }

    fun setMineRedBadgeVisible(visible: Boolean) {
        // GONE removes the dot from layout rather than only hiding it.
        binding?.mineRedDot?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
