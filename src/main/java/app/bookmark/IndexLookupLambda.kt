package app.bookmark

class IndexLookupLambda(val drawPage: List<String>) : (Int) -> Any? {
    /**
     * An index outside drawPage throws, even though the result is always null.
     */
    override fun invoke(it: Int): Any? {
        // The item is only looked up; no content type is reported
        drawPage[it]
        return null
    }
}
