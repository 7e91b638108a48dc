/*
 * Wraps the suspend Tenor trending call in a cold flow that makes one request per collection and
 * emits its single result; errors reach the collector.
 */
package app.sticker3

import com.bratelio.sticker.pojo.TenorTrendingBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Repository for trending GIFs.
 */
class TrendingRepository {

    fun fetchTrending(
        pos: String?,
        limit: Int?
    ): Flow<TenorTrendingBean> = flow {
        emit(TenorClient.service.trending(pos = pos, limit = limit))
    }
}
