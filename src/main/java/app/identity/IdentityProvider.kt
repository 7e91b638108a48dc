package app.identity

import android.provider.Settings
import core.AppContext

/** Hands out the device's identity (its Android id) to the places that pass it on. */
object IdentityProvider {
    fun getIdentity(source: String): AppIdentity {
        val id = Settings.Secure.getString(AppContext.get().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        return AppIdentity(id, source)
    }
}
