package com.calrolin.uikit.widget.loading;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** A blocking loading dialog with a spinner and a "Loading…" line, shown in a fragment manager until dismissed. */
public class LoadingWithTitleFragment extends DialogFragment {

    private static final String TAG = "LoadingWithTitleFragment";

    public static LoadingWithTitleFragment newInstance(LoadingWithTitleStyle style) {
        return newInstance(style, false);
    }

    public static LoadingWithTitleFragment newInstance(LoadingWithTitleStyle style, boolean cancelable) {
        LoadingWithTitleFragment f = new LoadingWithTitleFragment();
        Bundle args = new Bundle();
        args.putString("style", (style == null ? LoadingWithTitleStyle.STYLE_WHILE : style).name());
        args.putBoolean("cancelable", cancelable);
        f.setArguments(args);
        return f;
    }

    public void showLoading(FragmentManager manager) {
        if (manager == null || manager.isDestroyed() || manager.findFragmentByTag(TAG) != null) {
            return;
        }
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public static void dismissLoading(FragmentManager manager) {
        if (manager == null || manager.isDestroyed()) {
            return;
        }
        Fragment f = manager.findFragmentByTag(TAG);
        if (f instanceof DialogFragment) {
            ((DialogFragment) f).dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        boolean dark = args != null && LoadingWithTitleStyle.STYLE_DARK.name().equals(args.getString("style"));
        boolean cancelable = args != null && args.getBoolean("cancelable");
        setCancelable(cancelable);
        Dialog dialog = new Dialog(requireContext());
        LinearLayout box = new LinearLayout(requireContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(dark ? 0xCC000000 : Color.WHITE);
        ProgressBar bar = new ProgressBar(requireContext());
        bar.setIndeterminate(true);
        TextView title = new TextView(requireContext());
        title.setText("Loading…");
        title.setTextColor(dark ? Color.WHITE : Color.BLACK);
        box.addView(bar);
        box.addView(title);
        dialog.setContentView(box);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
