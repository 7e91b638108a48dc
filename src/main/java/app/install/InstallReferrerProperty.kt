/*
 * Property "property_install_referrer" whose value is read from Prefs, giving "unknown" while
 * nothing is stored. When the object is first initialized it reads the same key and connects an
 * InstallReferrerClient only if the stored string is null or empty. The listener saves the
 * referrer string under that key, calls update() and then ends the connection.
 */
package app.install

import android.os.RemoteException
import android.text.TextUtils
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import app.property.PropertyValue
import prefs.Prefs
import core.AppContext as ObjectStore

object InstallReferrerProperty : PropertyValue("property_install_referrer") {

    init {
        fetchInstallReferrer()
    }

    override fun resolveValue(): String {
        return Prefs.getInstance().getString("property_install_referrer") ?: "unknown"
    }

    private fun fetchInstallReferrer() {
        val referrerValue = Prefs.getInstance().getString("property_install_referrer") ?: ""

        // Once a non-empty referrer has been saved, later process starts skip the connection.
        if (!TextUtils.isEmpty(referrerValue)) return

        val referrerClient = InstallReferrerClient.newBuilder(ObjectStore.getContext()).build()

        val referrerStateListener = InstallReferrerListener(referrerClient)

        referrerClient.startConnection(referrerStateListener)
    }

    internal class InstallReferrerListener(
            private val client: InstallReferrerClient
    ) : InstallReferrerStateListener {

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            // Other response codes store nothing and leave the connection open.
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                try {
                    Prefs.getInstance().putString("property_install_referrer", client.installReferrer.installReferrer)
                    update()
                } catch (e: RemoteException) {
                }

                client.endConnection()
            }
        }

        override fun onInstallReferrerServiceDisconnected() {

        }
    }
}
