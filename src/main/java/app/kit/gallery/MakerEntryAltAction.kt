/*
 * Handles the same sticker-making entry as MakerEntryAction but skips the ad step: it logs the
 * click, then opens the simple maker when the switch is on, or the gallery picker otherwise.
 */
package app.kit.gallery

import androidx.fragment.app.FragmentActivity
import app.config.PelriMex
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import events.Analytics
import kotlinx.coroutines.CoroutineScope

/**
 * 创作-制作贴纸入口；开关打开时直接进入制作，否则打开选择页。
 */
object MakerEntryAltAction {
    suspend fun runSuspend(
        scope: CoroutineScope,
        activity: FragmentActivity?
    ) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf("portal" to "CreateSticker")
        )
        // With a null activity, only the event is logged.
        activity?.let { ctx ->
            if (PelriMex.SIMPLE_MAKER_ENTER_WITHOUT_MEDIA.isOn) {
                ToolsMakerProcess.CREATOR.create().openSimpleMaker(ctx, "Make", "Make")
            } else {
                // Unlike MakerEntryAction, only flag 128 is added here, not 1024.
                ToolsMakerProcess.CREATOR.create()
                    .addFlags(128)
                    .openGalleryByManager(ctx.supportFragmentManager, "Make")
            }
        }
    }
}
