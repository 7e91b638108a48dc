/*
 * Keeps user properties by key and sends their values to Firebase Analytics, logging each report
 * as an initial or an updated one. register reports at once, and PropertyValue.update later
 * reports changes only while isRegistered holds. It also stores a first-run time in prefs.
 */
package app.property

import android.text.TextUtils
import core.AppContext
import com.google.firebase.analytics.FirebaseAnalytics
import logging.Logger
import prefs.Prefs

/**
 * 上报用户属性
 */
object PropertyManager {
    /**
     * 用户属性
     */
    private val properties = mutableMapOf<String, PropertyValue>()

    init {
        // A stored 0 means unset, so the time is written once and kept afterwards.
        if (Prefs.prefs().getLong(keyFor("first_runtime")) == 0L) {
            Prefs.prefs().putLong(keyFor("first_runtime"), System.currentTimeMillis())
        }
    }

    @JvmStatic
    @Synchronized
    fun isRegistered(property : PropertyValue) : Boolean {
        // Compares by equals, so another instance with the same key matches only if its type
        // defines that equality.
        return properties[property.key] == property
    }

    /**
     * 注册属性到 map，并且立马上报
     */
    @JvmStatic
    @Synchronized
    fun register(property : PropertyValue) {
        // Replaces any entry with the same key. It does not fill the property's cache, so the next
        // update reports again.
        properties[property.key] = property
        val value = property.resolveValue()
        report(true, property, value)
    }

    @JvmStatic
    @Synchronized
    fun registerAll(vararg propertys : PropertyValue) {
        propertys.forEach { register(it) }
    }

    fun getFirstRuntime() : Long {
        return Prefs.prefs().getLong(keyFor("first_runtime"))
    }

    fun keyFor(key : String) : String {
        // first_runtime maps to a fixed key, and other keys get a prefix, e.g. "x" becomes
        // "PropertyManager_x".
        if (TextUtils.equals(key, "first_runtime")) return "PropertyManager_key"
        return "PropertyManager_$key"
    }

    fun report(init : Boolean, property : PropertyValue, value : Any?) {
        // A null value is sent as the string "null".
        val v = value.toString()
        if (init) {
            Logger.d("PropertyManager", "init   -> ${property.key} : $v")
        } else {
            Logger.d("PropertyManager", "update -> ${property.key} : $v")
        }
        FirebaseAnalytics.getInstance(AppContext.get()).setUserProperty(property.key, v)
    }
}
