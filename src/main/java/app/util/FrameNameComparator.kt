/*
 * Orders files by plain string comparison of their names; a null file throws.
 */
package app.util

import java.io.File

class FrameNameComparator : Comparator<File> {
    override fun compare(o1: File?, o2: File?): Int {
        return compareValues(o1!!.name, o2!!.name)
    }
}
