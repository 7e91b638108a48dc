/*
 * Hosts a screen made of a Compose toolbar, a fragment and a banner ad area. The fragment gets the
 * launching intent's extras as its arguments, so the route and entry source given to start reach
 * it. A coroutine in lifecycleScope collects the banner controller's state, and each Success state
 * reveals the ad views and renders the ad once per timestamp. Ad registration follows the screen's
 * visibility: it is registered in onResume and unregistered in onPause.
 */
package com.bratelio.sticker.moudle.landeVan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import app.activity.BaseActivity
import app.ads.AdConfig
import app.ads.AdRenderer
import app.binding.LandeVanBinding
import app.ui.banner.BannerAdUiState
import app.ui.banner.BannerAdViewModel
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository
import com.bratelio.sticker.utils.extensions.setInsetsCallback
import kotlinx.coroutines.launch
import mix.search.LandeVanState
import landevan.LandeVanComposables
import landevan.LandeVanFragment

class LandeVanActivity : BaseActivity() {
    companion object {
        /**
         * The route goes in under "route" and the source under "enterFrom"; those keys are what
         * LandeVanFragment finds in its arguments, since onCreate passes intent.extras on
         * unchanged.
         */
        fun start(context: Context, landeVanRouteParams: LandeVanState, from: Int) {
            val intent = Intent(context, LandeVanActivity::class.java)
            val bundle = Bundle()
            intent.putExtra("route", landeVanRouteParams)
            intent.putExtra("enterFrom", from)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private val binding by lazy { LandeVanBinding.inflate(layoutInflater) }

    /**
     * Created once per activity instance, with the ad info looked up for the "mxb1" slot; it is
     * not obtained from a ViewModel provider, so it does not outlive the activity.
     */
    private val adController = BannerAdViewModel(AdConfig.getAdInfo("mxb1"))

    private fun observeAds() {
        lifecycleScope.launch {
            // Only Success states change the UI; every other state leaves the ad views as they
            // are.
            adController.state.collect { state ->
                when (state) {
                    is BannerAdUiState.Success -> {
                        val container = binding.adContainer
                        val wrapper = state.adWrapper
                        // The visibility changes below are animated together as one transition on
                        // the root.
                        TransitionManager.beginDelayedTransition(binding.root)
                        binding.adPlaceholder.isVisible = false
                        binding.adLoading.isVisible = false
                        binding.adBadge.isVisible = true
                        binding.adContainer.isVisible = true
                        // The container's tag holds the timestamp of the ad it last rendered, so a
                        // repeated Success with the same timestamp re-applies visibility but does
                        // not inflate or render again.
                        if (container.tag == state.timestamp) return@collect
                        container.tag = state.timestamp
                        container.removeAllViews()
                        val ad = View.inflate(this@LandeVanActivity, R.layout.ads_banner_content, null)
                        AdRenderer.renderInContainer(
                            this@LandeVanActivity,
                            container,
                            ad
                            ,
                            wrapper,
                            "mxb1"
                        )
                        // The filled container is stored in the controller's view cache under
                        // "adview".
                        adController.getViewCache().put("adview", container)
                    }

                    else -> {}
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The root's top padding follows the status bar height through applyWindowInsets.
        binding.root.setInsetsCallback(::applyWindowInsets)
        binding.composeView.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            @Suppress("UNCHECKED_CAST")
            setContent(LandeVanComposables.INSTANCE.toolbarContent as @Composable () -> Unit)
        }
        // commitNow runs the transaction at once, so the fragment is attached before the ad
        // observation starts below.
        supportFragmentManager.beginTransaction().replace(
            com.appsflyer.R.id.content,
            LandeVanFragment().apply { arguments = intent?.extras }).commitNow()

        StyleListRepository.getCachedStyles()

        observeAds()
    }

    /**
     * Only the top padding is set, to the status bar inset; the other sides keep their padding.
     */
    private fun applyWindowInsets(view: View, windowInsetsCompat: WindowInsetsCompat) {
        binding.root.updatePadding(
            top = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top,
        )
    }

    override fun onPause() {
        super.onPause()
        adController.unregisterAd()
    }

    override fun onResume() {
        super.onResume()
        adController.registerAd()
    }

}
