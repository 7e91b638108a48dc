/*
 * Flips one sticker's membership in the shared selection after logging an analytics event: a
 * present id is removed and an absent one added, so this path never adds a duplicate.
 */
package app.bookmark

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import events.Analytics

internal class ToggleSelectAction(
    private val selectedIds: SnapshotStateList<String>,
    private val sticker: OnlineBookmarkSticker,
) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent("Bookmark_Sticker_Detail_Select_Change")
        if (selectedIds.contains(sticker.id)) {
            selectedIds.remove(sticker.id)
        } else {
            selectedIds.add(sticker.id)
        }
    }
}
