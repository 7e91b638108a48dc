/*
 * Trending fetch outcome: results tagged with their request portal, or the thrown error.
 */
package tenor

import com.bratelio.sticker.pojo.TenorTrendingResult

sealed class TenorResult {
    data class Success(val data: List<TenorTrendingResult>, val portal: String) : TenorResult()

    data class Error(val exception: Throwable) : TenorResult()
}
