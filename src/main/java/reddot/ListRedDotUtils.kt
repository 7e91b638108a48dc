/*
 * Keeps a comma-joined list of pack ids in the preference RED_DOT_PL_KEY: markRedDot appends one,
 * hasRedDot checks whether one is present.
 */
package reddot

import logging.Logger
import prefs.Prefs
import app.util.StringUtils

object ListRedDotUtils {
    fun markRedDot(packId: String) {
        Logger.log("ListRedDotUtils", "recordId = $packId")
        val recordIds = Prefs.getInstance().getString("RED_DOT_PL_KEY") ?: ""
        // No duplicate check: marking twice stores the id twice, which hasRedDot still reads as
        // present.
        val saveIds = recordIds + if (!StringUtils.isEmpty(recordIds)) ",$packId" else packId
        Prefs.getInstance().putString("RED_DOT_PL_KEY", saveIds)
    }


    fun hasRedDot(packId: String): Boolean {
        val recordIds = Prefs.getInstance().getString("RED_DOT_PL_KEY") ?: ""
        if (StringUtils.isEmpty(recordIds)) return false
        val list =
            recordIds.split(",").filterNot { StringUtils.isEmpty(it) }
        return list.contains(packId)
    }
}
