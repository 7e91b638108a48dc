/*
 * Draws a full-width white row with a leading icon, a black text in a bundled font and a small
 * trailing icon, all centred vertically. ZalleTecFragment shows it in a bottom sheet through a
 * ComposeView.
 */
package zalletec

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.bratelio.sticker.lib_renrizo.R

@Composable
fun ZalleTec(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth().wrapContentHeight()
            .background(color = Color.White),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val pad16 = 16.dp
        val pad18 = 18.dp
        // Padding of 18dp above and below this 24dp icon gives a row height of 18 + 24 + 18 =
        // 60dp, unless the text, at up to two lines, is taller.
        Image(
            painter = painterResource(R.drawable.c), contentDescription = null,
            modifier = Modifier.padding(
                    pad16, pad18, 0.dp, pad18
                ).size(24.dp)
        )
        // weight(1f) hands the text all the width left after both icons, so long text wraps to at
        // most two lines instead of pushing the trailing icon out of the row.
        Text(
            text = stringResource(R.string.w),
            modifier = Modifier.padding(
                    8.dp, 0.dp, 0.dp, 0.dp
                ).weight(1f).wrapContentHeight(), color = Color.Black, fontFamily = FontFamily(
                Font(R.font.b)
            ), maxLines = 2
        )
        // The 59dp start padding keeps a fixed gap between the text and the 16dp trailing icon.
        Image(
            painter = painterResource(R.drawable.d), contentDescription = null,
            modifier = Modifier.padding(
                    59.dp, 0.dp, pad16, 0.dp
                ).size(pad16)
        )
    }
}
