package fiam

import com.google.firebase.inappmessaging.m_2
import logging.Logger
import rf.a_2
import rf.i_2

class InAppClickListener : m_2 {
    private var actionHandler:((Any?)-> Unit)? = null
    override fun a(inAppMessage: i_2, action: a_2) {
        Logger.d("TAG", "fiam messageClicked actionUrl = ${action.b()}")
        // Without a handler, clicks are only logged; action.b() is passed as is, possibly null.
        actionHandler?.invoke(action.b())
    }

    fun setActionHandler(handler: ((Any?) -> Unit)?) {
        actionHandler = handler
    }
}
