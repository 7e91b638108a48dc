/*
 * View and context helpers for UI code: validity checks before finishing an activity, resource
 * lookups that fall back to 0 or an empty string, a one-second repeat-tap guard stored in a view
 * tag, measuring, color choice, layout-param edits and popup menus. finishActivityAsync moves to
 * the main thread and finishes the activity only if it is neither finishing nor destroyed. The
 * last few public methods forward to the ones above under other names.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.libs.common.R;

import java.lang.reflect.Field;

import core.AppContext;
import logging.Logger;

/**
 * 视图工具类
 */
public abstract class ViewUtils {
    /**
     * A null context, a finishing or destroyed activity, or an exception while checking all count
     * as invalid; a context that is not an activity is otherwise valid.
     */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return true;
                }
                if (((Activity) context).isDestroyed()) {
                    return true;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    public static void finishActivityAsync(Activity activity) {
        ThreadUtils.runOnMainThread(() -> finishOnMain(activity));
    }

    private static void finishOnMain(Activity activity) {
        finishIfValid(activity);
    }

    private static void finishIfValid(Activity activity) {
        if (activity == null) return;

        if (!isContextInvalid(activity)) {
            activity.finish();
        }
    }

    public static int getDimensionPixels(int dimenResourceId) {
        try {
            return AppContext.getContext().getResources().getDimensionPixelSize(dimenResourceId);
        } catch (Exception ex) {
            return 0;
        }
    }

    public static String getStringSafe(int resId) {
        try {
            return AppContext.getContext().getResources().getString(resId);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 是否快速点击
     */
    public static boolean isRapidClick(View v) {
        return checkRapidClick(v, 1000);
    }

    /**
     * The tag holds the time of the last accepted click and is updated only when a click is
     * accepted. Example: with a click accepted at 1000 ms, a tap at 1500 is rapid and leaves the
     * tag at 1000, while a tap at 2100 is accepted. Math.abs also treats a clock set back by less
     * than the limit as rapid, and any exception counts as not rapid.
     */
    private static boolean checkRapidClick(View v, long milliSecs) {
        try {
            Object checkTag = v.getTag(R.id.last_click_time);
            long lastClickTime = checkTag == null ? 0L : ((Long) checkTag);
            long curTime = System.currentTimeMillis();
            if (Math.abs(curTime - lastClickTime) < milliSecs) {
                return true;
            }
            v.setTag(R.id.last_click_time, curTime);
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * 测量视图
     */
    public static Pair measureView(View view) {
        // UNSPECIFIED on both axes lets the view report its natural size, with no constraint from
        // a parent.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        int measuredHeight = view.getMeasuredHeight();
        int measuredWidth = view.getMeasuredWidth();
        return new Pair<>(measuredWidth, measuredHeight);
    }

    /**
     * 根据名字获取颜色
     */
    public static int colorForName(String name) {
        int[] colors = {R.color.palette_primary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark};
        // Uses the same four colors as applyRefreshColors; a given name always maps to the same
        // color through its hash mod 4, while an empty name gets a random pick.
        int i = 0;
        if (TextUtils.isEmpty(name)) {
            i = RandomUtils.randomInt(0, 4);
        } else {
            i = Math.abs(name.hashCode()) % 4;
        }
        return ContextCompat.getColor(AppContext.getContext(), colors[i]);
    }

    /**
     * 应用 SwipeRefreshLayout 的颜色
     */
    public static void applyRefreshColors(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeResources(R.color.palette_primary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark);
    }

    /**
     * 设置视图大小
     */
    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view without layout params is left unchanged.
        if (layoutParams == null) return;
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置视图外边距
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Only MarginLayoutParams carry margins; with any other params the call does nothing.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        // A negative value leaves that margin as it is, so callers can change only some sides.
        if (left >= 0) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = left;
        }
        if (top >= 0) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = top;
        }
        if (right >= 0) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = right;
        }
        if (bottom >= 0) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = bottom;
        }
        view.requestLayout();
    }

    public static PopupMenu createPopupMenu(Context context, View anchor, int menuRes) {
        try {
            PopupMenu popupMenu = new PopupMenu(context, anchor);
            //noinspection RestrictedApi
            popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
            try {
                // Reads PopupMenu's private mPopup helper by reflection to force icons beside the
                // items; if that fails, the error is logged and the menu still shows, without
                // forced icons.
                Field popup = PopupMenu.class.getDeclaredField("mPopup");
                popup.setAccessible(true);
                MenuPopupHelper menuPopupHelper = (MenuPopupHelper) popup.get(popupMenu);
                menuPopupHelper.setForceShowIcon(true);
            } catch (Exception e) {
                Logger.error("ViewUtils", "initPopMenu: ", e);
            }
            // The menu is shown before it is returned; any failure while building it returns null.
            popupMenu.show();
            return popupMenu;
        } catch (Exception ex) {
            return null;
        }
    }
    /** A second tap within a second: ignore it (same guard as {@link #isRapidClick}). */
    public static boolean isFullyVisible(View v) {
        return isRapidClick(v);
    }

    public static int getDimen(int dimenResourceId) {
        return getDimensionPixels(dimenResourceId);
    }

    public static void styleRefreshLayout(SwipeRefreshLayout refreshLayout) {
        applyRefreshColors(refreshLayout);
    }
}
