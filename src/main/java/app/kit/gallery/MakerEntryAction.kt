/*
 * Handles the sticker-making entry. It logs the click, then checks a feature switch: when it is
 * on, the simple maker opens once PageChangeAdsV2.showAdOrNext passes control on; otherwise the
 * gallery picker opens through the activity's fragment manager.
 */
package app.kit.gallery

import androidx.fragment.app.FragmentActivity
import app.config.PelriMex
import app.sticker6.PageChangeAdsV2
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import events.Analytics
import kotlinx.coroutines.CoroutineScope

/**
 * 创作-制作贴纸入口；开关打开时经 PageChangeAdsV2 后直接进入制作，否则打开选择页。
 */
object MakerEntryAction {
    suspend fun runSuspend(
        scope: CoroutineScope,
        activity: FragmentActivity?
    ) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf("portal" to "CreateSticker")
        )
        // The click is logged even when activity is null; only the navigation is skipped.
        activity ?: return
        if (PelriMex.SIMPLE_MAKER_ENTER_WITHOUT_MEDIA.isOn) {
            PageChangeAdsV2.showAdOrNext {
                openMakerWithoutMedia(activity)
            }
            // This return stops the gallery path from also running when the switch is on.
            return
        }
        ToolsMakerProcess.CREATOR.create()
            .addFlags(128)
            .addFlags(1024)
            .openGalleryByManager(activity.supportFragmentManager, "Make")
    }

    private fun openMakerWithoutMedia(activity: FragmentActivity) {
        ToolsMakerProcess.CREATOR.create().openSimpleMaker(activity, "Make", "Make")
    }
}
