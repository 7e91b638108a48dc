package tabpage

/**
 * The keyword the home page was last asked to show (onEvent), handed to every tab page and sent
 * with the tab analytics; it holds while the page is paused and is cleared after the next resume.
 */
class SearchState {
    private var keyword: String? = null
    private var paused = false

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun getKeyword(): String? = keyword

    fun isPaused(): Boolean = paused

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun reset() {
        keyword = null
    }
}
