/*
 * Holds ready-made composable lambdas for a detail screen: an empty text, a back arrow icon, two
 * spacers and a bold section title. They are stored as values rather than declared as functions,
 * so one lambda instance can be passed wherever a content slot is expected. The three with a
 * LazyItemScope receiver match the content parameter of a lazy list item. None keeps state; each
 * reads only resources and fixed sizes.
 */
package album

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wastickerkit.stickerkit.R

internal object AlbumPackDetailComposables {
    val emptyText: @Composable () -> Unit = {
        Text(
            text = "",
        )
    }

    /**
     * A null content description gives the icon no accessibility label.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = null,
        )
    }

    /**
     * Full-width vertical gap of 32dp between list items.
     */
    val smallSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .run { height(32.dp) }
                .run { fillMaxWidth() }
        )
    }

    val recommendTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.vip_recommend),
            modifier = Modifier.run {
                // No end padding is set, so a long title can run to the right edge.
                padding(
                    start = 20.dp,
                    top = 30.dp,
                    bottom = 10.dp
                )
            },
            style = TextStyle(
                color = Color(
                    color = 0xFF333333
                ),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = Font(
                    resId = R.font.opensans_b_bold
                ).toFontFamily()
            )
        )
    }

    /**
     * A 120dp trailing gap that lets the last items scroll clear of anything drawn over the list
     * bottom.
     */
    val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .run { fillMaxWidth() }
                .run { height(120.dp) }
        )
    }
}
