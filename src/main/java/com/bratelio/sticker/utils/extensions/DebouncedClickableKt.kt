/*
 * A Compose click modifier that ignores further clicks for debounceMillis after each accepted
 * click. A remembered flag blocks clicks, and a LaunchedEffect keyed on that flag clears it after
 * the delay.
 */
package com.bratelio.sticker.utils.extensions

import androidx.compose.foundation.clickable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import kotlinx.coroutines.delay

fun Modifier.debouncedClickable(
    enabled: Boolean,
    onClick: () -> Unit,
    debounceMillis: Long = 1000L // 防抖时间，可根据需要调整
): Modifier = composed {
    // 使用 remember() 来保存 ClickState 的状态
    val clickState = remember { mutableStateOf(!enabled) }
    // The key changes on each toggle, so a click (false to true) restarts the effect. For example,
    // a click at 0 ms is followed by the next accepted click at about 1000 ms.
    LaunchedEffect(readState(clickState)) {
        if (readState(clickState)) {
            delay(debounceMillis)
            // 开启点击权限
            writeState(clickState, false)
        }
    }
    // Clicks pass only when the flag is false, so the toggle always sets it to true before onClick
    // runs.
    Modifier.clickable(enabled = enabled && !readState(clickState)) {
        toggleAndClick(clickState, onClick)
    }
}

private fun readState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * 用于切换状态、触发防抖回调，并执行 onClick
 */
private fun toggleAndClick(state: MutableState<Boolean>, onClick: () -> Unit) {
    writeState(state, !readState(state))
    onClick()
}
