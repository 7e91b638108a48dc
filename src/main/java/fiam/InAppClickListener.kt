/*
 * Receives Firebase in-app message clicks and passes the clicked action's URL to a replaceable
 * handler. FiamManager.register sets that handler; while it is null, clicks are only logged.
 */
package fiam

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener
import logging.Logger
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage

class InAppClickListener : FirebaseInAppMessagingClickListener {
    private var actionHandler:((Any?)-> Unit)? = null
    override fun messageClicked(inAppMessage: InAppMessage, action: Action) {
        Logger.d("TAG", "fiam messageClicked actionUrl = ${action.actionUrl}")
        // Firebase may report a null actionUrl, so the handler takes Any?.
        actionHandler?.invoke(action.actionUrl)
    }

    fun setActionHandler(handler: ((Any?) -> Unit)?) {
        actionHandler = handler
    }
}
