// Helper of the Material stand-ins (not a Material class of the app's calls): reads a dimension or
// colour attribute of a view's XML tag by its name.
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

public final class ViewAttrs {
    private ViewAttrs() {
    }

    public static float dimension(Context context, AttributeSet attrs, String name, float fallback) {
        if (attrs == null) return fallback;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) continue;
            int res = attrs.getAttributeResourceValue(i, 0);
            if (res != 0) return context.getResources().getDimension(res);
            String v = attrs.getAttributeValue(i);
            if (v == null) return fallback;
            // Units other than px and sp, such as pt, in or mm, are read as dp, unlike Android's
            // resource parser, which converts each one.
            int unit = v.endsWith("px") ? TypedValue.COMPLEX_UNIT_PX : v.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP
                    : TypedValue.COMPLEX_UNIT_DIP;
            try {
                return TypedValue.applyDimension(unit, Float.parseFloat(v.replaceAll("[a-z]+$", "")),
                        context.getResources().getDisplayMetrics());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    public static int color(Context context, AttributeSet attrs, String name, int fallback) {
        if (attrs == null) return fallback;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) continue;
            int res = attrs.getAttributeResourceValue(i, 0);
            try {
                if (res != 0) return context.getResources().getColor(res, context.getTheme());
                String v = attrs.getAttributeValue(i);
                if (v == null) return fallback;
                // Color.parseColor takes only #RRGGBB, #AARRGGBB or colour names, so #RGB and
                // #ARGB, which Android resources accept, throw here and give the fallback.
                return v.startsWith("#") ? Color.parseColor(v) : (int) Long.parseLong(v.replace("0x", ""), 16);
            } catch (RuntimeException e) {
                return fallback;
            }
        }
        return fallback;
    }

    public static int flags(AttributeSet attrs, String name, int fallback) {
        if (attrs == null) return fallback;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeIntValue(i, fallback);
        }
        return fallback;
    }
}
