/*
 * Shows the modal bottom sheet held in listState and, once show has returned, calls launchShare
 * with every value this class was built with. When the sheet is already visible the call does
 * nothing, so repeated calls while it is open start no second launchShare.
 */
package app.bookmark

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class ReloadAfterDelayCoroutine(
                private val listState: ModalBottomSheetState,
                private val scope: CoroutineScope,
                private val stickers: List<OnlineBookmarkSticker>,
                private val name: String,

                private val stickerListState: State<List<OnlineBookmarkSticker>>,
                private val bookmarkState: State<String>,
                private val sheetState: MutableState<Boolean>,
            ) {
                suspend fun runReload() {
                    if (!listState.isVisible) {
                        // show suspends, so launchShare runs only after it has returned, in the
                        // same coroutine.
                        listState.show()
                        launchShare(
                            scope = scope,
                            stickers = stickers,
                            name = name,
                            listState = listState,
                            stickerListState = stickerListState,
                            bookmarkState = bookmarkState,
                            sheetState = sheetState,
                        )
                    }
                }
            }
