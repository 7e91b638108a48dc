/*
 * Builds the list of locally saved stickers on the IO dispatcher. Each id from LocalStickerHelper
 * is resolved to a file in the app files directory, and ids whose files are missing are skipped.
 * Non-default stickers come first and default ones last, each group keeping the helper's order,
 * and every file is tagged with whether it is animated WebP. The finished list replaces stickers
 * in one emit. Any exception is swallowed by runCatching, leaving stickers unchanged.
 */
package talnovan

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker6.LocalStickerHelper
import app.util.BitmapUtils
import com.calrolin.uc.UserCenter
import config.AppConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import core.AppContext

class StickerListViewModel : ViewModel() {
    private val selected = MutableStateFlow<TalnoVanCreateData?>(null)
    /**
     * Writable from outside; each load replaces the whole list rather than appending to it.
     */
    val stickers = MutableStateFlow<ArrayList<TalnoVanCreateData>>(arrayListOf())
    private val events = MutableSharedFlow<ArrayList<TalnoVanCreateData>>()
    private val config = MutableStateFlow(UserCenter.getInstance().isLoggedIn)
    private val isLoading = MutableStateFlow(false)
    private val count = MutableStateFlow(0)
    private val recent = MutableStateFlow(arrayListOf<TalnoVanCreateData>())

    fun loadStickers() {
        viewModelScope.launch {
            runCatching {
                val stickerList = withContext(Dispatchers.IO) {
                    val items = arrayListOf<TalnoVanCreateData>()

                    val stickerList = mutableListOf<File>()
                    val nonDefaultStickers = mutableListOf<File>()
                    val defaultStickers = mutableListOf<File>()

                    LocalStickerHelper.loadAllLocalStickers().forEach { id ->
                        val stickerFile = File(AppContext.getInstance().filesDir, id)
                        if (stickerFile.exists()) {
                            // An id listed in DEFAULT_STICKERS goes to the trailing group, so with
                            // ids [d1, u1] where d1 is a default sticker, the result is [u1, d1].
                            if (AppConstants.DEFAULT_STICKERS.contains(id)) {
                                defaultStickers.add(stickerFile)
                            } else {
                                nonDefaultStickers.add(stickerFile)
                            }
                        }
                    }

                    // 非默认贴纸在前，默认贴纸在后
                    stickerList.addAll(nonDefaultStickers)
                    stickerList.addAll(defaultStickers)

                    stickerList.forEach {
                        items += TalnoVanCreateData(
                            uri = Uri.fromFile(it),
                            anim = BitmapUtils.isAnimatedWebpFile(it)
                        )
                    }

                    items
                }
                // Emitted back in viewModelScope after the IO block returns, so collectors never
                // see a partial list.
                stickers.emit(stickerList)
            }
        }
    }
}
