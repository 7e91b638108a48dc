/*
 * Shows a toast on activity when the pack is added, and does nothing on start or on error.
 */
package album

import androidx.fragment.app.FragmentActivity
import com.wastickerkit.stickerkit.R
import app.ugc.PackListener
import app.util.ToastUtils

internal class PackDownloadCallback(
    private val activity: FragmentActivity?
) : PackListener.ResultCallback {
    override fun onStart() {}

    override fun onResultError(resultCode: Int, message: String?) {}

    override fun onSuccess() {
        ToastUtils.showToast(activity!!, R.string.added_successfully)
    }
}
