/*
 * Builds a panel where the user names a new pack, toggles a terms checkbox and submits. The name
 * and checkbox state live in remembered Compose state inside createPackPanel, and the keyboard
 * Done action and the submit button both call one submitPack lambda. When the checkbox is on and
 * UserCenter reports NOT_LOGIN, submission first waits on loginResultFlow, which turns the login
 * dialog's listener callbacks into a callbackFlow that emits at most one result and then closes.
 * The caller receives the outcome through onSubmit as the checkbox value and the name.
 */
package app.renrizo.sheet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import app.activity.DefaultListener
import core.AppContext
import logging.Logger
import app.theme.ThemeColors
import app.util.ToastUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.lib_renrizo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Composable that owns all panel state. onSubmit receives the checkbox state and the untrimmed
 * name, onBack fires from the back icon, and tosText is the label on the submit button.
 */
@Composable
fun createPackPanel(
    modifier: Modifier = Modifier,
    tosText: String = "",
    onSubmit: ((Boolean, String) -> Unit)? = null,
    onBack: (() -> Unit)? = null,
) {
    // Starts empty, so the placeholder in showTextField shows and canSubmit is false on first
    // display.
    var packName by remember {
        mutableStateOf<String>("")
    }
    // Starts checked. It is flipped by the icon, by the label, and by a failed login inside
    // submitPack.
    var isCheckedTos by remember {
        mutableStateOf<Boolean>(true)
    }
    val context = LocalContext.current
    // Null when the context is not a FragmentActivity. In that case loginResultFlow opens no
    // dialog.
    val isActivity = context as? FragmentActivity?
    val canSubmit = packName.isNotBlank() && packName.length >= 3 && packName.length <= 15
    // The scope is tied to this composable, so a pending login wait is cancelled if the panel
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Validates the name, asks for login when the terms box is checked, then submits
    val submitPack: () -> Unit = {
        coroutineScope.launch {
            // canSubmit, computed just above, needs a non-blank name of 3 to 15 characters. For
            // example, "ab" fails and shows the toast, while "abc" passes. Spaces count toward the
            // length, so "  a" is 3 long and passes too.
            if (!canSubmit) {
                ToastUtils.showShortToast(
                    AppContext.get(),
                    "Pack name requires at least 3 characters"
                )
                return@launch
            }
            // Login is requested only when the checkbox is on and the user is not logged in. An
            // unchecked box or any other login state goes straight to the else branch.
            if (isCheckedTos && UserCenter.getInstance().loginState == UserCenter.LoginState.NOT_LOGIN) {
                withContext(Dispatchers.Main) {

                    // collectLatest suspends until the flow's channel closes, which happens right
                    // after its single emission. A false result unchecks the box, so onSubmit
                    // below receives false.
                    loginResultFlow(isActivity).collectLatest {
                        if (!it) {
                            isCheckedTos = !isCheckedTos
                        }
                    }

                    // packName and isCheckedTos are read from state after the wait, so any edit
                    // made while the dialog was open is what gets submitted.
                    if (packName.trim().isNotBlank()) {
                        onSubmit?.invoke(isCheckedTos, packName)
                    }
                }
            } else {
                // Same submission as above, without a login step.
                if (packName.trim().isNotBlank()) {
                    onSubmit?.invoke(isCheckedTos, packName)
                }
            }
        }
    }

    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }


    // Runs once on entering composition to drop any held focus and hide the software keyboard.
    // onDispose does nothing.
    DisposableEffect(Unit) {
        focusManager.clearFocus();
        keyboard?.hide();
        onDispose {
        }
    }

    // Focuses the name field once when the panel first composes.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }


    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // 24dp back control. Clicking it only invokes onBack, which may be null.
            Box(
                modifier = Modifier
                    .padding(start = 15.dp, top = 18.dp, bottom = 18.dp)
                    .size(24.dp)
                    .clickable {
                        onBack?.invoke()
                    }
            ) {
                Image(
                    painter = painterResource(id = R.drawable.g),
                    contentDescription = "back",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillWidth,
                )
            }
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 12.dp),
                text = stringResource(id = R.string.v),
                fontSize = 18.sp,
                color = Color(0xFF322F37),
                fontFamily = FontFamily(Font(R.font.c)),
            )
            // The weighted spacer fills the rest of the row, keeping the icon and title at the
            // start.
            Spacer(
                modifier = Modifier
                    .weight(1f)
                    .height(1.dp)
            )
        }

        // 48dp rounded grey container that holds the name input.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 15.dp),
            shape = RoundedCornerShape(8.dp),
            color = Color(0xFFF2F3F4),
            elevation = 0.dp,
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                showTextField(
                    modifier = Modifier
                        .align(Alignment.Center),
                    text = packName,
                    focusRequester = focusRequester,
                    onKeyboardDone = submitPack,
                    onValueChange = {
                        if (it.length <= 15) {
                            // An edit longer than 15 characters is dropped entirely. A paste that
                            // would make 16 characters leaves the previous text unchanged, so the
                            // upper bound of canSubmit always holds.
                            packName = it
                        }
                    }
                )
            }
        }

        Spacer(modifier = Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Pushes the checkbox icon and its label to the end of the row.
            Spacer(
                modifier = Modifier
                    .weight(1f)
                    .height(1.dp)
            )
            // Swaps between two drawables based on isCheckedTos. The icon and the label toggle the
            // same state.
            Image(
                painter = painterResource(if (isCheckedTos) R.drawable.e else R.drawable.f),
                contentDescription = "check_tos",
                modifier = Modifier
                    .size(16.5.dp)
                    .clickable {
                        isCheckedTos = !isCheckedTos
                    },
            )
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clickable {
                        isCheckedTos = !isCheckedTos
                    }
                    .padding(start = 8.dp, end = 15.dp),
                text = stringResource(id = R.string.E),
            )
        }


        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 26.dp, end = 16.dp, bottom = 15.dp)
        ) {
            // The button stays clickable when canSubmit is false; only its colour turns grey, and
            // submitPack then shows the toast.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .clickable {
                        // Focus is cleared and the keyboard hidden before submitting, so the
                        // keyboard is already down when a login dialog is shown.
                        focusManager.clearFocus()
                        keyboard?.hide()
                        submitPack()
                    }
                    .background(if (canSubmit) ThemeColors.defaultContent else Color(0xFF8F9099))
            ) {
                // Shows the caller's tosText. With the default empty string, the button has no
                // label.
                Text(
                    text = tosText,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    fontFamily = FontFamily(Font(R.font.a)),
                    fontSize = 16.sp,
                )
            }
        }
    }


}


