/*
 * Shows an AdMob AdView banner inside a host container and tears it down again. render points a
 * proxy context at the current Activity, detaches the view from any earlier parent, clears the
 * container, adds the view at its ad size converted from dp, and centers it according to the
 * layout params type the container produced. destroy first removes leftover popup decor windows
 * and detaches collapsible banners, then destroys the view. canRender limits this renderer to
 * AdmobNativeInfo wrappers that hold an AdView.
 */
package app.ads.render2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.calrolin.common.utils.DensityUtils;
import com.bratelio.sticker.ads.proxy.ActivityContextProxy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.ads2.AdmobNativeInfo;
import logging.Logger;
import adrender.AdRender;
import admodel.AdWrapper;

public class AdmobBannerAdRender extends AdRender {

    // Removes lingering popup decor views through reflection on WindowManagerGlobal.
    public static void forceRemovePopupWindow(Context context) {
        try {
            // Reflection reads the process-wide WindowManagerGlobal singleton and its private
            // mViews list of root views. Because these members are not public, any lookup or
            // access failure falls through to the catch block.
            Class<?> wmGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Field sDefaultWMField = wmGlobalClass.getDeclaredField("sDefaultWindowManager");
            sDefaultWMField.setAccessible(true);
            Object sDefaultWM = sDefaultWMField.get(null);
            Field mViewsField = wmGlobalClass.getDeclaredField("mViews");
            mViewsField.setAccessible(true);
            List<View> mViews = (List<View>) mViewsField.get(sDefaultWM);
            // The loop walks a copy because removeViewImmediate changes mViews while it runs.
            // Walking the live list could throw ConcurrentModificationException.
            for (View view : new ArrayList<>(mViews)) {
                // A root view counts as popup decor only when it is a FrameLayout whose class name
                // contains PopupDecorView. Every match is removed, not just the first one.
                if (view instanceof FrameLayout && view.getClass().getName().contains("PopupDecorView")) {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) {
                        wm.removeViewImmediate(view);
                        Log.d("AD.Render.AdmobBannerAdRender", "PopupWindow forcibly removed");
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so destroy still goes on to adView.destroy.
            e.printStackTrace();
            Log.e("AD.Render.AdmobBannerAdRender", "Failed to forcibly remove PopupWindow: " + e.getMessage());
        }
    }

    @Override
    public void destroy(AdWrapper adInfo) {
        Logger.debug("AD.Render.AdmobBannerAdRender", "destroy [" + adInfo.getId() + "]");
        AdView adView = (AdView) adInfo.getAd();
        // Only collapsible banners get popup cleanup and detaching. Other banners are destroyed
        // while still attached.
        if(adView.isCollapsible()) {
            forceRemovePopupWindow(adView.getContext());
            // The empty catch absorbs a null parent, for example when the banner was never added
            // to a container.
            try {
                ViewGroup viewParent = (ViewGroup) adView.getParent();
                viewParent.removeView(adView);
            } catch (Exception e) {
            }
        }
        adView.destroy();
    }

    @Override
    public void render(Context context, ViewGroup adContainer, View maskView, AdWrapper adInfo, final String placement) {
        AdView adView = (AdView) adInfo.getAd();
        // A banner created with an ActivityContextProxy is re-pointed at the Activity now
        // rendering it. A non-Activity context leaves the proxy unchanged.
        if(adView.getContext() instanceof ActivityContextProxy) {
            if (context instanceof Activity) {
                ActivityContextProxy activityContextProxy = (ActivityContextProxy) adView.getContext();
                activityContextProxy.updateContext(context);
            }
        }
        if(adView.getParent() != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            // This clears every child of the old parent, not only the banner. That detaching is
            // required, because addView throws if the view still has a parent.
            parent.removeAllViews();
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        // The ad size is in dp and is converted to pixels with DensityUtils.dp2px.
        int width = DensityUtils.dp2px(adView.getAdSize().getWidth());
        int height = DensityUtils.dp2px(adView.getAdSize().getHeight());
        adContainer.addView(adView, 0, new ViewGroup.LayoutParams(width, height));

        // When the plain params passed to addView fail the container's own check, addView converts
        // them with generateLayoutParams. The params read back here are therefore the container's
        // subtype, which the branches below test for.
        ViewGroup.LayoutParams lp = adView.getLayoutParams();
        if(lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)lp;
            flp.gravity = Gravity.CENTER;
        } else if(lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)lp;
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if(lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)lp;
            llp.gravity = Gravity.CENTER;
        }
        adContainer.requestLayout();
    }

    @Override
    public boolean canRender(AdWrapper adInfo) {
        return (adInfo instanceof AdmobNativeInfo) && (adInfo.getAd() instanceof AdView);
    }

}
