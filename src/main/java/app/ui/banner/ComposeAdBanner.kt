/*
 * Renders a banner ad slot in Compose from the state of a BannerAdViewModel keyed by pid. A
 * centred spinner shows until the state becomes Success. On Success, an AndroidView FrameLayout
 * receives the ad through AdRenderer, and the container goes into the ViewModel's weak cache for
 * cleanup in onCleared. Unless disableLifecycle is set, resume registers the ad listener and pause
 * unregisters it through OnLifecycleEvent. A grey ad badge is always drawn at the top left.
 */
package app.ui.banner

import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ads.AdConfig
import app.ads.AdRenderer
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.calrolin.uikit.widget.Indicator
import com.calrolin.uikit.widget.indicators.BallBeatIndicator
import com.wastickerkit.stickerkit.R

/**
 * The default ViewModel uses pid as its key, so each pid gets its own instance per store owner;
 * the factory only runs when no instance exists yet.
 */
@Composable
fun ComposeAdBanner(
    modifier: Modifier = Modifier,
    pid: String,
    viewModel: BannerAdViewModel = viewModel(
        key = pid,
        factory = BannerAdViewModelFactory(AdConfig.getAdInfo(pid))
    ),
    disableLifecycle: Boolean = false,
) {
    val context = LocalContext.current
    // Every new emission on the flow causes recomposition, which reruns the AndroidView update
    // block.
    val state by viewModel.state.collectAsState()

    // 生命周期管理（仅在需要时启用）
    if (!disableLifecycle) {
        // When disableLifecycle is true, this composable never calls registerAd or unregisterAd.
        OnLifecycleEvent { _, event ->
            when (event) {
                // Each resume registers the listener and starts a load again.
                Lifecycle.Event.ON_RESUME -> viewModel.registerAd()
                Lifecycle.Event.ON_PAUSE -> viewModel.unregisterAd()
                else -> {}
            }
        }
    }

    // 广告容器框架
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFFFAF9F9))
            .padding(vertical = 5.dp)
            .defaultMinSize(minHeight = 55.dp)
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize()
        ) {
            // Idle draws nothing here; only the spinner below shows.
            when (state) {
                is BannerAdUiState.Success -> {
                    // 直接从广告包装对象渲染视图
                    AndroidView(
                        factory = { ctx ->
                            FrameLayout(ctx)
                        },
                        modifier = Modifier
                            .wrapContentSize()
                            .fillMaxWidth(),
                        update = { container ->
                            val currentState = state as BannerAdUiState.Success
                            val adWrapper = currentState.adWrapper

                            // 仅当时间戳变化时才重新渲染
                            val shouldUpdate = container.tag != currentState.timestamp

                            if (shouldUpdate) {
                                // The tag remembers which Success was rendered. With tag 1000 and
                                // a new timestamp 1500, the ad renders again; a recomposition that
                                // still sees 1500 skips it.
                                container.tag = currentState.timestamp
                                // Clears the previous ad view so ads never stack in the container.
                                container.removeAllViews()

                                // 渲染广告
                                AdRenderer.renderInContainer(
                                    context,
                                    container,
                                    View.inflate(context, R.layout.ads_banner_content, null),
                                    adWrapper,
                                    pid
                                )

                                // 记录已创建的 View，用于清理
                                viewModel.getViewCache().put("adview", container)
                            }
                        }
                    )
                }

                else -> {}
            }
        }

        // 加载动画
        val isLoading = when(state){
            is BannerAdUiState.Success ->{
                // Only Success hides the spinner.
                false
            }
            else->{
                true
            }
        }
        if (isLoading) {
            // A new indicator drawable is created on every recomposition while loading.
            val indicator: Indicator = BallBeatIndicator()
            indicator.setColor(android.graphics.Color.parseColor("#FFeeeeee"))
            // A 30dp image centred in the slot draws the animated indicator.
            Image(
                painter = rememberDrawablePainter(indicator),
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .align(Alignment.Center),
            )
        }

        // Ad 标记
        Image(
            painter = painterResource(R.drawable.ads_badge_grey),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopStart)
                .width(21.dp)
                .height(12.dp),
        )

    }
}

/**
 * Calls onEvent for each lifecycle event of the current LifecycleOwner and removes the observer
 * when it leaves composition.
 */
@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // rememberUpdatedState lets the observer call the latest lambda without being added again.
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // The effect is keyed on the owner, so a new owner disposes the old observer and attaches a
    // fresh one.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }

        lifecycle.addObserver(observer)
        // Removing the observer stops callbacks after the composable leaves the tree.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}
