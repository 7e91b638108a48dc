package app.packdetail

/** What the screen shows of a pack download that ends in an upload: only its failure. */
sealed class PackDownloadUiState {
    class Failure : PackDownloadUiState()
}
