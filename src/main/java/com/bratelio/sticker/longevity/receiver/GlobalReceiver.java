/*
 * For every broadcast it receives, logs the action when an intent is present, then asks
 * LittleBoyService to start after a delay.
 */
package com.bratelio.sticker.longevity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratelio.sticker.littleboy.LittleBoyService;

import logging.Logger;

import core.AppContext;

public class GlobalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Logger.log("GlobalReceiver", "onReceive: " + intent.getAction());
        }
        // Uses AppContext.get() instead of the receiver's context; the delay is 15 * 1000 ms,
        // which is 15 seconds.
        LittleBoyService.startDelayed(AppContext.get(), 15 * 1000L);
    }
}
