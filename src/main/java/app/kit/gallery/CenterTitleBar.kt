@file:JvmName("CenterTitleBar")

package app.kit.gallery

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.bratelio.sticker.moudle.webview.WebViewActivity
import events.Analytics
import app.pelrimex.ConfigLoader
import logging.Logger
import prefs.Prefs

@Composable
@JvmName("centerTitleBar")
fun CenterTitleBar(
    modifier: Modifier = Modifier,
    title: String = "Make",
    showH5Entry: Boolean = true,
    isPreview: Boolean = LocalInspectionMode.current,
) {
    val context = LocalContext.current
    val activity = context as? Activity
    Logger.d("CenterTitleBar", "CenterTitleBar: $isPreview")

    var h5Clicked by remember {
        mutableStateOf(
            if (isPreview) {
                false
            } else {
                Prefs.getInstance()?.getBoolean("home_top_h5_clicked", false) ?: false
            }
        )
    }

    val onH5Click = remember(isPreview, activity, title) {
        {
            if (!isPreview && activity != null) {
                Prefs.getInstance()?.putBoolean("home_top_h5_clicked", true)
                h5Clicked = true
                val h5Intent = Intent(activity, WebViewActivity::class.java)
                activity.startActivity(h5Intent)
                Analytics.logEvent("Main_H5_Action_Click", mapOf(
                    "portal" to title,
                ))
            }
        }
    }
    val onSettingsClick = remember(activity, title) {
        {
            if (activity != null) {
                val intent = Intent(activity, SettingsActivity::class.java)
                intent.putExtra("portal", title)
                activity.startActivity(intent)
                Analytics.logEvent("Main_Settings_Action_Click", mapOf(
                    "portal" to title,
                ))
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(64.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "StickerKit",
            fontSize = 22.sp,
            fontFamily = FontFamily(Font(R.font.opensans_extrabolditalic)),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .align(Alignment.CenterStart)
        )

        RightIcons(
            showH5Entry,
            modifier = Modifier.align(Alignment.CenterEnd),
            h5Clicked = h5Clicked,
            onH5Click = onH5Click,
            onSettingsClick = onSettingsClick,
            isPreview = isPreview
        )
    }
}


@Composable
private fun RightIcons(
    showH5Entry: Boolean = false,
    modifier: Modifier,
    h5Clicked: Boolean,
    onH5Click: (() -> Unit)?,
    onSettingsClick: (() -> Unit)?,
    isPreview: Boolean,

    ) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showH5Entry && !isPreview) {
            val homeTopUrl = ConfigLoader.getInstance()?.getHomeTopbarUrl() ?: ""

            if (!TextUtils.isEmpty(homeTopUrl)) {
                Box(
                    modifier = Modifier
                        .clickable(onClick = { onH5Click?.invoke() }),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.icon_kit_setting),
                        contentDescription = "menu",
                        modifier = Modifier
                            .size(32.dp)
                            .clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Crop
                    )
                    // Unread dot until the H5 entry has been clicked
                    if (!h5Clicked) {
                        Box(
                            modifier = Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(Color(0xFFFF4D4F))
                                .align(Alignment.TopEnd)
                        )
                    }
                    Image(
                        painter = painterResource(id = R.drawable.ic_h5_games),
                        contentDescription = "icon",
                        modifier = Modifier
                            .size(32.dp)
                            .padding(6.dp)
                    )
                }
            }
        }

        Box(
            modifier = Modifier.padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_kit_setting),
                contentDescription = "menu",
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(onClick = { onSettingsClick?.invoke() }),
                contentScale = ContentScale.Crop
            )
        }
    }
}
