package theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.wastickerkit.stickerkit.R

/** The font of the app's Compose texts (Open Sans bold). */
val appFontFamily = FontFamily(Font(R.font.opensans_bold))
