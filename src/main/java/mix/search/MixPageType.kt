package mix.search

/** Where the mix tool shows: its own page or a dialog. */
enum class MixPageType {
    ACTIVITY,
    DIALOG,
}
