/*
 * Holds a reusable ColumnScope content lambda that centers one line of white 14sp text in a
 * full-width row.
 */
package app.renrizo.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bratelio.sticker.lib_renrizo.R

/**
 * The lambda has the ColumnScope receiver shape that a Material3 Card's content slot takes; the
 * row fills the width and centers the text, whose 9dp vertical padding sets the height.
 */
object PackHasUpdatedSingletons {
    // Card content of the pack-has-updated dialog: one centered white line of text.
    val content: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.pack_has_updated_tip),
                modifier = Modifier.padding(vertical = 9.dp).wrapContentWidth().wrapContentHeight(),
                color = Color(0xFFFFFFFF),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
