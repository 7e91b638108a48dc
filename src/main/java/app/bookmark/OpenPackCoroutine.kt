/*
 * Opens the selected stickers as a pack: it raises the loading flag, builds the pack off the main
 * thread, lowers the flag, then hands the pack to ContentOpener with the source tag "Bookmark".
 */
package app.bookmark

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.activity.ContentOpener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OpenPackCoroutine(
            private val activity: Activity?,
            private val loading: MutableState<Boolean>,
            private val name: String,
            private val selectedIds: SnapshotStateList<String>,
        ) {
            suspend fun runOpen() {
                loading.value = true
                val pack = withContext(Dispatchers.IO) {
                    LoadPackCoroutine(
                        name = name,
                        selectedIds = selectedIds,
                    ).runLoad()
                }
                loading.value = false
                // A null pack or a null activity ends the call with the flag already cleared and
                // nothing opened.
                if (pack != null) {
                    activity?.let { act ->
                        ContentOpener.openPackAsync(act, pack, "Bookmark")
                    }
                }
            }
        }
