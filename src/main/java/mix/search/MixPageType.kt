package mix.search

/** Where the search page is shown: as a full page or as a dialog. */
enum class MixPageType {
    ACTIVITY,
    DIALOG
}
