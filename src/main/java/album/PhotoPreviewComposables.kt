/*
 * Holds a composable lambda that shows the close label at 14sp in the accent colour, with a
 * RowScope receiver so it fits a row-based content slot.
 */
package album

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.wastickerkit.stickerkit.R

internal object PhotoPreviewComposables {
    val closeText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.common_operate_close),
            color = colorResource(id = R.color.colorAccentDarkMore),
            fontSize = 14.sp,
        )
    }
}
