/*
 * Handles the sticker-pack entry. It logs the click, stores a preference flag and sets the
 * caller's state to true, then, if there is an activity, starts RenriZoActivity and clears the
 * new-sticker flags.
 */
package app.kit.gallery

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import app.sticker6.LocalStickerHelper
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.RenriZoActivity
import events.Analytics
import kotlinx.coroutines.CoroutineScope
import prefs.Prefs

/**
 * 创作-制作贴纸包入口；记录埋点、更新提示状态并跳转。
 */
object RenriZoEntryAction {
    suspend fun runSuspend(
        scope: CoroutineScope,
        activity: FragmentActivity?,
        createPackShowNew: MutableState<Boolean>
    ) {
        Analytics.logEvent(
            "Main_Make_Action_Click",
            mapOf("portal" to "CreatePack")
        )
        // The safe call skips the write when Prefs has no instance; the compose state below is
        // still set.
        Prefs.getInstance()?.putBoolean("key_make_create_pack_show_new", true)
        createPackShowNew.value = true
        activity?.let { param ->
            RenriZoActivity.start(param, "MainMake")
            LocalStickerHelper.clearNewStickerFlags()
        }
    }
}
