// Stand-in for androidx.appcompat's AlertDialog (not served): a dialog with a title, a message or custom view and
// up to three buttons that call their listeners and dismiss it.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog extends AppCompatDialog implements DialogInterface {
    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mView;
    private final CharSequence[] mButtonText = new CharSequence[3];
    private final DialogInterface.OnClickListener[] mButtonListener = new DialogInterface.OnClickListener[3];
    private final Button[] mButtons = new Button[3];

    protected AlertDialog(Context context) {
        this(context, 0);
    }

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        super.setTitle(title);
    }

    /**
     * The message is read only in onCreate, so setting it on a dialog already shown leaves the
     * text unchanged here, unlike the library, which updates its message view; setTitle likewise
     * changes only the window title once shown.
     */
    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setView(View view) {
        mView = view;
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        int i = index(whichButton);
        mButtonText[i] = text;
        mButtonListener[i] = listener;
    }

    public Button getButton(int whichButton) {
        return mButtons[index(whichButton)];
    }

    /**
     * Any value other than BUTTON_POSITIVE or BUTTON_NEGATIVE maps to the neutral slot here, so
     * setButton accepts and getButton answers for unknown constants; the library throws
     * IllegalArgumentException from setButton and returns null from getButton for them.
     */
    private static int index(int whichButton) {
        switch (whichButton) {
            case BUTTON_POSITIVE: return 0;
            case BUTTON_NEGATIVE: return 1;
            default: return 2;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        if (mTitle != null) {
            TextView title = new TextView(context);
            title.setText(mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            root.addView(title);
        }
        if (mMessage != null) {
            // The message sits directly in the layout without a ScrollView, unlike the library's
            // alert layout, so long text does not scroll here.
            TextView message = new TextView(context);
            message.setText(mMessage);
            message.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(message);
        }
        if (mView != null) root.addView(mView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        int[] order = {2, 1, 0};
        int[] which = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
        for (int i : order) {
            if (mButtonText[i] == null) continue;
            Button b = new Button(context);
            b.setText(mButtonText[i]);
            final int idx = i;
            b.setOnClickListener(v -> {
                if (mButtonListener[idx] != null) mButtonListener[idx].onClick(AlertDialog.this, which[idx]);
                dismiss();
            });
            mButtons[i] = b;
            buttons.addView(b);
        }
        root.addView(buttons);
        setContentView(root);
    }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mView;
        private boolean mCancelable = true;
        private final CharSequence[] mText = new CharSequence[3];
        private final DialogInterface.OnClickListener[] mListeners = new DialogInterface.OnClickListener[3];
        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            mContext = context;
            mTheme = themeResId;
        }

        public Context getContext() {
            return mContext;
        }

        public Builder setTitle(int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mText[0] = text;
            mListeners[0] = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mText[1] = text;
            mListeners[1] = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mText[2] = text;
            mListeners[2] = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext, mTheme);
            if (mTitle != null) dialog.setTitle(mTitle);
            dialog.setMessage(mMessage);
            dialog.setView(mView);
            dialog.setButton(BUTTON_POSITIVE, mText[0], mListeners[0]);
            dialog.setButton(BUTTON_NEGATIVE, mText[1], mListeners[1]);
            dialog.setButton(BUTTON_NEUTRAL, mText[2], mListeners[2]);
            dialog.setCancelable(mCancelable);
            if (mCancelable) dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(mOnCancelListener);
            dialog.setOnDismissListener(mOnDismissListener);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
