package app.packdetail

/** A running download that the progress sheet can cancel. */
interface DownloadTask {
    fun cancel()
}
