package recovery

import org.json.JSONObject

/** The recovery dialog's remote config: texts, button action, whether it can be cancelled, and how often it shows. */
data class HeaderItem(
    val title: String?,
    val subtitle: String?,
    val buttonText: String?,
    val action: String?,
    val isCancelable: Boolean,
    val version: Int,
    val maxShowCount: Int,
) {
    companion object {
        /** Null when the JSON can't be read. */
        @JvmStatic
        fun parse(json: String?): HeaderItem? = try {
            val o = JSONObject(json ?: return null)
            HeaderItem(
                title = o.optString("title", null),
                subtitle = o.optString("subtitle", null),
                buttonText = o.optString("buttonText", null),
                action = o.optString("action", null),
                isCancelable = o.optBoolean("cancelable", true),
                version = o.optInt("version", 0),
                maxShowCount = o.optInt("maxShowCount", 1),
            )
        } catch (e: Exception) {
            null
        }
    }
}
