/*
 * Builds the confirm dialog's views in code when it is first created, then fills them from fields
 * that the setters keep. Each setter stores its value and calls refresh, which does nothing until
 * onCreate has built the views. The refresh at the end of onCreate therefore applies anything set
 * before show, and later setter calls update the views directly. Taps go through onCancel and
 * onConfirm, which choose a handler at tap time. The many setter names each forward to one setter
 * per field.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Confirm dialog: a title, a message and Cancel / Confirm buttons (or only Confirm after
 * {@link #setSingleButton()}). A button without a listener just closes the dialog.
 */
public class WarningDialog extends Dialog {

    private CharSequence title;
    private CharSequence message;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;
    /**
     * Kotlin-style cancel callback. It is consulted only while cancelListener is null, so a View
     * listener set by any of the cancel setters hides it.
     */
    private Function0<Unit> onCancelClick;
    private Function0<Unit> onConfirmClick;
    /**
     * Once true it stays true, because no setter clears it, so the cancel button cannot be shown
     * again.
     */
    private boolean singleButton;

    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button confirmButton;

    public WarningDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        // Every size below is written in dp and multiplied by the screen density, then truncated
        // to whole pixels. For example, at density 2.0 the 24dp side padding becomes 48px.
        float d = c.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (24 * d), (int) (20 * d), (int) (24 * d), (int) (12 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * d);
        root.setBackground(bg);

        titleView = new TextView(c);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        messageView = new TextView(c);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(0, (int) (12 * d), 0, (int) (16 * d));
        root.addView(titleView);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(c);
        cancelButton.setText(android.R.string.cancel);
        // The buttons point at onCancel and onConfirm rather than at the listeners themselves.
        // Listeners set after show still take effect, and the fallback to dismiss is decided on
        // each tap.
        cancelButton.setOnClickListener(this::onCancel);
        confirmButton = new Button(c);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(this::onConfirm);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // The window's own background is made transparent so that only the white drawable with its
        // 12dp rounded corners is visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Applies the title, message and single-button state that were set before the dialog was
        // first shown.
        refresh();
    }

    private void refresh() {
        // titleView is null until onCreate runs, so calls made before show only store values and
        // are applied later.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        // A null or empty title removes the title row from the layout. The message view stays
        // visible even when the message is empty.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        cancelButton.setVisibility(singleButton ? View.GONE : View.VISIBLE);
    }

    private void onCancel(View v) {
        // The priority is: View listener first, then the Kotlin callback, then dismiss. Once a
        // handler is set, the tap no longer dismisses the dialog, so the handler must call dismiss
        // itself if the dialog should close.
        if (cancelListener != null) {
            cancelListener.onClick(v);
        } else if (onCancelClick != null) {
            onCancelClick.invoke();
        } else {
            dismiss();
        }
    }

    private void onConfirm(View v) {
        if (confirmListener != null) {
            confirmListener.onClick(v);
        } else if (onConfirmClick != null) {
            onConfirmClick.invoke();
        } else {
            dismiss();
        }
    }

    // ---- title ----

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle. The text is kept in this class's field and shown in titleView
        // instead of being passed up to Dialog.
        this.title = title;
        refresh();
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    // ---- message ----

    public void setMessage(CharSequence message) {
        this.message = message;
        refresh();
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setContent(CharSequence message) {
        setMessage(message);
    }

    public void setContentText(CharSequence message) {
        setMessage(message);
    }

    // ---- buttons ----

    public void setCancelListener(View.OnClickListener l) {
        // Setting a View listener does not clear onCancelClick. It only shadows it in onCancel;
        // passing null here brings the callback back into use.
        cancelListener = l;
    }

    public void setCancelButtonListener(View.OnClickListener l) {
        setCancelListener(l);
    }

    public void setNegativeListener(View.OnClickListener l) {
        setCancelListener(l);
    }

    public void setCancelClick(View.OnClickListener l) {
        setCancelListener(l);
    }

    public void setOnCancelClickListener(View.OnClickListener l) {
        setCancelListener(l);
    }

    public Function0<Unit> getOnCancelClick() {
        return onCancelClick;
    }

    public void setOnCancelClick(Function0<Unit> l) {
        // Used by onCancel only when no View cancel listener is set.
        onCancelClick = l;
    }

    public void setConfirmListener(View.OnClickListener l) {
        // Shadows onConfirmClick in onConfirm in the same way that cancelListener shadows
        // onCancelClick.
        confirmListener = l;
    }

    public void setConfirmButtonListener(View.OnClickListener l) {
        setConfirmListener(l);
    }

    public void setPositiveListener(View.OnClickListener l) {
        setConfirmListener(l);
    }

    public void setSubmitListener(View.OnClickListener l) {
        setConfirmListener(l);
    }

    public void setSubmitClick(View.OnClickListener l) {
        setConfirmListener(l);
    }

    public void setOnConfirmClickListener(View.OnClickListener l) {
        setConfirmListener(l);
    }

    public void setOnConfirmListener(View.OnClickListener l) {
        setConfirmListener(l);
    }

    public Function0<Unit> getOnConfirmClick() {
        return onConfirmClick;
    }

    public void setOnConfirmClick(Function0<Unit> l) {
        onConfirmClick = l;
    }

    public void setSingleButton() {
        // Hides the cancel button at once if the views already exist; otherwise onCreate hides it
        // when it runs refresh.
        singleButton = true;
        refresh();
    }

    public void hideNegativeButton() {
        setSingleButton();
    }
}
