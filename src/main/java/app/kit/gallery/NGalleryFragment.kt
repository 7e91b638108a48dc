/*
 * Hosts the sticker-maker home page and carries crop results into the sticker editor. It shows a
 * Compose header above a RecyclerView. When the crop screen returns, onActivityResult picks one of
 * two paths: an animated result is copied to a new webp by exportCutResult, and any other result
 * is copied by copyToStableFile. Both paths then open the editor through ToolsMakerProcess.
 * onResume takes one pending request from PortalStore and reopens the gallery, clearing it so it
 * is handled once.
 */
package app.kit.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.binding.ComposeRecyclerBinding
import app.gallery.GalleryPermissionRequester
import app.sticker6.PageChangeAdsV2
import app.util.UuidUtils
import camera.CameraState
import com.google.gson.Gson
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.yalantis.ucrop.UCrop
import com.bratelio.sticker.moudle.main.KitMainActivity
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.extensions.floatDpToPx
import core.AppContext
import decoration.SpacingDecoration
import events.Analytics
import gallery.KitMainAdapter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class NGalleryFragment : BaseFragment() {
    private val logTag = "KitMainCV2"
    private val adapter by lazy { KitMainAdapter(this) }

    /**
     * The getter lambdas fetch context, activity and child fragment manager only when a request
     * runs, not when the fragment is constructed.
     */
    private val galleryLauncher = GalleryPermissionRequester(
        contextGetter = { requireContext() },
        activityGetter = { requireActivity() },
        fragmentManagerGetter = { childFragmentManager },
        activityResultCaller = this,
    )

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a null-safe
     * call.
     */
    private var binding: ComposeRecyclerBinding? = null

    /**
     * 抠图完成后导出结果：把 uri 对应的流写入 ngallery 目录生成 webp，再打开编辑器
     */
    private fun exportCutResult(uri: Uri) {
        // Runs in the view lifecycle scope, so the copy and the editor launch are cancelled if the
        // view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            val stickerPath = withContext(Dispatchers.IO) {
                // A failed open yields null, and the whole block then returns null.
                val input = try {
                    AppContext.get().contentResolver.openInputStream(uri)
                } catch (e: Throwable) {
                    null
                }
                // Any read or write failure also yields null, so the coroutine ends without
                // opening the editor.
                try {
                    input?.use { stream ->
                        val collectByteArray = stream.readBytes()
                        val dir = File(
                            "${
                                AppContext.get().filesDir
                            }/ngallery/"
                        )
                        if (!dir.exists()) {
                            dir.mkdirs()
                        }
                        // A random name keeps each export from overwriting an earlier one.
                        val targetFile = File(dir, "${UuidUtils.randomUuidNoDashes()}.webp")
                        targetFile.writeBytes(collectByteArray)
                        Uri.fromFile(targetFile)
                    }
                } catch (e: Throwable) {
                    null
                }
            } ?: return@launch

            // The fragment may have detached while the IO work ran, so the editor opens only if an
            // activity is still present.
            val activity = activity ?: return@launch
            val process = ToolsMakerProcess.CREATOR.create()
            process.setMode("NGallery")
            process.withSuffix("NGallery")
                .openEditor(
                    activity,
                    null,
                    stickerPath.toString(),
                    null,
                    "ngallery",
                    "NGallery",
                )
        }
    }

    /**
     * Uses only the path part of the Uri, so it expects a file Uri. Kotlin's copyTo creates the
     * ngallery folder if needed and overwrites a file with the same name. Any failure returns
     * null, and the caller then falls back to the original Uri.
     */
    private fun copyToStableFile(context: Context, fileUri: Uri): Uri? {
        return try {
            val originalFile = File(fileUri.path)
            val originalFileName = originalFile.name
            val stableFile = File(context.filesDir, "ngallery/${originalFileName}")
            originalFile.copyTo(stableFile, true)
            val stableUri = Uri.fromFile(stableFile)
            Logger.d("TAG", "stableFilePath = $stableUri exist = ${stableFile.exists()}")
            stableUri
        } catch (e: Throwable) {
            null
        }
    }

    fun setResultCallback(callback: (Any?) -> Unit) {
        galleryLauncher.request(2, callback)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("TAG", "NGallery onActivityResult")
        // Only successful results from the crop request are handled. Every other result is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                // A missing portal extra is logged as "Other".
                val portal = data?.getStringExtra("com.yalantis.ucrop.Portal")?:"Other"
                Analytics.logEvent("NGallery_Cut_Complate",
                    mapOf("portal" to portal))
                val uri = data?.let {
                    // From Android 13 the typed getParcelableExtra is used. Older versions cast
                    // the untyped result, giving null if the extra is not a Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelableExtra("com.yalantis.ucrop.OutputUri", Uri::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        it.getParcelableExtra<Parcelable>("com.yalantis.ucrop.OutputUri") as? Uri
                    }
                }
                val textStyleInfo = data?.getStringExtra("com.yalantis.ucrop.TextStyleUri")?.let {
                    Gson().fromJson(it, Material::class.java)
                }
                val isAnimProcess = data?.getBooleanExtra("com.yalantis.ucrop.animProcess", false) ?: false

                // The animated path needs both an output Uri and the animProcess flag. Otherwise
                // the result goes through UCrop.getOutput. The text style parsed above is passed
                // only on that second path.
                if (uri != null && isAnimProcess) {
                    // Stops if the view is gone or the host is finishing, since exportCutResult
                    // needs viewLifecycleOwner.
                    if (view == null ||!isAdded || activity == null|| requireActivity().isFinishing) return
                    exportCutResult(uri)
                } else data?.let {
                    val resultUri = UCrop.getOutput(data)
                    if (resultUri != null) activity?.let { activity ->
                        val stablePath = copyToStableFile(activity, resultUri)
                        val stickerPath = stablePath ?: resultUri
                        // A source of 20001 gives "camera" and "Camera". Any other value gives
                        // "ngallery" and "NGallery".
                        val source = if (CameraState.getSource() == 20001) "camera" else "ngallery"
                        val portal = if (CameraState.getSource() == 20001) "Camera" else "NGallery"
                        // The source is reset after it is read, so the next crop is not credited
                        // to the camera.
                        CameraState.setSource(-1)
                        val process = ToolsMakerProcess.CREATOR.create()
                        process.setMode("NGallery")
                        process.addFlags(2)
                            .withSuffix("NGallery")
                            .openEditor(
                                activity,
                                null,
                                stickerPath.toString(),
                                textStyleInfo,
                                source,
                                portal
                            )
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.fragment_kit_main_center_page_v2,
            container,
            false
        )
        binding = ComposeRecyclerBinding.bind(
            inflate
        )
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        PageChangeAdsV2.preloadAdV2(true)

        val portal = PortalStore.pendingPortal
        if (portal != null) {
            // Cleared before the gallery is opened, so the request is used once. If the fragment
            // is not visible, the request is dropped without opening the gallery.
            PortalStore.pendingPortal=null
            Analytics.logEvent("Main_Make_Action_Click",
                mapOf("portal" to  "CreateSticker")
            )
            if (isVisible)
                ToolsMakerProcess.CREATOR.create()
                    .addFlags(128)
                    .addFlags(1024)
                    .openGalleryByManager(
                        requestManager = childFragmentManager,
                        portal =  portal.portal ?: "Make",
                    )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Top padding equal to the status bar height keeps content below it.
        binding?.root?.setPadding(0, DensityUtils.getStatusBarHeight(AppContext.get()), 0, 0)
        binding?.composeView?.setContent { KitMainCenterContent() }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.addItemDecoration(
            SpacingDecoration(
                context,
                1,
                16f.floatDpToPx,
            )
        )
        binding?.recyclerView?.adapter = adapter

        // Deferred until after layout, when the bottom bar has a measured height. The bottom
        // padding is added only when the host is KitMainActivity.
        binding?.recyclerView?.post {
            val parent = activity
            if (parent is KitMainActivity) {
                val bottomBarHeight = parent.bottomBar.height
                Logger.d(logTag, "bottomBarHeight = $bottomBarHeight")
                binding?.recyclerView?.setPadding(
                    0, 0, 0, bottomBarHeight
                )
            }
        }
    }
}
