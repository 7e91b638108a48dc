package app.meme.source

/** The paging key of the meme templates: the page to load next. */
data class PackStore(val page: Int)
