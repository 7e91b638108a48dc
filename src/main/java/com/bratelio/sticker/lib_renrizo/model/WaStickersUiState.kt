/*
 * Three required booleans for permission, loading and emptiness; none has a default.
 */
package com.bratelio.sticker.lib_renrizo.model

import androidx.annotation.Keep

@Keep
data class WaStickersUiState(
    val isPermissionGranted: Boolean,
    val isLoading: Boolean,
    val isEmpty: Boolean
)
