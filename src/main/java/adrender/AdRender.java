package adrender;

import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import admodel.AdWrapper;
import app.util.ImageLoader;

/**
 * Shows one kind of loaded ad: in a container (banner, native bound into the caller's mask layout) or
 * full screen (container null). AdRenderer asks each renderer in turn whether it can render a wrapper.
 */
public abstract class AdRender {

    public abstract boolean canRender(AdWrapper adWrapper);

    public abstract void render(Context context, ViewGroup adContainer, View maskView, AdWrapper adWrapper, String placement);

    public abstract void destroy(AdWrapper adWrapper);

    /** Sets the text, or hides the view when there is none. */
    protected void bindText(String text, TextView view) {
        AdViewFactory.bindText(text, view);
    }

    protected void loadImage(Context context, String url, ImageView view) {
        AdViewFactory.loadImage(view, url);
    }

    /** Loads the image, blurred when asked (Android 12+ render effect). */
    protected void loadBlur(Context context, String url, ImageView view, boolean blur) {
        if (view == null || TextUtils.isEmpty(url)) return;
        ImageLoader.load(view, url);
        if (blur && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            view.setRenderEffect(RenderEffect.createBlurEffect(25f, 25f, Shader.TileMode.CLAMP));
        }
    }

    /** Shows the icon (and its frame) with the image at url, or hides both when there is no url. */
    protected void loadIconUrl(String url, ImageView icon, View iconLayout, boolean hideWhenEmpty) {
        if (icon == null) return;
        boolean has = !TextUtils.isEmpty(url);
        int visibility = has || !hideWhenEmpty ? View.VISIBLE : View.GONE;
        icon.setVisibility(visibility);
        if (iconLayout != null) iconLayout.setVisibility(visibility);
        if (has) ImageLoader.load(icon, url);
    }

    /** Moves a view into the container, detaching it from a previous parent. */
    protected static void attach(ViewGroup container, View view) {
        if (container == null || view == null) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
    }
}
