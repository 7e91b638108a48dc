/*
 * Builds its whole view tree in code: a 56dp row, holding a left panel with the back icon, a
 * weighted title column and a right panel, above a one-pixel divider. Pages describe the bar in a
 * TitleBarConfig made through the nested builder and pass it to setConfig. setConfig applies
 * colours, texts, the back button, the right-side views and the host activity's status bar
 * settings. TitleBarAction and Menu, with its subclasses, each wrap one view that the builder
 * collects for the right panel.
 */
package titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wastickerkit.stickerkit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page title bar: a back button (in the left panel), a title with an optional subtitle, and right-side
 * actions and menus, set up from a {@link TitleBarConfig}.
 */
public class TitleBar extends LinearLayout {

    /**
     * These views are set in the constructor; setTitle and setConfig assume they are non-null.
     */
    protected TextView titleView;
    protected TextView subTitleView;
    protected ViewGroup titleLayout;
    protected ViewGroup leftPanel;
    protected LinearLayout rightPanel;
    protected ImageView backView;
    protected View divider;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // One pixel height serves the row, both side panels and the back icon's square, so the
        // back button's touch area is as tall as the bar.
        int height = dp(56);

        leftPanel = new FrameLayout(context);
        leftPanel.setId(R.id.left_menu_pannel);
        backView = new ImageView(context);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        leftPanel.addView(backView, new FrameLayout.LayoutParams(height, height));
        row.addView(leftPanel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));

        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        titles.setGravity(Gravity.CENTER);
        titles.setPadding(dp(8), 0, dp(8), 0);
        titleLayout = titles;
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setVisibility(GONE);
        titles.addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titles.addView(subTitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the title column take all the width left between the two side
        // panels, which wrap their content.
        row.addView(titles, new LayoutParams(0, height, 1f));

        rightPanel = new LinearLayout(context);
        rightPanel.setOrientation(HORIZONTAL);
        rightPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        row.addView(rightPanel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));

        // The outer layout is vertical: the row first, then the divider under it.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        divider = new View(context);
        divider.setBackgroundColor(0x1F000000);
        divider.setVisibility(GONE);
        // The divider is one pixel high, not one dp, at any density.
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Sets only the main title; a later setConfig with a non-null title replaces it.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A null config leaves the bar unchanged. A zero titleColor, a null title and a zero backIcon
     * keep what the bar already shows. Background, back visibility, back listener, divider and
     * right panel are set again on every call.
     */
    public void setConfig(TitleBarConfig config) {
        if (config == null) {
            return;
        }
        // transparent takes precedence over backgroundColor, so a chosen colour is ignored while
        // transparent is true.
        setBackgroundColor(config.transparent ? Color.TRANSPARENT : config.backgroundColor);
        // Zero means no colour was chosen, and the title and subtitle keep their current colour.
        if (config.titleColor != 0) {
            titleView.setTextColor(config.titleColor);
            subTitleView.setTextColor(config.titleColor);
        }
        if (config.title != null) {
            titleView.setText(config.title);
        }
        if (config.backIcon != 0) {
            backView.setImageResource(config.backIcon);
        }
        backView.setVisibility(config.showBack ? VISIBLE : GONE);
        // Without a listener, the default one calls onBackPressed only when the context is itself
        // an Activity; with any other context a back tap does nothing.
        backView.setOnClickListener(config.backListener != null ? config.backListener : v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        divider.setVisibility(config.showDivider ? VISIBLE : GONE);
        // The panel is cleared first, so calling setConfig again replaces the right-side views
        // rather than adding to them.
        rightPanel.removeAllViews();
        for (View v : config.rightViews) {
            // A view may have only one parent, and addView throws if it already has one, so a view
            // still held by an earlier layout is detached first.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            rightPanel.addView(v, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (getContext() instanceof Activity) {
            Window window = ((Activity) getContext()).getWindow();
            WindowInsetsController controller = window.getInsetsController();
            // A null lightStatusBar leaves the status bar appearance alone. Otherwise the mask
            // both sets and clears the light flag: true gives dark icons, false gives light icons.
            if (config.lightStatusBar != null && controller != null) {
                int mask = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
                controller.setSystemBarsAppearance(config.lightStatusBar ? mask : 0, mask);
            }
            // This only turns the status bar transparent; a later config with immersive false does
            // not restore the earlier colour.
            if (config.immersive) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: at density 1.33125, 56dp is 74.55, and adding 0.5 before
     * truncation gives 75.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** What the bar shows; made by {@link TitleBarConfigBuilder}. */
    public static class TitleBarConfig {
        /**
         * By default the background is white and the back button is shown; all other fields start
         * at zero, null or false, which setConfig reads as leave as is or off.
         */
        int backgroundColor = Color.WHITE;
        int titleColor;
        String title;
        boolean transparent;
        View.OnClickListener backListener;
        int backIcon;
        boolean showBack = true;
        final List<View> rightViews = new ArrayList<>();
        /**
         * Boxed so that null can mean no choice, which differs from false.
         */
        Boolean lightStatusBar;
        boolean immersive;
        boolean showDivider;

        /**
         * Several methods are other names for one setter; for example, setOnBackClickListener,
         * setBackListener and backListener all store the back listener. Each method returns the
         * builder for chaining.
         */
        public static class TitleBarConfigBuilder {
            private final TitleBarConfig config = new TitleBarConfig();

            public TitleBarConfigBuilder backgroundColor(int color) {
                config.backgroundColor = color;
                return this;
            }

            public TitleBarConfigBuilder setBackgroundColor(int color) {
                return backgroundColor(color);
            }

            public TitleBarConfigBuilder setTransparent(boolean transparent) {
                config.transparent = transparent;
                return this;
            }

            public TitleBarConfigBuilder titleColor(int color) {
                config.titleColor = color;
                return this;
            }

            public TitleBarConfigBuilder setTitleColor(int color) {
                return titleColor(color);
            }

            public TitleBarConfigBuilder setTitle(String title) {
                config.title = title;
                return this;
            }

            public TitleBarConfigBuilder onBackClick(View.OnClickListener l) {
                config.backListener = l;
                return this;
            }

            public TitleBarConfigBuilder setOnBackClickListener(View.OnClickListener l) {
                return onBackClick(l);
            }

            public TitleBarConfigBuilder setBackListener(View.OnClickListener l) {
                return onBackClick(l);
            }

            public TitleBarConfigBuilder setBackClickListener(View.OnClickListener l) {
                return onBackClick(l);
            }

            public TitleBarConfigBuilder backListener(View.OnClickListener l) {
                return onBackClick(l);
            }

            public TitleBarConfigBuilder setBackAction(View.OnClickListener l) {
                return onBackClick(l);
            }

            public TitleBarConfigBuilder setBackIcon(int res) {
                config.backIcon = res;
                return this;
            }

            public TitleBarConfigBuilder backIcon(int res) {
                return setBackIcon(res);
            }

            public TitleBarConfigBuilder setBackButton(int res) {
                return setBackIcon(res);
            }

            public TitleBarConfigBuilder setShowBack(boolean show) {
                config.showBack = show;
                return this;
            }

            public TitleBarConfigBuilder showBackButton(boolean show) {
                return setShowBack(show);
            }

            public TitleBarConfigBuilder showBack(boolean show) {
                return setShowBack(show);
            }

            public TitleBarConfigBuilder backVisible(boolean show) {
                return setShowBack(show);
            }

            /**
             * action, setRightAction, addRightItem and addMenu each append the wrapped view, so
             * the right panel shows the views in the order they were added.
             */
            public TitleBarConfigBuilder action(TitleBarAction action) {
                config.rightViews.add(action.getView());
                return this;
            }

            public TitleBarConfigBuilder setRightAction(TitleBarAction action) {
                return action(action);
            }

            public TitleBarConfigBuilder addRightItem(HeaderItem item) {
                config.rightViews.add(item.getView());
                return this;
            }

            public TitleBarConfigBuilder addMenu(Menu menu) {
                config.rightViews.add(menu.getView());
                return this;
            }

            public TitleBarConfigBuilder setLightStatusBar(boolean light) {
                config.lightStatusBar = light;
                return this;
            }

            public TitleBarConfigBuilder setImmersive(boolean immersive) {
                config.immersive = immersive;
                return this;
            }

            public TitleBarConfigBuilder showDivider(boolean show) {
                config.showDivider = show;
                return this;
            }

            /**
             * Returns the builder's own config, not a copy, so builder calls made after build
             * still change it.
             */
            public TitleBarConfig build() {
                return config;
            }
        }
    }

    /** A text button on the right side. */
    public static class TitleBarAction {
        private final TextView textView;

        public TitleBarAction(Context context, String label) {
            textView = new TextView(context);
            textView.setText(label);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The 16dp padding is truncated rather than rounded as in dp(); at density 1.33125 it
            // comes to 21 pixels.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(pad, 0, pad, 0);
        }

        public void setTextColor(int color) {
            textView.setTextColor(color);
        }

        public void setOnClickListener(View.OnClickListener l) {
            textView.setOnClickListener(l);
        }

        public void setListener(View.OnClickListener l) {
            setOnClickListener(l);
        }

        /**
         * getTextView and getView return the same view; the builder uses getView.
         */
        public TextView getTextView() {
            return textView;
        }

        public View getView() {
            return textView;
        }
    }

    /** An icon button on the right side. */
    public static class Menu {
        protected final ImageView view;

        public Menu(Context context, int iconRes) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER);
            // Truncates like TitleBarAction: at density 1.33125, 12dp is 15.975 and becomes 15
            // pixels, where dp() would give 16.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, 0, pad, 0);
            // A zero iconRes leaves the image empty.
            if (iconRes != 0) {
                view.setImageResource(iconRes);
            }
        }

        public View getView() {
            return view;
        }

        public void setOnClickListener(View.OnClickListener l) {
            view.setOnClickListener(l);
        }
    }

    /**
     * Behaves exactly as Menu; addMenu accepts it as a Menu.
     */
    public static class IconMenu extends Menu {
        public IconMenu(Context context, int iconRes) {
            super(context, iconRes);
        }
    }

    /**
     * Behaves exactly as Menu; it is the only type addRightItem accepts.
     */
    public static class HeaderItem extends Menu {
        public HeaderItem(Context context, int iconRes) {
            super(context, iconRes);
        }
    }
}
