/*
 * Seek bar listener with empty start and stop tracking callbacks.
 */
package com.bratelio.sticker.widgets;

import android.widget.SeekBar;

public abstract class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
