package share

/** The share sheet's header: its title, whether the link can be copied, whether the sticker code shows, and the subtitle. */
data class ShareHeader(
    val title: String,
    val isCopyEnabled: Boolean,
    val isCodeVisible: Boolean,
    val subtitle: String,
)
