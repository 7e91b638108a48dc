/*
 * The sheet is built in code. newInstance copies the actions into a LinkedHashMap so the rows keep
 * the caller's iteration order. onCreateView then adds one padded, full-width text row per entry.
 * A row tap logs an event named from the portal and the action, dismisses the sheet, then runs the
 * lambda.
 */
package menu

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.sticker.menu.PackMenuAction
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import events.Analytics

/**
 * The "more" sheet of a sticker or pack: one row per action, in the map's order. A tap closes the
 * sheet, then runs the action.
 */
class MenuDialogFactory : BottomSheetDialogFragment() {

    /**
     * Set only through newInstance, so a sheet the system recreates starts with no actions and
     * shows no rows.
     */
    private var actions: Map<PackMenuAction, () -> Unit> = emptyMap()
    private var portal: String = ""

    companion object {
        fun newInstance(actions: Map<PackMenuAction, () -> Unit>, portal: String): MenuDialogFactory =
            MenuDialogFactory().apply {
                this.actions = LinkedHashMap(actions)
                this.portal = portal
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16dp converted to pixels; at density 2.0 this is 32 px on every side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for ((action, run) in actions) {
            val row = TextView(context).apply {
                text = label(action)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                tag = action
                setOnClickListener {
                    // With portal "Home" and action TURN_PUBLIC the event is
                    // Home_Menu_TURN_PUBLIC_Click.
                    Analytics.logEvent("${portal}_Menu_${action.name}_Click")
                    dismissAllowingStateLoss()
                    run()
                }
            }
            list.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return list
    }

    /** "TURN_PUBLIC" reads "Turn public". */
    private fun label(action: PackMenuAction): String =
        action.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
}
