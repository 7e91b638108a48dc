/*
 * Counts how often each maker mode may be used for free and, once that allowance is spent, shows a
 * rewarded ad for the mode's scene. Each enum constant is a single shared instance, so count, the
 * loading flag and the two pending handlers persist until they are reset or cleared. isActive
 * consumes the allowance, and release registers the listener and preloads ads. attach either
 * renders a cached ad or starts a load; the load outcome reaches onPrecheckResult through
 * onResult, and reward events reach the caller through callback.
 */
package app.maker

import ad.manager.AdManager
import admodel.AdInfo2
import admodel.AdWrapper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.pelrimex.ConfigLoader
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import core.AppContext
import app.util.ToastUtils
import app.util.ViewUtils
import bridge.FragmentPanel
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.wastickerkit.stickerkit.R
import ads.listener.AdLoadException
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

enum class MakerMode(
    private val limit: Int,
    private val sceneId: String
) : FragmentPanel {
    /**
     * The limit is read from config when the enum is first initialised, and a value of -1 switches
     * the mode off entirely.
     */
    DiyMakerRandom(ConfigLoader.getInstance().toolsMakerAdConfig.diyMakerRandomLimit(), "smr1"),
    SimpleMakerAiCrop(ConfigLoader.getInstance().toolsMakerAdConfig.simpleMakerAiCropLimit(), "smr1");

    private var count = 0
    /**
     * Set when a type 1 reward event arrives and read when a type 6 event fires, so the caller
     * learns whether a loading state is needed.
     */
    private val loading = AtomicBoolean(false)
    /**
     * These handlers sit on a process-wide singleton, so attach clears both when the owning
     * activity is destroyed, keeping them from outliving it.
     */
    private var callback: ((render: Boolean, needLoading: Boolean) -> Unit)? = null
    private var onResult: ((AdWrapper?) -> Unit)? = null

    /**
     * 提前预加载广告，等有需求的時候，就展示广告
     */
    private val listener = object : AdListenerAdapter() {
        override fun onAdReward(ad: AdWrapper, rewardType: Int, extraMap: Map<*, *>?) {
            super.onAdReward(ad, rewardType, extraMap)
            if (rewardType == 1) {
                loading.set(true)
            }
            // On type 6 the stored callback gets render set to true plus the flag left by any
            // earlier type 1 event, and the flag is then cleared for the next ad.
            if (rewardType == 6) {
                callback?.invoke(true, loading.get())
                loading.set(false)
            }
        }

        override fun onAdLoadFailed(ad: AdInfo2?, wrapper: AdWrapper, isCache: Boolean) {
            super.onAdLoadFailed(ad, wrapper, isCache)
            // A failed load passes its wrapper on, while onAdLoadResult passes null, which
            // onPrecheckResult handles as no ad by showing the retry toast.
            onResult?.invoke(wrapper)
        }

        override fun onAdLoadResult(ad: AdInfo2?, isSuccess: Boolean, exception: AdLoadException?) {
            super.onAdLoadResult(ad, isSuccess, exception)
            onResult?.invoke(null)
        }
    }


    override fun isEnabled(): Boolean {
        return limit != -1
    }

    override fun isActive(): Boolean {
        if (!isEnabled()) return false

        // With a limit of 3, the first three calls return true and raise count to 3, and later
        // calls return false until reset; a limit of 0 never grants a use.
        if (count < limit) {
            count++
            return true
        }
        return false
    }

    override fun isVisible(): Boolean {
        if (!isEnabled()) return false

        // Turns true exactly when isActive starts refusing, for example count 3 against limit 3.
        return count >= limit
    }

    override fun release() {
        if (!isEnabled()) return
        val adInfo = AdConfig.getAdInfo(sceneId)
        // The same listener object is removed and then added back, so each release re-registers it
        // for the current ad info before preloading.
        AdManager.getInstance().removeCacheListener(listener)
        AdManager.getInstance().addCacheListener(adInfo, listener)
        AdManager.getInstance().preloadAds(adInfo)
    }

    override fun attach(
        owner: FragmentActivity?,
        parentFragmentManager: FragmentManager,
        callback: (render: Boolean, needLoading: Boolean) -> Unit
    ) {
        // A disabled mode answers at once with no render and no loading, whereas a null owner
        // returns without any callback.
        if (!isEnabled()) return callback(false, false)

        owner ?: return
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                this@MakerMode.callback = null
                this@MakerMode.onResult = null
            }
        })

        val adInfo = AdConfig.getAdInfo(sceneId)
        if (!adInfo.isValid()) {
            // 广告信息不可用，先展示加载框
            LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE, false).showLoading(parentFragmentManager)
            // With no usable ad info, the loading dialog stays for three seconds and is then
            // replaced by the retry toast, and the callback is never invoked on this path;
            // lifecycleScope cancels the wait if the activity is destroyed first.
            owner.lifecycleScope.launch {
                // 3秒后关闭加载框并提示稍后重试
                delay(3000)
                withContext(Dispatchers.Main) {
                    LoadingWithTitleFragment.dismissLoading(parentFragmentManager)
                    ToastUtils.showShortToastRes(AppContext.getContext(), R.string.error_try_again_later)
                }
            }
            return
        }

        /**
         * 如果有缓存，比如后台已经完成了一次系列广告的预加载，此处直接获取缓存显示
         */
        val cacheAd = AdManager.getInstance().loadAdFromCache(adInfo, true)
        // A cached ad renders immediately, and the caller hears back only through reward events.
        // Otherwise a load starts behind the loading dialog and its outcome arrives through
        // onResult.
        if (cacheAd != null) {
            this@MakerMode.callback = callback
            AdRenderer.renderInActivity(owner, cacheAd, sceneId)
        } else {
            LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE, false).showLoading(parentFragmentManager)
            onResult = { wrapper -> onPrecheckResult(owner, parentFragmentManager, this, callback, wrapper) }
            AdManager.getInstance().loadAd(adInfo)
        }
    }

    /**
     * Reports the number of uses spent, so a mode used more often gives a higher value.
     */
    override fun getPriority(): Int {
        return count
    }

    /**
     * Exposes the raw limit, including -1 for a disabled mode.
     */
    override fun getMode(): Int {
        return limit
    }

    fun reset() {
        count = 0
    }

    private fun onPrecheckResult(owner: FragmentActivity, parentFragmentManager: FragmentManager, mode: MakerMode, callback: (render: Boolean, needLoading: Boolean) -> Unit, wrapper: AdWrapper?) {
        // If the activity is no longer usable, the result is dropped.
        if (ViewUtils.isContextInvalid(owner)) return
        LoadingWithTitleFragment.dismissLoading(parentFragmentManager)
        // Clearing onResult before rendering stops a later load event from re-entering this method
        // for the same request.
        mode.onResult = null

        if (wrapper != null) {
            mode.callback = callback
            AdRenderer.renderInActivity(owner, wrapper, mode.sceneId)
        } else {
            mode.onResult = null
            ToastUtils.showShortToastRes(AppContext.getContext(), R.string.error_try_again_later)
        }
    }

    companion object {
        /**
         * Sets count back to zero on both constants so each regains its full allowance; the
         * loading flag and handlers are left unchanged.
         */
        fun resetAll() {
            MakerMode.entries.forEach {
                it.reset()
            }
        }
    }
}
