package app.bookmark

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import events.Analytics
import kotlinx.coroutines.CoroutineScope

/**
 * The close button of the bookmark sheet: hides the sheet, then logs the click once the hide has
 * finished.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class CloseSuspendLambda(private val sheetState: ModalBottomSheetState) {

    suspend operator fun invoke(scope: CoroutineScope) {
        sheetState.hide()
        // Logged only after hide completes.
        Analytics.logEvent("Bookmark_Sheet_Close_Click")
    }
}
