/*
 * Runs a crop screen whose visible state comes from SimpleCropViewModel. Extras from the launch
 * intent, a new intent or a reload go to the view model's initialize. The scenes it emits then
 * switch between a loading view, a container holding SimpleCropFragment, an error toast and
 * finishing the activity. Static fields in the companion hold a weak reference to the live
 * instance and a pending bundle, which onStart can turn into a reload. observeScene is started
 * before the first bundle is handled.
 */
package com.bratelio.sticker.maker.crop.simple

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import app.bratatec.CropLayoutBinding
import app.util.ToastUtils
import com.bratelio.sticker.utils.extensions.scopeOf
import com.bratelio.sticker.utils.extensions.lifecycle.collectWithLifecycle
import router.ShareRouter
import app.activity.BaseActivity
import events.Analytics
import events.EventParams
import fragments.FragmentSwitcher
import java.lang.ref.WeakReference
import service.ServiceLocator
import core.AppContainer
import core.AppContext

class SimpleMakerActivity : BaseActivity() {
    companion object {

        /**
         * Set in onCreate and cleared in onDestroy; because it is weak, it does not keep a
         * destroyed activity reachable.
         */
        private var activityRef: WeakReference<SimpleMakerActivity>? = null

        /**
         * Read and cleared on the next onStart; it is only reloaded if the activity has already
         * resumed once.
         */
        private var pendingBundle: Bundle? = null

        fun getActivityRef() = activityRef

        fun setPendingBundle(bundle: Bundle?) {
            pendingBundle = bundle
        }

        /**
         * Packs the arguments into extras via CropSimpleRepository.create and starts the activity
         * from the given context.
         */
        fun launch(
            context: Context,
            uri: Uri?,
            process: Parcelable,
            classification: String,
            portal: String,
            justMattingResult: Boolean
        ) {
            val intent = Intent(context, SimpleMakerActivity::class.java).apply {
                val argBundle = CropSimpleRepository.create(
                    uri,
                    process,
                    classification,
                    portal,
                    justMattingResult
                )
                putExtras(argBundle)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Does nothing when portrait is already requested; otherwise it applies theme R.style.a and,
     * outside Android 8.0, requests portrait.
     */
    private fun applyPortraitLock() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return
        }
        setTheme(R.style.a)
        // Android 8.0手机上不指定屏幕方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Binds to the first child of the content root, so it is usable only after setContentView;
     * touching it before that throws.
     */
    private val binding: CropLayoutBinding by lazy(LazyThreadSafetyMode.NONE) {
        val contentRoot = findViewById<ViewGroup>(android.R.id.content)
        val child = contentRoot.getChildAt(0)
            ?: throw IllegalArgumentException("viewBindingRes 需要用 Activity(@LayoutRes int contentLayoutId) 构造方法初始化")
        CropLayoutBinding.bind(child)
    }

    /**
     * Last scene handled, so duplicate emissions are ignored; reload sets it to null so the same
     * scene is processed again.
     */
    private var currentScene: SimpleMakerScene? = null

    private fun observeScene() {
        viewModel.readOnlyState.collectWithLifecycle(this) { event ->
            if (currentScene == event) {
                return@collectWithLifecycle
            }
            currentScene = event
            Log.w("SimpleMaker", "scene = $event")
            when (event) {
                is SimpleMakerScene.Loading -> {
                    binding.loadingView.visibility = View.VISIBLE
                    binding.loadingContainer.visibility = View.GONE
                }

                is SimpleMakerScene.Normal -> {
                    applyPortraitLock()
                    binding.loadingView.visibility = View.GONE
                    binding.loadingContainer.visibility = View.VISIBLE
                    // Each Normal scene calls clear for SimpleCropFragment and then replaces the
                    // loading_container content with a new one.
                    supportFragmentManager.scopeOf().apply {
                        clear(SimpleCropFragment::class.java)
                        replace(FragmentSwitcher.create(R.id.loading_container, classLoader, SimpleCropFragment::class.java))
                    }
                }

                is SimpleMakerScene.Error -> {
                    binding.loadingView.visibility = View.GONE
                    // A finishing error closes the screen; otherwise the message, which may be
                    // null, is shown as a short toast.
                    if (event.finish) {
                        finish()
                    } else {
                        ToastUtils.showShortToast(AppContext.get(), event.errorMessage)
                    }
                }

                SimpleMakerScene.None -> {
                    binding.loadingView.visibility = View.GONE
                    binding.loadingContainer.visibility = View.GONE
                }
            }
        }
    }

    private val viewModel: SimpleCropViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When ShareRouter reports enabled and not premium, theme R.style.b is used and no
        // portrait lock is set here, though a later Normal scene still applies it.
        if (ServiceLocator.get(ShareRouter::class.java).isEnabled() && !ServiceLocator.get(ShareRouter::class.java).isPremium()) {
            setTheme(R.style.b)
        } else {
            applyPortraitLock()
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        activityRef = WeakReference(this)
        overridePendingTransition(R.anim.a, R.anim.b)
        setContentView(R.layout.b)
        observeScene()
        // Extras may be null; the open event is tracked only when they exist.
        handleBundle(intent.extras)
        if (intent.extras != null) Analytics.track(
            "SimpleMaker_Open",
            EventParams.build(
                viewModel.repository.portal
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the fragment's static factory and the weak reference so no stale value stays
        // after destruction.
        SimpleCropFragment.ViewModelFactoryProvider.set(null)
        activityRef = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to whatsAppBridge; request codes are not filtered here.
        AppContainer.getInstance().whatsAppBridge.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A reused instance reinitializes the view model with the new extras; currentScene is
        // kept, so an identical scene is skipped.
        handleBundle(intent.extras)
    }


    /**
     * Set on the first onResume and never reset, so it means the activity has resumed at least
     * once.
     */
    private var resumed = false
    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStart() {
        super.onStart()
        // Example: setPendingBundle(b) while the activity is in the background, then it returns;
        // onStart sees resumed true and reloads b. On the very first start, resumed is false and b
        // is dropped.
        if (pendingBundle != null && resumed) {
            reload(pendingBundle!!)
            pendingBundle = null
        }
        pendingBundle = null
    }

    private fun handleBundle(bundle: Bundle?) {
        this.viewModel.initialize(bundle)
    }

    /**
     * Unlike onNewIntent, this resets currentScene and always tracks the open event.
     */
    fun reload(bundle: Bundle) {
        currentScene = null
        handleBundle(bundle)
        Analytics.track(
            "SimpleMaker_Open",
            EventParams.build(
                viewModel.repository.portal
            )
        )
    }
}
