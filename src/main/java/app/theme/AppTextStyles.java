package app.theme;

import e2.FontFamily;
import e2.FontWeight;
import e2.l0_2;

import k0.Typography;

import m2.TextUnitKt;

import z1.TextStyle;

/**
 * Typography is built once, when the class loads, and shared by all callers.
 */
public abstract class AppTextStyles {
    private static final Typography defaultTextStyle;

    public static final Typography getDefaultTextStyle() {
        return defaultTextStyle;
    }

    static {
        l0_2 fontFamily = FontFamily.b.a();
        FontWeight fontWeight = FontWeight.b.d();
        TextStyle baseTextStyle = new TextStyle(0L, TextUnitKt.f(16), fontWeight, null, null, fontFamily, null, TextUnitKt.d(0.5d), null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.f(24), null, null, null, 0, 0, null, 16645977, null);
        // Only the tenth Typography argument receives baseTextStyle; every other style argument is
        // passed as null.
        defaultTextStyle = new Typography(null, null, null, null, null, null, null, null, null, baseTextStyle, null, null, null, null, null, 32255, null);
    }
}
