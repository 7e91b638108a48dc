package mix.search

import kotlinx.coroutines.flow.Flow

/** A repository that loads its pages by a keyword search. */
abstract class BaseSearchRepository : BaseRepository() {
    abstract fun requestSearch(after: String?, word: String?): Flow<List<LandeVanListEntity>>

    override fun load(after: String?, keyword: String?): Flow<List<LandeVanListEntity>> =
        requestSearch(after, keyword)
}
