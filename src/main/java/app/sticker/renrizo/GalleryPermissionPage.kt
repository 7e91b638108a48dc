/*
 * Draws a centred permission prompt with an album icon, a title and subtitle from string
 * resources, and an outlined pill-shaped button that reports taps through a callback. It holds no
 * state and asks for no permission itself.
 */
package app.sticker.renrizo

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.wastickerkit.stickerkit.R

/**
 * onClick defaults to a no-op, so the page can be shown without a handler. The caller decides what
 * a tap means.
 */
@Composable
fun GalleryPermissionPage(onClick: () -> Unit = {}) {
    Column (modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally){
        // The 140 dp top padding sets how far the whole stack sits below the top, because the
        // Column adds no vertical arrangement of its own.
        Image(painter = painterResource(id = R.drawable.icon_album_permissions),
            modifier = Modifier.padding(top = 140.dp),
            contentDescription = "")
        Text(text = stringResource(id = R.string.permission_confirm_title),
            modifier = Modifier.padding(top = 16.dp),
            color = Color(0xFF605D66),
            fontSize = 14.sp,
            fontWeight = FontWeight(600),
            fontFamily = FontFamily(Font(R.font.opensans_semibold)))
        Text(text = stringResource(id = R.string.permission_confirm_subtitle),
            modifier = Modifier.padding(top = 4.dp),
            color = Color(0xFF999999),
            fontSize = 12.sp,
            fontWeight = FontWeight(400),
            fontFamily = FontFamily(Font(R.font.opensans_regular)),
            letterSpacing = 0.11.em)

        // Modifier order matters here. Padding comes before the border, so the 20 dp gap lies
        // outside the outline. Clickable comes after the size, so the hit area and ripple match
        // the 182 by 38 dp box and not just the label. A 100 dp radius is more than half of the 38
        // dp height, so both ends are fully round.
        Box(
            Modifier
                .padding(top = 20.dp)
                .border(1.dp, Color(0xFF5451FF), RoundedCornerShape(100.dp))
                .width(182.dp)
                .height(38.dp)
                .clickable { onClick() }, contentAlignment = Alignment.Center){
            Text(text = stringResource(id = R.string.allow),
                color = Color(0xFF5451FF),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.opensans_b_bold)),
                textAlign = TextAlign.Center)
        }
    }
}
