package callback

import com.bratelio.sticker.pojo.SearchArtistEntity

/** Answers a request for suggested artists (SuggestRepository). */
interface SuggestCallback {
    fun onSuccess(suggestList: List<SearchArtistEntity>?)

    fun onFailure()
}
