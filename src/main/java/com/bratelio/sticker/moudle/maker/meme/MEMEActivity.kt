/*
 * Hosts MemeFragment in the content container, passing the launch extras on as its arguments, and
 * shows a banner ad under it. The ad view model is registered in onResume and unregistered in
 * onPause. Success states are drawn into adContainer, and the timestamp stored in the view tag
 * stops the same ad from being drawn twice. Launcher.start builds the intent with the portal and
 * process extras.
 */
package com.bratelio.sticker.moudle.maker.meme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import app.ads.AdConfig
import app.ads.AdRenderer
import events.Analytics
import app.ui.banner.BannerAdUiState
import app.ui.banner.BannerAdViewModel
import app.activity.BaseActivity
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository
import app.binding.ActivityMakerMemeBinding
import app.util.DimenUtils
import app.util.StatusBarHelper
import kotlinx.coroutines.launch
import app.meme.MemeFragment
import tint.SystemBarTint

class MEMEActivity : BaseActivity() {

  /**
   * "meb1" is also the placement name passed to AdRenderer.
   */
  private val adManager = BannerAdViewModel(AdConfig.getAdInfo("meb1"))

  private val binding by lazy { ActivityMakerMemeBinding.inflate(layoutInflater) }

  private fun observeAdEvents() {
    lifecycleScope.launch {
      // Collects for as long as lifecycleScope lives.
      adManager.state.collect {
        when (it) {
          is BannerAdUiState.Success -> {
            val container = binding.adContainer
            TransitionManager.beginDelayedTransition(binding.root)
            binding.adPlaceholder.visibility = View.GONE
            binding.adLoading.visibility = View.GONE
            binding.adBadge.visibility = View.VISIBLE
            binding.adContainer.visibility = View.VISIBLE

            val ad = it.adWrapper
            // The visibility changes above still apply, but a state with the same timestamp skips
            // rendering the ad again.
            if (container.tag == it.timestamp) return@collect

            container.tag = it.timestamp
            container.removeAllViews()
            AdRenderer.renderInContainer(
              this@MEMEActivity,
              container,
              View.inflate(this@MEMEActivity, R.layout.ads_banner_content, null),
              ad,
              "meb1",
            )
            adManager.getViewCache().put("adview", container)
          }

          else -> Unit
        }
      }
    }
  }

  /**
   * whether there is enough space for banner (80 dp)
   */
  fun hasRoomForBanner(): Boolean {
    // Both heights are 0 before layout, so the check returns false until then. For example, a 2000
    // px screen with content at 1500 px and the ad area at 200 px leaves 300 px. With a 60 px
    // status bar and 80 dp equal to 240 px, 300 > 300 is false.
    val contentH = binding.content.height
    val adH = binding.adArea.height
    return contentH != 0
        && adH != 0
        && DensityUtils.getScreenHeight(this) - contentH - adH > StatusBarHelper.getStatusBarHeight(this) + DensityUtils.dp2px(
      80F)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    // Tint errors are swallowed so the screen still opens.
    try {
      SystemBarTint(this).setColor(R.color.colorAccentDark)
      DimenUtils.setLightStatusBar(this, true)
    } catch (e: Exception) {
    }

    supportFragmentManager.commit {
      replace(R.id.content, MemeFragment().apply {
        arguments = intent.extras
      })
    }
    StyleListRepository.getCachedStyles()

    // A missing portal extra is logged as an empty string.
    Analytics.logEvent("MEME_Maker_Open", mapOf("portal" to (intent.getStringExtra("portal") ?: "")))
    observeAdEvents()
  }

  override fun onPause() {
    super.onPause()
    adManager.unregisterAd()
  }

  override fun onResume() {
    super.onResume()
    adManager.registerAd()
  }


  companion object Launcher {
    fun start(context: Context, portal: String, process: ToolsMakerProcess) {
      context.startActivity(Intent(context, MEMEActivity::class.java).apply {
        val bundle = Bundle()
        putExtra("portal", portal)
        putExtra("process", process)
        putExtras(bundle)
      })
    }
  }
}
