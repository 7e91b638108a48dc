/*
 * Loads Tenor trending pages from the repository and exposes loading, footer and result flows for
 * the UI. requestTrending resets paging on OnPull or OnResume and otherwise continues from the
 * stored cursor.
 */
package tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import logging.Logger
import app.sticker3.TrendingRepository

class TenorTrendingViewModel : ViewModel() {
    companion object

    private val repository = TrendingRepository()

    val loadingState = MutableStateFlow(false)
    val footerState = MutableStateFlow(0)
    val resultState = MutableStateFlow<TenorResult?>(null)

    /**
     * Paging cursor from the last response; null requests the first page.
     */
    private var nextPage: String? = null

    fun requestTrending(portal: String) {
        Logger.log("TenorTrendingViewModel", "trending: $portal")

        if (portal == "OnPull" || portal == "OnResume") {
            nextPage = null
        }

        viewModelScope.launch {
            // Load-more leaves the main loading indicator off; the footer is set to 2 while the
            // request runs.
            if (portal != "OnLoadMore") {
                loadingState.emit(true)
            }
            footerState.emit(2)

            repository.fetchTrending(nextPage, 20)
                .catch {
                    // On failure the footer becomes 3 and the cursor is left unchanged, so a retry
                    // asks for the same page.
                    loadingState.emit(false)
                    footerState.emit(3)
                    resultState.emit(TenorResult.Error(it))

                }.collect { response ->
                    // update values
                    loadingState.emit(false)
                    val data = response.results?: emptyList()
                    // A blank next value counts as the last page, which sets footer 4 instead of
                    // 1.
                    nextPage = if (response.next.isNullOrBlank()) {
                        null
                    } else {
                        response.next
                    }

                    // footer
                    if (nextPage == null) {
                        footerState.emit(4)
                    } else {
                        footerState.emit(1)
                    }

                    // setup result
                    resultState.emit(TenorResult.Success(data, portal))
                }
        }
    }
}
