/*
 * Connects the app to Firebase In-App Messaging. It registers click, impression and dismiss
 * listeners and fires trigger events. The impression and dismiss listeners, and a successful
 * dismissFiam, record whether a message is on screen under the "FIAM_SHOW_STATE" key in
 * AppContext. Clicks reach the app only after register has supplied a handler. dismissFiam closes
 * a shown message through a non-public method of the display, found by reflection.
 */
package fiam

import android.app.Activity
import com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDismissListener
import com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener
import com.bratelio.sticker.utils.extensions.launchOnLifecycle
import kotlinx.coroutines.Dispatchers
import logging.Logger
import com.google.firebase.inappmessaging.model.InAppMessage
import core.AppContext

object FiamManager {
    /**
     * Lazy single instances, so register removes and re-adds the same objects each time.
     */
    private val clickListener by lazy { createClickListener() }
    private val showListener by lazy { createShowListener() }
    private val dismissListener by lazy { createDismissListener() }

    @JvmStatic
    fun dismissFiam(activity: Activity) {
        activity.launchOnLifecycle(Dispatchers.Main) {
            val fiam = FirebaseInAppMessagingDisplay.getInstance()
            val cls = fiam.javaClass
            // If the method lookup, access or invocation throws, the error is only logged and
            // FIAM_SHOW_STATE is left unchanged.
            runCatching {
                cls.getDeclaredMethod("dismissFiam", Activity::class.java).let { method ->
                    method.isAccessible = true
                    method.invoke(fiam, activity)
                    AppContext.put("FIAM_SHOW_STATE", false)
                }
            }.onFailure {
                Logger.e("FIAMManager", "dismissFIAM error", it)
            }
        }
    }

    private fun createClickListener(): InAppClickListener = InAppClickListener()

    private fun createDismissListener(): FirebaseInAppMessagingDismissListener = FirebaseInAppMessagingDismissListener { onFiamDismissed(it) }

    private fun onFiamDismissed(message: InAppMessage) {
        AppContext.put("FIAM_SHOW_STATE", false)
        Logger.d("FIAMManager", "fiam dismiss")
    }

    private fun createShowListener(): FirebaseInAppMessagingImpressionListener = FirebaseInAppMessagingImpressionListener { onFiamShown(it) }

    private fun onFiamShown(message: InAppMessage) {
        AppContext.put("FIAM_SHOW_STATE", true)
        Logger.d("FIAMManager", "fiam showing")
    }

    @JvmStatic
    fun register(function: ((Any?) -> Unit)?) {
        Logger.d("FIAMManager", "register")
        // A null function clears the handler, so later clicks are only logged.
        clickListener.setActionHandler(function)
        // Removing before adding keeps each listener registered once, however often register is
        // called.
        FirebaseInAppMessaging.getInstance().removeClickListener(clickListener)
        FirebaseInAppMessaging.getInstance().removeImpressionListener(showListener)
        FirebaseInAppMessaging.getInstance().removeDismissListener(dismissListener)
        FirebaseInAppMessaging.getInstance().addClickListener(clickListener)
        FirebaseInAppMessaging.getInstance().addImpressionListener(showListener)
        FirebaseInAppMessaging.getInstance().addDismissListener(dismissListener)
    }

    @JvmStatic
    fun trackHomePackListShow() {
        logEvent("Home_Pack_List_Show_FIAM")
    }

    /**
     * A message shows only if a campaign in Firebase uses this exact event name as its trigger.
     */
    private fun logEvent(eventName: String) {
        FirebaseInAppMessaging.getInstance().triggerEvent(eventName)
    }
}
