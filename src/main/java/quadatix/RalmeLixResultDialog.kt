/*
 * Shows the animation maker result screen in an expandable bottom sheet. newInstance packs uri,
 * portal, classification and process into arguments; onViewCreated reads them back, showSheet
 * places RalmeLixResultFragment in the container and expands the sheet, and only then are the
 * result listeners registered, since they use the behavior that showSheet sets. Child fragments
 * call show, dismiss or FACTORY to post a boolean that the listener turns into an expanded or
 * collapsed sheet.
 */
package quadatix

import app.activity.ExpandableBottomSheetDialog
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.extensions.scopeOf
import com.bratelio.sticker.utils.extensions.viewBinding
import databinding.DialogAnimMakerResultContainerBinding
import navigation.FragmentAction

/**
 * Anim Maker Result Dialog
 */
class RalmeLixResultDialog : ExpandableBottomSheetDialog() {

  private val binding by viewBinding(DialogBindingFunction)
  private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

  companion object {

    /**
     * create the RalmeLixResultDialog
     *
     * @param uri
     * @param portal
     * @param classification
     * @param process
     * @return RalmeLixResultDialog
     */
    @JvmStatic
    fun newInstance(uri: Uri, portal :String, classification:String, process: ToolsMakerProcess): RalmeLixResultDialog = RalmeLixResultDialog().apply {
      // These keys must match the ones read in onViewCreated; a missing uri, portal or
      // classification there dismisses the dialog.
      arguments = Bundle().apply {
        putParcelable("bundle_uri", uri)
        putString("portal", portal)
        putString("classification", classification)
        putParcelable("process", process)
      }
    }

    /**
     * 显示 Sheet
     *
     * @param fragment
     */
    fun show(fragment: Fragment) {
      // setFragmentResult goes to the given fragment's parent manager, so the fragment must be a
      // child of this dialog for the listener below to receive it; true means expand.
      fragment.setFragmentResult("ANIM_MAKER_RESULT_DISMISS", Bundle().apply { putBoolean("bundle_show", true) })
    }

    /**
     * 关闭 Sheet
     *
     * @param fragment
     */
    fun dismiss(fragment: Fragment) {
      // false collapses the sheet, and with a peek height of 0 a collapsed sheet shows nothing.
      fragment.setFragmentResult("ANIM_MAKER_RESULT_DISMISS", Bundle().apply { putBoolean("bundle_show", false) })
    }
  }
  /**
   * What the result page tells its sheet: the sheet collapses while a dialog of the page (add,
   * share) is up, and expands again when that dialog is dismissed.
   */
  object FACTORY {
    fun onResultShown(fragment: Fragment) = dismiss(fragment)

    fun onResultDismissed(fragment: Fragment) = show(fragment)
  }

  private object DialogBindingFunction : (View) -> DialogAnimMakerResultContainerBinding {
    override fun invoke(p1: View): DialogAnimMakerResultContainerBinding = DialogAnimMakerResultContainerBinding.bind(p1)
  }

  /**
   * show sheet
   */
  private fun showSheet(uri: Uri, portal :String, classification:String, process: ToolsMakerProcess) {
    bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
    // replace fragment
    scopeOf(childFragmentManager).execute(FragmentAction.replace(R.id.fragment_container_view_id, RalmeLixResultFragment.newInstance(uri, portal, classification, process)))
    // A peek height of 0 makes STATE_COLLAPSED hide the sheet fully instead of leaving a strip
    // visible.
    bottomSheetBehavior.setPeekHeight(0)
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    // handle back key
    requireActivity().onBackPressedDispatcher.addCallback(this@RalmeLixResultDialog.viewLifecycleOwner, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        dismissAllowingStateLoss()
      }
    })
  }

  /**
   * 注册结果监听器
   */
  private fun registerResultListeners() {
    // 更新 Sheet 弹出状态
    childFragmentManager.setFragmentResultListener("ANIM_MAKER_RESULT_DISMISS",viewLifecycleOwner){ _, result ->
      val show = result.getBoolean("bundle_show", false)
      // A missing flag reads as false, which collapses the sheet.
      if (show) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
      } else {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
      }
    }
    // Expand the sheet again once the share dialog is dismissed
    childFragmentManager.setFragmentResultListener("send_share_dismiss_key",viewLifecycleOwner) { _, _ ->
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }
  }

  override fun getTheme(): Int {
    return R.style.AppBottomSheetDialogTheme_Transparent
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return DialogAnimMakerResultContainerBinding.inflate(inflater, container, false).root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // These defaults only let the lambda assign the values; they are used only if every required
    // argument read succeeds.
    var uri: Uri = Uri.EMPTY
    var portal: String = ""
    var classification: String = ""
    var process: ToolsMakerProcess = ToolsMakerProcess.createDefault()
    val result = runCatching {
      with(requireArguments()) {
        // requireNotNull throws on a missing value, and the cast throws if the parcelable is not a
        // Uri; either case lands in onFailure.
        uri = requireNotNull(getParcelable<Parcelable>("bundle_uri")) as Uri
        portal = requireNotNull(getString("portal"))
        classification = requireNotNull(getString("classification"))
        // process is optional: when it is absent, it falls back to
        // ToolsMakerProcess.createDefault().
        process = getParcelable<ToolsMakerProcess>("process") ?: ToolsMakerProcess.createDefault()
      }
    }.onFailure {
      dismissAllowingStateLoss()
    }
    // Returning here keeps showSheet from running, so the behavior and listeners are never set up
    // for a dialog that is being dismissed.
    if (!result.isSuccess) {
      dismissAllowingStateLoss()
      return
    }
    // 显示 sheet
    showSheet(uri, portal, classification, process)
    // 注册监听
    registerResultListeners()
  }
}
