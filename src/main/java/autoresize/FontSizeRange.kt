/*
 * Holds the min, max and step sizes AutoResizeText shrinks through; construction throws unless min
 * is below max and step is positive.
 */
package autoresize

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

data class FontSizeRange(
    val min: TextUnit,
    val max: TextUnit,
    val step: TextUnit = DefaultStep,
) {
    init {
        validate(max, min)
    }

    companion object {
        private val DefaultStep = 1.sp
    }

    private fun validate(max: TextUnit, min: TextUnit) {
        if (min >= max) {
            throw IllegalArgumentException("min should be less than max, $this")
        }

        // The negated form also rejects NaN.
        if (!(step.value > 0F)) {
            throw IllegalArgumentException("step should be greater than 0, $this")
        }
    }
}
