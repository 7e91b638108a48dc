/*
 * Countdown layout for the splash ad skip button. setSkipDuration sets the count in seconds and
 * schedules a one-second tick on timerHandler. Each tick decrements and displays the count until
 * it drops below zero, which sets the skipped flag and stops ticking. cancelTimer and startTimer
 * pause and resume the ticks without resetting the count.
 */
package com.bratelio.sticker.moudle.flash;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wastickerkit.stickerkit.R;

import app.util.ViewUtils;

public class FlashSkipView extends LinearLayout {

    /**
     * -1 means no duration has been set yet or the countdown has ended; startTimer does nothing
     * while it is negative.
     */
    private int remainingSeconds = -1;
    private TextView timeText;
    /**
     * Becomes true once the count passes zero or the view's context is no longer valid.
     */
    private boolean skipped = false;
    /**
     * 计时handler
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops ticking and marks the countdown as skipped when the host context is no longer
            // valid.
            if (ViewUtils.isContextInvalid(getContext())) {
                skipped = true;
                timerHandler.removeMessages(msg.what);
                return;
            }
            switch (msg.what) {
                case 1:
                    // For example, starting from 5, ticks one second apart show 4, 3, 2, 1 and 0;
                    // the sixth tick makes it -1, sets skipped and schedules nothing more.
                    remainingSeconds--;
                    if (remainingSeconds < 0) {
                        skipped = true;
                        return;
                    } else {
                        timeText.setText(String.valueOf(remainingSeconds));
                    }
                    Message tm = timerHandler.obtainMessage(1);
                    timerHandler.sendMessageDelayed(tm, 1000);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    public FlashSkipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {

        View rootView = inflate(getContext(), R.layout.flash_skip_layout, this);
        timeText = rootView.findViewById(R.id.flash_ad_time);

        int px10 = (int) getResources().getDimension(R.dimen.common_10);
        int px3 = (int) getResources().getDimension(R.dimen.common_3);
        // The end padding is larger by common_3; relative padding mirrors it in right-to-left
        // layouts.
        setPaddingRelative(px10, px10, px10 + px3, px10);
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void cancelTimer() {
        timerHandler.removeMessages(1);
    }

    public void startTimer() {
        // Adds a tick without removing pending ones, so call it after cancelTimer, or two ticks
        // will count down at once.
        if (remainingSeconds < 0) return;

        Message msg = timerHandler.obtainMessage(1);
        timerHandler.sendMessageDelayed(msg, 1000);
    }

    public void setSkipDuration(long skipDuration) {
        // Integer division truncates: 5500 ms gives 5 seconds, and anything under 1000 ms gives 0,
        // so the first tick ends the countdown.
        this.remainingSeconds = (int) (skipDuration / 1000);
        timeText.setText(String.valueOf(remainingSeconds));

        // 启动计时器
        Message msg = timerHandler.obtainMessage(1);
        timerHandler.sendMessageDelayed(msg, 1000);
    }

    public int getDuration() {
        return this.remainingSeconds;
    }
}
