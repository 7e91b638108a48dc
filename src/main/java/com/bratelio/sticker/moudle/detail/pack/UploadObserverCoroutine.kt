/*
 * Turns the view model's share flow into feedback on the pack detail fragment: a "making link"
 * loading dialog while work runs, then a delayed dismissal followed by the fragment's success
 * handler, a retry snackbar on failure, or only the dismissal for any other state. The fragment's
 * activity, strings and view model are read while the flow is collected, so collection must happen
 * while the fragment is attached.
 */
package com.bratelio.sticker.moudle.detail.pack

import app.packdetail.ShareState as UiState
import com.calrolin.uikit.widget.SnackBarUtils
import com.wastickerkit.stickerkit.R
import kotlinx.coroutines.flow.catch
import loading.LoadingDialog

class UploadObserverCoroutine(private val fragment: PackDetailFragment) {
    /**
     * Suspends until the share flow completes; an exception from it ends collection and is
     * reported like a failed upload.
     */
    suspend fun invokeCoroutine() {
        fragment.viewModel
            .sharePack(fragment.requireActivity())
            // Flow errors are handled as a failed upload
            .catch { emit(UiState.Failed()) }
            .collect {
                when (it) {
                    is UiState.Loading -> {
                        fragment.showLoading(fragment.getString(R.string.making_link))
                    }
                    is UiState.Success -> {
                        // The dialog is closed before onUploadSuccess is called, so the success
                        // handling does not have to close it.
                        LoadingDialog.dismissDelayed(fragment.requireActivity(), 500)
                        fragment.onUploadSuccess()
                    }
                    is UiState.Failed -> {
                        LoadingDialog.dismissDelayed(fragment.requireActivity(), 500)
                        SnackBarUtils.alert(fragment.requireActivity())
                            .withMessage("Upload Failed")
                            .withActionMessage("Retry")
                            .withOnClickListener { fragment.retryUpload() }
                            .show()
                    }
                    else -> {
                        // Any other state only closes the dialog, so the user sees no message for
                        // it.
                        LoadingDialog.dismissDelayed(fragment.requireActivity(), 500)
                    }
                }
            }
    }
}
