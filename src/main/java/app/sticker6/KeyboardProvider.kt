package app.sticker6

import android.content.ContentValues
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import logging.Logger

object KeyboardProvider {

    @JvmStatic
    fun addPackToKeyboard(activity: FragmentActivity?, pack: StickerPack?, str: String?): Boolean {
        Logger.d("KeyboardCP", "addStickerPackToKeyboard: $pack")
        // A null activity or a null pack skips the insert, yet the method still returns true.
        if (activity != null && pack != null) {
            val uriBuilder = Uri.Builder()
            uriBuilder.scheme("content")
                .authority(activity.packageName + ".LStickerContentProvider")
                .appendPath("pack")
            val contentValues = ContentValues()
            contentValues.put("name", pack.name)
            contentValues.put("id", pack.identifier)
            activity.contentResolver.insert(uriBuilder.build(), contentValues)
        }
        return true
    }

    @JvmStatic
    @Throws(Exception::class)
    fun updateSmartPack(smartPack: StickerPack) {
        val uriBuilder = Uri.Builder()
        uriBuilder.scheme("content")
            .authority(AppContext.getContext().packageName + ".LStickerContentProvider")
            .appendPath("pack")
        val contentValues = ContentValues()
        // The whole pack travels as one JSON string in the "smart_pack" column, and no selection
        // is given.
        contentValues.put("smart_pack", smartPack.toJson().toString())
        AppContext.getContext().contentResolver
            .update(uriBuilder.build(), contentValues, null, null)
    }
}
