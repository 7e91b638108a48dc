/*
 * Builds a bottom sheet for sharing a bookmarked sticker collection: a preview image, the name and
 * a user and count line, five icon targets (WhatsApp, Facebook, Instagram story, Instagram and the
 * system share sheet) and two buttons that copy the link or the short code. BookmarkShareSheet
 * takes a nullable state and, once one is given, passes its fields to ShareArea, whose click
 * handlers call the private share and copy functions with only the fields each needs. Every one of
 * those functions logs a "Bookmark_Detail_Share" analytics event tagged by type and then calls a
 * platform or helper API. Nearly all of that work runs inside a catch of Throwable, so a failed
 * share or copy ends silently. The file-level suppression lets calls to APIs deprecated at error
 * level compile.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.bookmark

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Pair
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.facebook.FacebookSdk
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.wastickerkit.stickerkit.R
import core.AppContext
import events.Analytics
import app.sticker6.ShareHelper
import app.sticker6.WhatsAppHelper
import sticker.widgets.StickerImageContent
import app.util.ImageLoader
import app.util.ToastUtils

/**
 * A modal bottom sheet that wraps the screen content. It shows a loading spinner until a
 * BookmarkShareUIState is supplied, then the share options.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BookmarkShareSheet(
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    ),
    state: BookmarkShareUIState? = null,
    content: @Composable () -> Unit
) {
    // The caller owns sheetState and decides when the sheet opens. The content lambda is the
    // screen drawn behind the sheet, and the sheet body below is only composed for display.
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetContent = {
            Box(modifier = Modifier.defaultMinSize(minHeight = 1.dp)) {
                // A null state means the share data has not arrived yet. The fixed 300dp box keeps
                // the sheet at a visible height while the spinner runs.
                if (state == null) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(300.dp)
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }
                } else {
                    // The state is unpacked into separate parameters, so ShareArea never sees the
                    // state type itself and can be previewed with its defaults.
                    ShareArea(
                        name = state.name,
                        count = state.count,
                        userName = state.userName,
                        shortId = state.shortId,
                        link = state.link,
                        preview = state.preview
                    )
                }
            }
        }
    ) {
        // This renders whether or not the sheet is showing.
        content()
    }
}

/**
 * Lays out the share panel and routes each tap to a share or copy function. The defaults are empty
 * strings, zero and a null preview, so calling it with no arguments shows empty text and an empty
 * image slot.
 */
