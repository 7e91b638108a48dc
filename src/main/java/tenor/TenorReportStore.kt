/*
 * Keeps ids of reported Tenor results in one preference string set and reads them back as a list.
 */
package tenor

import prefs.Prefs

object TenorReportStore {
    private const val KEY_TENOR_REPORT_IDS = "tenor_report_ids"

    fun saveReportId(tenorId: String) {
        Prefs.store().addToSet(KEY_TENOR_REPORT_IDS, tenorId)
    }

    fun loadReportIds(): List<String> {
        return Prefs.store().getStringArray(KEY_TENOR_REPORT_IDS).toList()
    }
}
