/*
 * Shows a three-column grid of sticker image Uris from StickerListViewModel and runs the
 * storage-folder authorization flow around it. onViewCreated sets up the grid and starts
 * collectors for the list, authorization and loading flows. The list collector fills the shared
 * items list that StickerAdapter reads. startDocumentAuth asks SafHelper for folder access, and
 * the result comes back through onActivityResult, which forces a refresh; onResume and
 * pull-to-refresh also request refreshes. The view model reports outcomes through grantedCallback
 * and deniedCallback, which open bottom sheets that lead back into startDocumentAuth.
 */
package app.stickerlist

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.ContentOpener
import app.binding.MenuPreviewBinding
import app.binding.DalveRoBinding
import app.base.BaseFragment
import app.ugc.StickerPrefs
import app.util.ImageLoader
import app.util.SafHelper
import app.util.ToastUtils
import app.util.ViewUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.stickers.wa.SAFHintActivity
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.runIfViewReady
import com.bratelio.sticker.utils.extensions.setGone
import com.bratelio.sticker.utils.extensions.setInvisible
import events.Analytics
import bus.BusEvent
import bus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import core.AppContext
import dialog.WarningDialog

class DalveRoListFragment : BaseFragment() {
    /**
     * Holds the inflated layout only between onCreateView and onDestroyView. Setup and the
     * collectors reach it through null checks because it is cleared when the view goes away.
     */
    private var binding: DalveRoBinding? = null
    private val viewModel: StickerListViewModel by viewModels()
    /**
     * Backing list for StickerAdapter. The stickerList collector replaces it wholesale and
     * onBindViewHolder reads it by position, so it should only change together with a notify call.
     */
    private val items = arrayListOf<Uri>()

    private val adapter = StickerAdapter()

