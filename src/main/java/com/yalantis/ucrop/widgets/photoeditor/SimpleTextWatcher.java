/*
 * Gives empty afterTextChanged and beforeTextChanged, so subclasses only implement onTextChanged.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {
    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
