/*
 * Bottom sheet that tells the user where downloads are found and offers a button to open an image
 * viewer. show() stores is_pack and portal in the fragment arguments, logs an open event and shows
 * the fragment. onCreateView reads those arguments back to choose the title and keep portal for
 * analytics. onStart makes the sheet wrap its content and, after layout, sets the peek height to
 * the content height so the sheet appears fully open.
 */
package sticker.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import app.binding.FindDownloadBinding
import bus.BusEvent
import bus.EventBus as EventCenter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wastickerkit.stickerkit.R
import events.Analytics
import logging.Logger

class FindDownloadDialog : BottomSheetDialogFragment() {

    /**
     * Read from the arguments in onCreateView. When it is missing, the gallery event logs an empty
     * string.
     */
    private var portal: String? = null
    private lateinit var binding: FindDownloadBinding

    companion object {
        /**
         * Values travel in the arguments Bundle, so a fragment recreated by the system still has
         * them.
         */
        fun show(fragmentManager: FragmentManager, isPack: Boolean, portal: String) {
            FindDownloadDialog().also { dialog ->
                val args = Bundle()
                args.putBoolean("is_pack", isPack)
                args.putString("portal", portal)
                dialog.arguments = args

                Analytics.logEventWithParams("HowfindDlg_Open", mapOf("portal" to portal))

                dialog.show(fragmentManager, "FindDownloadDialogFragment")
            }
        }
    }

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    private fun openGallery() {
        Analytics.logEventWithParams("HowfindDlg_Gallery", mapOf("portal" to (portal ?: "")))
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.type = "image/*"
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            EventCenter.getInstance().post(BusEvent(900, "open_gallery"))
            startActivity(intent)
        } catch (e: Exception) {
            Logger.e("FindDownloadDialogFragment", e)
        }
        // Allowing state loss avoids an IllegalStateException when this runs after the host state
        // is saved.
        dismissAllowingStateLoss()
    }

    private fun onCloseOrOpenClick(v: View) {
        when (v.id) {
            R.id.bg_close, R.id.ic_close -> {
                dismissAllowingStateLoss()
            }
            R.id.open -> {
                openGallery()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FindDownloadBinding.inflate(inflater)
        portal = arguments?.getString("portal")

        // If the arguments are missing, isPack is false and the sticker title is used.
        val isPack = arguments?.getBoolean("is_pack") == true
        val title = resources.getString(
            if (isPack) {
                R.string.find_download
            } else {
                R.string.find_download_sticker
            }
        )
        binding.title.text = title

        binding.bgClose.setOnClickListener { onCloseOrOpenClick(it) }
        binding.icClose.setOnClickListener { onCloseOrOpenClick(it) }
        binding.open.setOnClickListener { onCloseOrOpenClick(it) }

        return binding.root
    }

    /**
     * The view's parent is the bottom sheet container inside a CoordinatorLayout, and its
     * BottomSheetBehavior gets a peek height equal to the measured content height. The casts here
     * run inside a posted task, outside onStart's try block.
     */
    private fun expandBottomSheet(view: View) {
        val parent = view.parent as View
        val params = parent.layoutParams
        val sheetBehavior = (params as CoordinatorLayout.LayoutParams).behavior
        val behavior = sheetBehavior as BottomSheetBehavior<*>?
        behavior!!.setPeekHeight(view.measuredHeight)
    }

    override fun onStart() {
        super.onStart()
        try {
            (dialog as? BottomSheetDialog)?.run {
                findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.run {
                    // Stops the sheet container from being taller than its content.
                    layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                val parentView: View? = this@FindDownloadDialog.view
                // Posting waits until the view is laid out, so measuredHeight reflects the real
                // content size instead of 0.
                parentView?.post { expandBottomSheet(parentView) }
            }
        } catch (e: Exception) {
            Logger.e("FindDownloadDialogFragment", e)
        }
    }
}