    class StickerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val binding = MenuPreviewBinding.bind(itemView)
    }

    /**
     * Reached from startDocumentAuth's catch block when the folder request throws. The dialog is
     * attached to childFragmentManager under its own tag.
     */
    private fun showSafCrashWarning() {
        Analytics.logEvent("StickerList_WA_SafCrash_Dlg_Warning_Show")
        runIfViewReady {
            val dialog = SafCrashWarningDialog()
            dialog.show(childFragmentManager, "saf_crash_warning")
        }
    }

    private fun showReportDialog(uri: Uri) {
        Analytics.logEvent("StickerList_WA_Report_Show")
        val dialog = WarningDialog(activity)
        dialog.title = this.getString(R.string.warning_tip)
        dialog.message = this.getString(R.string.report_pack_tip)
        // Back and outside taps can't close the dialog. The user must choose cancel, which only
        // dismisses, or confirm, which removes this uri through viewModel.removeUri.
        dialog.setCancelable(false)

        dialog.onCancelClick = {
            dialog.dismiss()
            Analytics.logEvent("StickerList_WA_Report_Cancel")
        }

        dialog.onConfirmClick = {
            dialog.dismiss()
            viewModel.removeUri(uri)
            Analytics.logEvent("StickerList_WA_Report_Submit")
        }

        dialog.show()
    }

    private fun startDocumentAuth() {
        ToastUtils.showLongToast(AppContext.context, "Select the document")
        Analytics.logEvent("StickerList_WA_Doc_Auth_Start")
        activity?.let {
            try {
                // Local mode is switched on before the request, so it stays on even when
                // requestFolderAccess throws and the catch shows the warning instead.
                StickerPrefs.enableLocal()
                SafHelper.requestFolderAccess(it)
                // The hint activity opens one second after the request. The coroutine runs in the
                // view's lifecycle scope, so it is cancelled if the view is destroyed first.
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(1000)
                    openSafHintActivity()
                }
            } catch (_: Throwable) {
                showSafCrashWarning()
            }
        }
    }

    private fun openSafHintActivity() {
        startActivity(Intent(activity, SAFHintActivity::class.java))
    }

    private fun showReAuthDialog() {
        Analytics.logEvent("StickerList_WA_ReAuth_Dlg_Show")
        // The tag lookup stops a second re-auth sheet from stacking when grantedCallback fires
        // again while one is still shown.
        if (childFragmentManager.findFragmentByTag("wa_sticker_re_auth") !is TitleBottomSheetDialog) {
            val dialog = TitleBottomSheetDialog()
            dialog.arguments = Bundle().apply {
                putString("title", AppContext.context.getString(R.string.wa_sticker_folder_remove_warning))
            }
            dialog.setOnConfirmListener {
                Analytics.logEvent("StickerList_WA_ReAuth_Dlg_Auth_Click")
                dialog.dismiss()
                startDocumentAuth()
            }
            dialog.show(childFragmentManager, "wa_sticker_re_auth")
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = GridLayoutManager(context, 3)

        binding?.apply {
            mainList.layoutManager = layoutManager
            mainList.adapter = adapter

            ViewUtils.applyRefreshColors(swipeContainer)
            // Pull-to-refresh forces a refresh. The spinner is turned off by the loadingState
            // collector, not here.
            swipeContainer.setOnRefreshListener {
                viewModel.refreshAuthorization(true)
            }

            // The tip's visibility and its show event both follow shouldShowLocalTip, which is
            // read once each time the view is created.
            val shouldShow = StickerPrefs.shouldShowLocalTip()
            dalveRoTip.setGone(!shouldShow)
            if (shouldShow) {
                Analytics.logEvent("StickerList_WA_Tip_Show")
            }

            tipClose.setOnClickListener {
                Analytics.logEvent("StickerList_WA_Tip_Click")
                StickerPrefs.dismissLocalTip()
                dalveRoTip.visibility = View.GONE
            }

            scanButton.setOnClickListener {
                if (it.isFullyVisible()) return@setOnClickListener
                startDocumentAuth()
            }
        }
    }

    /**
     * Shows a new sheet for each deniedCallback call. Its confirm button restarts
     * startDocumentAuth, the same as the re-auth sheet.
     */
    private fun showAuthFailDialog() {
        Analytics.logEvent("StickerList_WA_AuthFail_Dlg_Show")
        val dialog = TitleBottomSheetDialog()
        dialog.arguments = Bundle().apply {
            putString("title", AppContext.context.getString(R.string.saf_grant_fail_warning))
        }
        dialog.setOnConfirmListener {
            Analytics.logEvent("StickerList_WA_AuthFail_Dlg_Auth_Click")
            dialog.dismiss()
            startDocumentAuth()
        }
        dialog.show(childFragmentManager, "wa_sticker_auth_fail")
    }

    override fun setSelected(isVisible: Boolean) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only this request code is handled. SafHelper gets the result first, and the refresh
            // runs only if parentFragmentManager returns, because that getter throws when the
            // fragment is not attached to a fragment manager.
            2333 -> {
                SafHelper.onActivityResult(resultCode, data)
                runCatching {
                    parentFragmentManager
                }.onFailure {
                    it.printStackTrace()
                }.onSuccess {
                    // 强制刷新
                    viewModel.refreshAuthorization(isForceRefresh = true)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DalveRoBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Each return to the fragment rechecks authorization without forcing it, then posts a bus
        // event with code 600000 and an empty payload.
        viewModel.refreshAuthorization()

        EventBus.instance.post(BusEvent(600000, ""))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        viewLifecycleOwner.lifecycleScope.launch {
            // The three collectors run only while the view is at least STARTED and restart on each
            // return to STARTED, so they pick up the flows' current values again.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.stickerList.collect { list ->
                        items.clear()
                        items.addAll(list)
                        adapter.notifyDataSetChanged()
                    }
                }

                launch {
                    viewModel.authorizedState.collect { isAuthorized ->
                        binding?.let {
                            // The two containers get opposite flags on every emission, so they
                            // switch together between the connect prompt and the grid.
                            it.connectContainer.setGone(isAuthorized)
                            it.mainContainer.setGone(!isAuthorized)
                        }
                    }
                }

                launch {
                    viewModel.loadingState.collect {
                        binding?.swipeContainer?.isRefreshing = it
                    }
                }
            }
        }

        // The callbacks are reassigned on each onViewCreated, so the view model calls into the
        // dialogs of the current fragment view.
        viewModel.grantedCallback = {
            showReAuthDialog()
        }
        viewModel.deniedCallback = {
            showAuthFailDialog()
        }
    }

    private inner class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_wa_sticker, parent, false)
            return StickerViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is StickerViewHolder) return
            // Both click listeners below capture the uri for this position. A recycled holder
            // therefore gets fresh listeners bound to its new item on every bind.
            val it = items[position]
            ImageLoader.load(holder.binding.preview, it)

            holder.binding.menuButton.setOnClickListener { _ ->
                showReportDialog(it)
            }

            holder.itemView.setOnClickListener { clickedView ->
                if (clickedView.isFullyVisible()) return@setOnClickListener
                if (view != null) {
                    Analytics.logEvent("StickerList_WA_Item_Click")
                    viewLifecycleOwner.lifecycleScope.launch {
                        // Saving the sticker runs on the IO dispatcher. When saveStickerToFiles
                        // returns null nothing is opened; otherwise the preview gets the saved
                        // file path, the original uri string and the "local_list" source tag.
                        withContext(Dispatchers.IO) {
                            val save = SafHelper.saveStickerToFiles(it)
                            if (save != null) {
                                ContentOpener.openStickerWithPreview(
                                    activity,
                                    save.absolutePath,
                                    null,
                                    it.toString(),
                                    null,
                                    false,
                                    "local_list"
                                )
                            }
                        }
                    }
                }
            }
            holder.binding.time.setInvisible(true)
        }

        /**
         * The count comes straight from items, so it stays in step with the list that
         * onBindViewHolder indexes.
         */
        override fun getItemCount() = items.size
    }
}
