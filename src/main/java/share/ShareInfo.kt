package share

/** Where a share sheet was opened, for its events: "<prefix>_<suffix>Dlg_…". */
data class ShareInfo(val eventPrefix: String, val eventSuffix: String) {
    val channelId: String
        get() = eventPrefix

    val channelName: String
        get() = eventSuffix
}
