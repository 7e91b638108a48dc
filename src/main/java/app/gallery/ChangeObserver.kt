/*
 * Forwards every content change notification to the given callback, on the creating thread's
 * looper.
 */
package app.gallery

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper

class ChangeObserver(private val onChange: () -> Unit) :
    ContentObserver(Handler(Looper.myLooper()!!)) {
    override fun onChange(selfChange: Boolean) {

        super.onChange(selfChange)

        onChange()
    }

}
