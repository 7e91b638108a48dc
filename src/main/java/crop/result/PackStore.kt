package crop.result

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.DialogFragment

/** Opening and closing the crop result sheet ([CropResultDialog]). */
object PackStore {
    /** The result sheet for a made sticker (cropType 1 simple maker, 2 video maker). */
    @JvmStatic
    fun newInstance(uri: Uri, cropType: Int, classification: String?, portal: String?, process: Parcelable?): CropResultDialog {
        val bundle = Bundle()
        bundle.putParcelable("bundle_uri", uri)
        bundle.putInt("bundle_crop_type", cropType)
        bundle.putString("bundle_classfication", classification)
        bundle.putString("bundle_open_diy_portal", portal)
        bundle.putParcelable("tools_maker_process", process)
        return CropResultDialog.newInstance(bundle)
    }

    @JvmStatic
    fun dismiss(dialog: DialogFragment) {
        if (dialog.isAdded) dialog.dismissAllowingStateLoss()
    }
}
