/*
 * Sends analytics events for the mix feature and turns numeric portal codes into portal names.
 * Separate functions cover item clicks, the main action, page or dialog shows and result shows,
 * and each of these uses its own event name. Codes that have no name send the event with no
 * parameters.
 */
package landevan

import events.Analytics
import mix.search.MixPageType

object LandeVanAnalytics {

    /**
     * The adapter passes either Search or MixSticker as the portal.
     */
    fun logItemClick(portal: String) {
        Analytics.logEvent(
            "MixSticker_Result_Item_Click",
            mapOf("portal" to portal)
        )
    }

    fun logMainActionClick() {
        Analytics.log("Main_MixSticker_Action_Click")
    }

    fun logPageOrDialogShow(type: MixPageType, Portal: Int) {
        when (type) {
            MixPageType.DIALOG -> {
                // 16 is the only dialog code that has a name; any other code logs the event with
                // no parameters.
                when (Portal) {
                    16 -> {
                        Analytics.logEvent(
                            "MixSticker_Dlg_Show",
                            mapOf("portal" to "SimilarSticker")
                        )
                    }
                    else -> {
                        Analytics.log("MixSticker_Dlg_Show")
                    }
                }
            }
            MixPageType.ACTIVITY -> {
                // Codes 2, 4 and 8 map to home, make and quit; for example, 4 logs
                // MixSticker_Page_Show with portal make, while 3 logs it with no parameters.
                val portal = when (Portal) {
                    2 -> {
                        "home"
                    }
                    4 -> {
                        "make"
                    }
                    8 -> {
                        "quit"
                    }
                    else -> ""
                }
                if (portal.isNotEmpty()) {
                    Analytics.logEvent(
                        "MixSticker_Page_Show",
                        mapOf("portal" to portal)
                    )
                } else {
                    Analytics.log("MixSticker_Page_Show")
                }
            }
        }
    }

    fun logResultShow(type: MixPageType, Portal: Int) {
        when (type) {
            MixPageType.DIALOG -> {
                // Dialog results always report SimilarSticker, whatever code is passed.
                Analytics.logEvent(
                    "MixSticker_Dlg_Result_Show",
                    mapOf("portal" to "SimilarSticker")
                )
            }
            MixPageType.ACTIVITY -> {
                // Here 4 and 8 mean inputText and topWord, not the names used for page shows.
                val portal = when (Portal) {
                    4 -> {
                        "inputText"
                    }
                    8 -> {
                        "topWord"
                    }
                    else -> ""
                }
                if (portal.isNotEmpty()) {
                    Analytics.logEvent(
                        "MixSticker_Result_Show",
                        mapOf("portal" to portal)
                    )
                } else {
                    Analytics.log("MixSticker_Result_Show")
                }
            }
        }
    }

}
