package com.bratelio.sticker.widgets;

/** A TextWatcher whose callbacks all do nothing unless overridden. */
public abstract class SimpleTextWatcher extends com.yalantis.ucrop.widgets.photoeditor.SimpleTextWatcher {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
