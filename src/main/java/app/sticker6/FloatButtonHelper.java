/*
 * Attaches one floating sticker button to an activity's window decor view, then shows it with the
 * user's recent stickers or slides it out. The public add and show methods post their work to the
 * UI thread through ThreadUtils. Adding creates the view invisible. Showing makes it visible and
 * fills it with stickers. No field holds the view: each call finds it again by scanning the decor
 * view's direct children, so add must run before show has anything to act on. Add and show both do
 * nothing while the feature flag is disabled or hidden.
 */
package app.sticker6;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.moudle.maker.pack.VallaNixActivity;

import config.AppConstants;
import app.util.CollectionUtils;
import events.Analytics;
import config.FeatureFlag;

import java.util.List;

public abstract class FloatButtonHelper {
    /**
     * Goes through ThreadUtils.runOnUiThread so the decor view is changed only on the UI thread.
     */
    public static void addFloatButtonAsync(Activity activity){
        ThreadUtils.runOnUiThread(()->addFloatButtonNow(activity));
    }

    private static void addFloatButton(Activity activity) {
        FeatureFlag featureFlag = AppConstants.featureFlag;
        if (featureFlag.isDisabled() || featureFlag.isHidden()) {
            return;
        }
        // Duplicate guard: a repeated add finds the existing view and returns, so this code
        // attaches at most one button per decor view.
        floatview.StickerFloatView floatButton = findFloatButton(activity);
        if (floatButton != null) {
            return;
        }
        try {
            // The button is added as a direct child with FrameLayout params, so a decor view of
            // any other type is skipped.
            if (!(activity.getWindow().getDecorView() instanceof FrameLayout)) {
                return;
            }
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            floatButton = new floatview.StickerFloatView(activity);
            // Starts invisible; only showFloatButtonInternal makes it visible, and only when there
            // are stickers or forceShow is set.
            floatButton.setVisibility(View.INVISIBLE);
            floatButton.setClickRunnable(() -> onFloatButtonClicked(activity));
            // Wrap-content width, full height and END gravity place the button as a full-height
            // strip on the trailing edge.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.END;
            decorView.addView(floatButton, lp);
        } catch (Exception e) {
        }
    }

    /**
     * Only cancels the view's pending delayed work; the view stays attached and its visibility is
     * unchanged.
     */
    public static void dismissFloatButton(Activity activity){
        floatview.StickerFloatView floatView = findFloatButton(activity);
        if(floatView == null) return;
        floatView.cancelPending();
    }

    /**
     * Returns the first StickerFloatView among the direct children. Returns null for a null or
     * finishing activity, for a decor view that is not a FrameLayout, or when any exception
     * occurs.
     */
    private static floatview.StickerFloatView findFloatButton(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        try {
            if (!(activity.getWindow().getDecorView() instanceof FrameLayout)) {
                return null;
            }
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            for (int i = 0; i < decorView.getChildCount(); i++) {
                if (decorView.getChildAt(i) instanceof floatview.StickerFloatView) {
                    return (floatview.StickerFloatView) decorView.getChildAt(i);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static void slideOutFloatButton(Activity activity) {
        View floatButton = findFloatButton(activity);
        if (floatButton == null) {
            return;
        }
        floatButton.setVisibility(View.INVISIBLE);
        // Slides from the current offset to the view's width plus 15dp, which pushes it fully past
        // the end edge. For example, a 60px-wide view on a 2x density screen ends at 90px after
        // 300 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatButton, "translationX",
                floatButton.getTranslationX(), floatButton.getWidth() + DensityUtils.dp2px(15.0F));
        objectAnimator.setDuration(300L);
        objectAnimator.start();
    }

    private static void addFloatButtonNow(Activity activity){
        addFloatButton(activity);
    }

    /**
     * The click logs SFloat_Clicked and then opens VallaNixActivity.
     */
    private static void onFloatButtonClicked(Activity activity) {
        Analytics.logEvent("SFloat_Clicked");
        VallaNixActivity.start(activity);
    }

    private static void showFloatButtonNow(Activity activity, boolean anim, boolean forceShow){
        showFloatButtonInternal(activity, anim, forceShow);
    }

    /**
     * Same as showFloatButtonWithExpand(activity, false): no expand and no forced show.
     */
    public static void showFloatButton(Activity activity) {
        showFloatButtonWithExpand(activity, false);
    }

    public static void showFloatButtonWithExpand(Activity activity, boolean anim) {
        showFloatButtonAsync(activity, anim, false);
    }

    /**
     * Every show variant ends here, posting the real work to the UI thread.
     */
    public static void showFloatButtonAsync(Activity activity, boolean anim, boolean forceShow){
        ThreadUtils.runOnUiThread(()->showFloatButtonNow(activity, anim, forceShow));
    }

    private static void showFloatButtonInternal(Activity activity, boolean anim, boolean forceShow) {
        FeatureFlag featureFlag = AppConstants.featureFlag;
        if (featureFlag.isDisabled() || featureFlag.isHidden()) {
            return;
        }
        // This single list drives both the empty check below and the stickers handed to the view.
        List stickers = LocalStickerHelper.getRecentNewStickers(31);
        //No stickers
        if (CollectionUtils.isNullOrEmpty(stickers) && !forceShow) {
            // With no stickers and no forceShow, the button is slid out instead of shown.
            slideOutFloatButton(activity);
            return;
        }
        floatview.StickerFloatView floatButton = findFloatButton(activity);
        if(floatButton == null) return;
        // Logs SFloat_Showed only when the button goes from not visible to visible, so repeated
        // show calls are not counted twice.
        if(floatButton.getVisibility() != View.VISIBLE) {
            Analytics.logEvent("SFloat_Showed");
        }
        floatButton.setVisibility(View.VISIBLE);

        //Expand float button if give the instructions
        if (anim && !CollectionUtils.isNullOrEmpty(stickers)) {
            Analytics.logEvent("SFloat_Expand");
            // The expand path opens the button now and posts hideDelayed to run 3000 ms later.
            floatButton.showDelayed();
            //Hide float button after 3 seconds.
            floatButton.postDelayedAction(() -> floatButton.hideDelayed(), 3000L);
        } else {
            // Reached when anim is false, or when the list is empty; an empty list can only get
            // this far under forceShow.
            floatButton.hideDelayed();
        }
        // Under forceShow this may pass an empty or null list.
        floatButton.setStickers(stickers);
    }
}
