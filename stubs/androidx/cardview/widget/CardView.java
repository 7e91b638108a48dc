// Stand-in for androidx.cardview (not served here): the members the app calls, doing the real work.
// A FrameLayout on a rounded, coloured background that clips its content to the rounded outline.
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private final GradientDrawable mBackground = new GradientDrawable();
    /**
     * The background starts white whatever the theme, whereas the library's CardView picks a light
     * or dark default from the theme's background colour.
     */
    private ColorStateList mBackgroundColor = ColorStateList.valueOf(Color.WHITE);
    private float mElevation;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float radius = 0;
        if (attrs != null) {
            // Only the corner radius, elevation and background colour are read here; the library's
            // CardView also applies attributes such as contentPadding, cardUseCompatPadding and
            // cardMaxElevation, which this loop ignores.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("cardCornerRadius".equals(name)) radius = dimension(attrs, i);
                else if ("cardElevation".equals(name)) mElevation = dimension(attrs, i);
                else if ("cardBackgroundColor".equals(name)) mBackgroundColor = color(attrs, i);
            }
        }
        mBackground.setColor(mBackgroundColor);
        mBackground.setCornerRadius(radius);
        setBackground(mBackground);
        setClipToOutline(true);
        setElevation(mElevation);
    }

    private float dimension(AttributeSet attrs, int i) {
        int res = attrs.getAttributeResourceValue(i, 0);
        if (res != 0) return getResources().getDimension(res);
        String v = attrs.getAttributeValue(i);
        if (v == null) return 0;
        int unit = v.endsWith("px") ? TypedValue.COMPLEX_UNIT_PX : v.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP
                : TypedValue.COMPLEX_UNIT_DIP;
        try {
            return TypedValue.applyDimension(unit, Float.parseFloat(v.replaceAll("[a-z]+$", "")), getResources().getDisplayMetrics());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private ColorStateList color(AttributeSet attrs, int i) {
        int res = attrs.getAttributeResourceValue(i, 0);
        if (res != 0) {
            try {
                return getResources().getColorStateList(res, getContext().getTheme());
            } catch (RuntimeException e) {
                return mBackgroundColor;
            }
        }
        String v = attrs.getAttributeValue(i);
        try {
            return v == null ? mBackgroundColor : ColorStateList.valueOf(v.startsWith("#")
                    ? Color.parseColor(v) : (int) Long.parseLong(v.replace("0x", ""), 16));
        } catch (IllegalArgumentException e) {
            return mBackgroundColor;
        }
    }

    public void setCardBackgroundColor(int color) {
        setCardBackgroundColor(ColorStateList.valueOf(color));
    }

    public void setCardBackgroundColor(ColorStateList color) {
        mBackgroundColor = color == null ? ColorStateList.valueOf(Color.TRANSPARENT) : color;
        mBackground.setColor(mBackgroundColor);
        invalidate();
    }

    public ColorStateList getCardBackgroundColor() {
        return mBackgroundColor;
    }

    public void setRadius(float radius) {
        mBackground.setCornerRadius(radius);
        invalidateOutline();
        invalidate();
    }

    public float getRadius() {
        return mBackground.getCornerRadius();
    }

    public void setCardElevation(float elevation) {
        mElevation = elevation;
        setElevation(elevation);
    }

    public float getCardElevation() {
        return mElevation;
    }

    /**
     * This sets the view's own padding, whereas the library's CardView keeps a separate content
     * padding and makes setPadding do nothing.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
