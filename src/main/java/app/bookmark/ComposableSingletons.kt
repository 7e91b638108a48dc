/*
 * Holds reusable composable lambdas as fixed values, so screens can pass the same instance instead
 * of building new ones. They are a spacer as tall as the navigation bar inset, a full-size box
 * with a centered progress spinner, and two white icon-and-text labels. The labels are RowScope
 * extensions, so they fit any slot typed as a RowScope content lambda.
 */
package app.bookmark

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.material.Text
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wastickerkit.stickerkit.R

internal object ComposableSingletons {

    /**
     * The height follows the bottom navigation bar inset, so content placed above it clears the
     * system bar; with no inset it takes zero height.
     */
    val navigationBarSpacer : @Composable () -> Unit = {
        Spacer(modifier = Modifier
            .windowInsetsBottomHeight(WindowInsets.navigationBars)
            .fillMaxWidth())
    }

    /**
     * The box fills the parent so the spinner sits at the parent's center rather than at the top
     * left.
     */
    val centeredSpinner: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxSize()) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }

    val addToWhatsAppLabel: @Composable RowScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The outer full-width box lets the row be centered as a whole, keeping icon and text
            // together in the middle of the slot width.
            Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                Image(painter = painterResource(id = R.drawable.ic_bookmark_wa), contentDescription = null, modifier = Modifier.size(23.dp), contentScale = ContentScale.Fit, colorFilter = ColorFilter.tint(Color.White))
                // This gives a fixed 5dp gap between icon and text.
                Box(modifier = Modifier.size(5.dp))
                Text(text = stringResource(id = R.string.add_to_whatsapp),fontSize = 18.sp,color = Color.White)
            }
        }
    }

    /**
     * Same layout as addToWhatsAppLabel, with the share icon and label.
     */
    val shareLabel: @Composable RowScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // The icon is drawn at 17.5dp rather than 23dp, while the gap, text size and
                // colour match addToWhatsAppLabel.
                Image(painter = painterResource(id = R.drawable.ic_bookmark_share), contentDescription = null, modifier = Modifier.size(17.5.dp), contentScale = ContentScale.Fit, colorFilter = ColorFilter.tint(Color.White))
                Box(modifier = Modifier.size(5.dp))
                Text(text = stringResource(id = R.string.share_with_friend),fontSize = 18.sp,color = Color.White)
            }
        }
    }
}
