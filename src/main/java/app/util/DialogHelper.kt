/*
 * Adds a DialogFragment tagged with a class name, first removing any fragment under that tag, so
 * one dialog per tag is shown.
 */
package app.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Shows dialog fragments, one per tag (the dialog class name). */
object DialogHelper {
    @JvmStatic
    fun commitDialog(dialog: DialogFragment, tagClass: Class<*>, manager: FragmentManager, allowStateLoss: Boolean) {
        // Returns early where commit() would throw: a destroyed manager, or state already saved
        // without allowStateLoss.
        if (manager.isDestroyed || (!allowStateLoss && manager.isStateSaved)) return
        val tag = tagClass.name
        manager.findFragmentByTag(tag)?.let { old -> manager.beginTransaction().remove(old).commitAllowingStateLoss() }
        val tx = manager.beginTransaction().add(dialog, tag)
        if (allowStateLoss) tx.commitAllowingStateLoss() else tx.commit()
    }
}
