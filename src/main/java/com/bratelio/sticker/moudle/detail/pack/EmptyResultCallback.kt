/*
 * A ResultCallback that ignores both success and error results, for callers that need no response
 * handling.
 */
package com.bratelio.sticker.moudle.detail.pack

import com.bratelio.sticker.http.ResultCallback

class EmptyResultCallback : ResultCallback {

    override fun onSuccess(result: com.bratelio.sticker.http.Result?) {}

    override fun onError(result: com.bratelio.sticker.http.Result?) {}
}
