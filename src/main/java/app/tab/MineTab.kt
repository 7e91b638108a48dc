package app.tab

import androidx.fragment.app.Fragment

/**
 * One page of the Mine tab's pagers: its key (also the tab's tag) and the fragment shown.
 */
class MineTab(val name: String, val fragment: Fragment) {
    val tag: String
        get() = name
}
