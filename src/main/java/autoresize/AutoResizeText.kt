/*
 * Shrinks a Material Text from the largest size in a FontSizeRange, one step per layout pass,
 * until it stops overflowing or hits the minimum. Each size change is state, so it recomposes the
 * Text, reruns layout and calls onTextLayout again; a drawn flag keeps the text invisible until a
 * size is settled.
 */
package autoresize

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Auto resize Text component, โดยส่วนใหญ่จะเหมือนกับการใช้ [Text] ตรงๆ
 * 1. text type ใช้ String type เท่านั้น
 * 2. fontSize ถูกแทนโดย fontSizeRange: [FontSizeRange]
 */
@Composable
fun AutoResizeText(
    text: String,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current
) {
    // remember has no keys, so this size and the drawn flag survive later changes to text or
    // fontSizeRange.
    var currentSize by remember { mutableStateOf(fontSizeRange.max.value) }
    var drawn by remember { mutableStateOf(false) }
    Text(
        text = text,
        modifier = modifier.drawWithContent {
                // Skipping drawContent hides the intermediate, overflowing sizes; layout still
                // runs, so onTextLayout keeps firing.
                if (drawn) {
                    drawContent()
                }
            },
        color = color,
        fontSize = currentSize.sp,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        onTextLayout = { textLayoutResult ->
            if (textLayoutResult.hasVisualOverflow && !drawn) {
                // Example with max 20, min 10, step 4: 20 overflows to 16, 16 to 12, 12 to 8,
                // which the check below clamps to 10 and stops.
                currentSize -= fontSizeRange.step.value
                //find fitting size
                if (currentSize <= fontSizeRange.min.value) {
                    currentSize = fontSizeRange.min.value
                    drawn = true
                }
            } else {
                // Also reached once drawn is true, so later layouts never shrink the text further.
                drawn = true
            }
        },
        style = style
    )
}
