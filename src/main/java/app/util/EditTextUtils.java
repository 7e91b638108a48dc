/*
 * Static helpers around the platform InputMethodManager. Showing the keyboard focuses the view
 * first. Hiding it works view by view through each window token and drops the focus. insertText
 * edits the field's Editable at the selection. The several method names share these few bodies.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

/** Soft keyboard and text-field helpers. */
public final class EditTextUtils {

    private EditTextUtils() {
    }

    /** Focuses the view and shows the keyboard for it. */
    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The input method serves only the focused view, so focus is requested before asking it to
        // show.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void openKeyboard(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    /** Hides the keyboard and takes the focus from the views. */
    public static void hideKeyboard(Context context, List<? extends View> views) {
        if (context == null || views == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Null entries are skipped, and the focus is cleared even when no InputMethodManager is
        // available.
        for (View v : views) {
            if (v == null) {
                continue;
            }
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            v.clearFocus();
        }
    }

    public static void closeKeyboard(Context context, List<? extends View> views) {
        hideKeyboard(context, views);
    }

    public static void resetFields(Context context, List<? extends View> views) {
        hideKeyboard(context, views);
    }

    /** Inserts the text at the cursor (replacing the selection). */
    public static void insertText(EditText editText, CharSequence text) {
        if (editText == null || text == null) {
            return;
        }
        // A selection of -1 (no cursor) is clamped to 0, so the text goes in at the start. Min and
        // max order a backwards selection: start 5 and end 2 replace chars 2 to 5.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
    }
}