/**
 * Turns one login dialog into a cold Flow of Boolean. Collecting the flow opens the dialog through
 * the activity's fragment manager, and the listener sends one result and then closes the channel,
 * which ends collection. Each new collection opens another dialog.
 */
private fun loginResultFlow(isActivity: FragmentActivity?): Flow<Boolean> {
    return callbackFlow {
        if (isActivity != null) {
            UserCenter.showLoginDialog(
                isActivity.supportFragmentManager,
                2,
                "RenriZo",
                object : DefaultListener() {
                    // Forwards the enabled flag as the login result. After channel.close, trySend
                    // from a later callback returns a failed result instead of emitting a second
                    // value.
                    override fun onEnabledChanged(enabled: Boolean) {
                        Logger.d("login", "onLoginResult: $enabled")
                        trySend(enabled)
                        channel.close()
                    }

                    // Status 2 sends true and status 3 sends false, each closing the channel.
                    // Every other status is ignored and leaves the flow open.
                    override fun onCountChanged(status: Int) {
                        when (status) {
                            2 -> {
                                trySend(true)
                                channel.close()
                            }

                            3 -> {
                                trySend(false)
                                channel.close()
                            }
                        }
                    }
                }
            )
        }

        // Keeps the producer suspended until a callback closes the channel or the collector is
        // cancelled. Nothing is unregistered on close.
        awaitClose {

        }
    }
}

/**
 * Single-line input. The Done key calls onKeyboardDone, and every edit goes through onValueChange,
 * so the caller decides which text to accept.
 */
@Composable
private fun showTextField(
    modifier: Modifier = Modifier,
    text: String,
    focusRequester: FocusRequester,
    onKeyboardDone: () -> Unit,
    onValueChange: (String) -> Unit = {},
) {
    BasicTextField(
        value = text,
        onValueChange = { onValueChange(it) },
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .focusRequester(focusRequester)
            .padding(horizontal = 16.dp),
        textStyle = TextStyle(
            color = Color(0xFF333333),
            fontSize = 14.sp,
        ),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onKeyboardDone() }),
        singleLine = true,
        maxLines = 1,
        decorationBox = { innerTextField ->
            Box(modifier = Modifier.fillMaxWidth()) {
                // The inner field is drawn first, and the placeholder row is drawn over it only
                // while the text is blank.
                innerTextField()
                // Whitespace counts as blank, so a name made only of spaces still shows the red
                // asterisk and the hint.
                if (text.isBlank()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "*",
                            color = Color.Red,
                            fontSize = 16.sp,
                            fontFamily = FontFamily(Font(R.font.b)),
                        )
                        Text(
                            modifier = Modifier
                                .padding(start = 2.dp),
                            text = stringResource(id = R.string.e),
                            color = Color(0xFF999999),
                            fontSize = 16.sp,
                            fontFamily = FontFamily(Font(R.font.b)),
                        )
                    }
                }
            }
        }
    )
}
