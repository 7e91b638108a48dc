// Stand-in for Material Components' BottomSheetDialog (not served): a full-window dialog whose content
// sits in a sheet (id design_bottom_sheet) at the bottom of a CoordinatorLayout, moved by a
// BottomSheetBehavior; a tap outside the sheet or hiding the sheet cancels the dialog.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Builds its coordinator, outside-touch view and sheet in code and puts nothing in the sheet but
 * the content, unlike Material, which inflates them from its own layout and also handles window
 * insets and adds an accessibility dismiss action to the sheet.
 */
public class BottomSheetDialog extends AppCompatDialog {
    private BottomSheetBehavior<FrameLayout> behavior;
    private FrameLayout container;
    private FrameLayout bottomSheet;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public BottomSheetDialog(Context context) {
        this(context, 0);
    }

    public BottomSheetDialog(Context context, int theme) {
        // A theme of 0 goes straight to AppCompatDialog here, unlike Material, which then uses the
        // bottomSheetDialogTheme attribute or its own default bottom-sheet dialog theme.
        super(context, theme);
        supportRequestWindowFeature();
    }

    private void supportRequestWindowFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(wrapInBottomSheet(getLayoutInflater().inflate(layoutResId, ensureContainer(), false), null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapInBottomSheet(view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapInBottomSheet(view, params));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
        if (behavior != null) behavior.setHideable(cancelable);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel && !cancelable) cancelable = true;
        canceledOnTouchOutside = cancel;
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        ensureContainer();
        return behavior;
    }

    private FrameLayout ensureContainer() {
        if (container != null) return container;
        Context context = getContext();
        container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CoordinatorLayout coordinator = new CoordinatorLayout(context);
        container.addView(coordinator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View touchOutside = new View(context);
        coordinator.addView(touchOutside, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        touchOutside.setOnClickListener(v -> {
            if (cancelable && isShowing() && canceledOnTouchOutside) cancel();
        });

        bottomSheet = new FrameLayout(context);
        bottomSheet.setId(com.google.android.material.R.id.design_bottom_sheet);
        bottomSheet.setClickable(true);
        CoordinatorLayout.LayoutParams sheetParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        behavior = new BottomSheetBehavior<>();
        behavior.setHideable(cancelable);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View sheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) cancel();
            }

            @Override
            public void onSlide(View sheet, float slideOffset) {
            }
        });
        sheetParams.setBehavior(behavior);
        coordinator.addView(bottomSheet, sheetParams);
        return container;
    }

    private View wrapInBottomSheet(View view, ViewGroup.LayoutParams params) {
        ensureContainer();
        bottomSheet.removeAllViews();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }
        return container;
    }
}