@Composable
private fun ShareArea(
    modifier: Modifier = Modifier,
    name: String = "",
    count: Int = 0,
    userName: String = "",
    shortId: String = "",
    link: String = "",
    preview: String? = null
) {
    // The safe cast gives null when the composition's context is not an Activity. Most share
    // functions then return early. shareMore skips only the startActivity call, and shareWhatsApp
    // has already logged its event before it returns.
    val activity = LocalContext.current as? Activity
    // The clipboard is read during composition and captured by the button lambdas, which use it
    // later on click.
    val clipboardManager = LocalClipboardManager.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(25.dp))
        Card(
            shape = RoundedCornerShape(4.dp),
            backgroundColor = Color.White,
            elevation = 0.dp
        ) {
            // The nullable preview reference goes straight to the image widget. The Facebook and
            // Instagram handlers also load their image from this same value.
            StickerImageContent(preview, Modifier.size(90.dp))
        }
        Spacer(modifier = Modifier.height(3.75.dp))
        Text(
            text = name,
            fontSize = 18.sp,
            color = Color(0xFF333333),
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The count is placed right before the word with no space between them, so user "Ann" with
        // count 12 shows "Ann 12Stickers".
        Text(
            text = "$userName ${count}Stickers",
            fontSize = 12.5f.sp,
            color = Color(0xFF333333)
        )
        Spacer(modifier = Modifier.height(20.dp))
        // Each of the five boxes has weight 1f. The row width left after 35dp of padding on each
        // side is split equally among them, and each box loses another 5dp on each side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 35.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each box remembers its own interaction source, so ripples stay independent. The
            // unbounded ripple can draw past the box edges.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 5.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = rememberRipple(bounded = false)
                    ) {
                        // WhatsApp gets the link and short code but no image.
                        shareWhatsApp(activity, link, shortId)
                    }
            ) {
                Image(
                    painter = painterResource(id = R.drawable.main_pack_detail_share_icon_whatsapp),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    contentScale = ContentScale.FillWidth
                )
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 5.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = rememberRipple(bounded = false)
                    ) {
                        // Facebook gets the preview, which is posted as a photo, and the link,
                        // which becomes the caption.
                        shareFacebook(activity, preview, link)
                    }
            ) {
                Image(
                    painter = painterResource(id = R.drawable.main_pack_detail_share_icon_facebook),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    contentScale = ContentScale.FillWidth
                )
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 5.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = rememberRipple(bounded = false)
                    ) {
                        // The Instagram story gets both the image and the link.
                        shareInsStory(activity, preview, link)
                    }
            ) {
                Image(
                    painter = painterResource(id = R.drawable.main_pack_detail_share_icon_ins_story),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    contentScale = ContentScale.FillWidth
                )
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 5.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = rememberRipple(bounded = false)
                    ) {
                        // Plain Instagram gets only the image, with no link.
                        shareIns(activity, preview)
                    }
            ) {
                Image(
                    painter = painterResource(id = R.drawable.main_pack_detail_share_icon_ins),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    contentScale = ContentScale.FillWidth
                )
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 5.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = rememberRipple(bounded = false)
                    ) {
                        // The system share sheet gets only the link text.
                        shareMore(activity, link)
                    }
            ) {
                Image(
                    painter = painterResource(id = R.drawable.main_pack_detail_share_icon_more),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        // This button copies the full link, even though its label only says "Copy".
        Button(
            onClick = {
                copyLink(clipboardManager, link)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 28.5.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF01BD63))
        ) {
            Text(
                text = "Copy"
            )
        }
        Spacer(modifier = Modifier.height(6.dp))
        // The label shows the short code after "Code:", and tapping copies just the code without
        // that prefix.
        OutlinedButton(
            onClick = {
                copyShortId(clipboardManager, shortId)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 28.5.dp),
            shape = RoundedCornerShape(4.dp),
            border = BorderStroke(1.dp, Color(0xFF01BD63)),
            colors = ButtonDefaults.outlinedButtonColors(
                backgroundColor = Color.White,
                contentColor = Color(0xFF01BD63)
            )
        ) {
            Text(
                text = "Code:$shortId",
                color = Color(0xFF01BD63),
                fontSize = 14.sp
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Returns before logging when there is no Activity, so a missing Activity is not counted. The
 * preview is resolved to a local file first, and a null result ends the share with no feedback.
 */
private fun shareInsStory(activity: Activity?, preview: String?, link: String) {
    activity ?: return
    try {
        Analytics.logEvent(
            "Bookmark_Detail_Share",
            mapOf("type" to "insstory")
        )
        // Loading the file uses the application context rather than the Activity, so only the
        // final share call depends on the Activity.
        val file = ImageLoader.loadFile(AppContext.getContext(), preview) ?: return
        ShareHelper.shareImageToInstagramStory(
            activity,
            file,
            link
        )
    } catch (ignored: Throwable) {

    }
}

/**
 * Same flow as the story share, but without a link: the Activity check, then the event, then the
 * file load, with a null file ending the share silently.
 */
private fun shareIns(activity: Activity?, preview: String?) {
    activity ?: return
    try {
        Analytics.logEvent(
            "Bookmark_Detail_Share",
            mapOf("type" to "ins")
        )
        val file = ImageLoader.loadFile(AppContext.getContext(), preview) ?: return
        ShareHelper.shareImageToInstagram(
            activity,
            file
        )
    } catch (ignored: Throwable) {

    }
}

/**
 * Unlike the other handlers, this one does not check the Activity first. The event is logged and
 * the intent is built even when activity is null, and only the startActivity call is skipped.
 */
private fun shareMore(activity: Activity?, link: String) {
    try {
        Analytics.logEvent(
            "Bookmark_Detail_Share",
            mapOf("type" to "more")
        )
        // This is a direct ACTION_SEND with no chooser wrapper. If no app handles text/plain,
        // startActivity throws ActivityNotFoundException, and the catch below swallows it.
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(
            Intent.EXTRA_SUBJECT,
            AppContext.getContext().getString(R.string.app_name)
        )
        share.putExtra(
            Intent.EXTRA_TEXT,
            "Tap to download sticker collections\n$link"
        )
        activity?.startActivity(share)
    } catch (ignored: Throwable) {
    }
}

/**
 * The event is logged before the Activity check, so a tap is counted even when nothing gets
 * shared. The Activity is only tested and is never passed on; the helper receives the application
 * context.
 */
private fun shareWhatsApp(activity: Activity?, link: String, shortId: String) {
    Analytics.logEvent(
        "Bookmark_Detail_Share",
        mapOf("type" to "wa")
    )
    activity ?: return
    try {
        // The code travels as an android.util.Pair under the "sticker" key, beside the link.
        WhatsAppHelper.shareWhatsAppLinkWithStats(
            AppContext.getContext(),
            link,
            Pair("sticker", shortId)
        )
    } catch (ignored: Throwable) {
    }
}

/**
 * Checks for the Activity before logging, so the event counts only taps that reach the image
 * loading step.
 */
private fun shareFacebook(activity: Activity?, preview: String?, link: String) {
    activity ?: return
    Analytics.logEvent(
        "Bookmark_Detail_Share",
        mapOf("type" to "fb")
    )
    try {
        // The image file is resolved before the SDK is touched, so a missing file never triggers
        // SDK setup.
        val file = ImageLoader.loadFile(AppContext.getContext(), preview) ?: return
        // Initializes the Facebook SDK on first use when the app has not already done so, because
        // the share dialog needs an initialized SDK.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(AppContext.getContext())
        }
        // decodeFile reads the whole image into memory. It returns null when the file cannot be
        // decoded, and the builder then gets a null bitmap.
        val sharePhotoImage = SharePhoto.Builder()
            .setBitmap(BitmapFactory.decodeFile(file.absolutePath))
            .setCaption("Tap to download sticker collections \n$link")
            .build()
        val sharePhotoContent = SharePhotoContent.Builder()
            .addPhoto(sharePhotoImage)
            .build()
        // The dialog is shown over the given Activity, which is why this share requires a non-null
        // Activity.
        ShareDialog.show(activity, sharePhotoContent)
    } catch (ignored: Throwable) {
    }
}

/**
 * The order is log, then write to the clipboard, then toast. The "copied" toast appears only when
 * setText returns without throwing.
 */
private fun copyShortId(clipboardManager: ClipboardManager, shortId: String) {
    try {
        Analytics.logEvent(
            "Bookmark_Detail_Share",
            mapOf("type" to "shortId")
        )
        clipboardManager.setText(
            annotatedString = AnnotatedString(shortId)
        )
        ToastUtils.showToast(AppContext.getContext(), R.string.copied)
    } catch (ignored: Throwable) {

    }
}

/**
 * Mirrors copyShortId but puts the full link on the clipboard. It logs type "link" and shows the
 * same "copied" toast.
 */
private fun copyLink(clipboardManager: ClipboardManager, link: String) {
    try {
        Analytics.logEvent(
            "Bookmark_Detail_Share",
            mapOf("type" to "link")
        )
        clipboardManager.setText(
            annotatedString = AnnotatedString(link)
        )
        ToastUtils.showToast(AppContext.getContext(), R.string.copied)
    } catch (ignored: Throwable) {
    }
}
