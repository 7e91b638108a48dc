package io

import com.google.mlkit.vision.segmentation.subject.Subject

/** Sorts the segmented subjects in place, largest bitmap first (DrawUtils.sortByArea). */
fun List<Subject>.sortByArea() {
    (this as? MutableList<Subject>)?.let { DrawUtils.sortByArea(it) }
}
