/*
 * Pairs a content Uri with an optional template id, which may be null.
 */
package app.emotion

import android.net.Uri

data class CurrentEmotionData(
    val uri: Uri,
    val templateId: String?
)
