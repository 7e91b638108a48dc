package app.identity

/** Who the device is to a partner page: the Android id, and the place that asked for it. */
data class AppIdentity(val id: String, val source: String)
