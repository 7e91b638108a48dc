package aw

/** A bundled font: the name shown to the user, the family name styles use, and its file. */
data class FontAsset(
    val displayName: String,
    val fontName: String,
    val fileName: String,
)
