package app.renrizo.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Image
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bratelio.sticker.lib_renrizo.R

@Composable
fun PackHasUpdated(
    onConfirm: () -> Unit = {},
) {
    // Saveable so the tick survives recreation; it starts ticked.
    val expanded = rememberSaveable { mutableStateOf(true) }
    // Keyed on onConfirm so a new caller callback replaces the captured one instead of going
    // stale.
    val onUpdateClicked = remember(expanded, onConfirm) {
        updateClick@{
            // Only runs while the check box is ticked
            if (expanded.value) {
                // Runs before onConfirm, so its work happens before the caller reacts to the
                // click.
                PackHasUpdatedDialogStatics.onCheckedConfirm()
            }
            // Always called, ticked or not; the tick only decides the extra step above.
            onConfirm()
        }
    }

    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 30.dp)
            .wrapContentHeight()
            .background(color = Color((0xFFFFFFFF)), shape = RoundedCornerShape(16.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.h),
            contentDescription = "",
            Modifier
                .padding(top = 28.dp)
                .wrapContentSize()
        )
        Text(
            text = stringResource(R.string.b),
            modifier = Modifier
                .padding(top = 16.dp)
                .wrapContentWidth()
                .wrapContentHeight(),
            color = Color((0xFF322F37)),
            fontSize = 16.sp,
            fontFamily = FontFamily(Font(R.font.c)),
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(R.string.D),
            modifier = Modifier
                .padding(top = 8.dp)
                .padding(horizontal = 24.dp, vertical = 0.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            color = Color((0xFF938F99)),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
        Card(
            modifier = Modifier
                .padding(start = 24.dp, top = 24.dp, end = 24.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable(onClick = onUpdateClicked),
            shape = RoundedCornerShape(50.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color((0xFF5451FF)),
            ),
        ) {
            Text(
                text = stringResource(R.string.b),
            )
        }
        Row(
            modifier = Modifier
                .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 28.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Flipping this changes both the icon below and whether the confirm step above runs.
            val toggleExpanded = remember(expanded) { { expanded.value = !expanded.value } }
            Icon(
                painter = painterResource(id = if (expanded.value) R.drawable.i else R.drawable.j),
                contentDescription = "",
                modifier = Modifier
                    .size(12.dp)
                    .clickable(onClick = toggleExpanded),
                tint = Color.Unspecified
            )
            Text(
                text = stringResource(R.string.k),
                modifier = Modifier.padding(start = 8.dp),
                color = Color((0xFF605D66)),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
