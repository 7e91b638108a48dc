package app.theme;

import androidx.core.content.ContextCompat;

import com.bratelio.sticker.lib_renrizo.R;

import e1.Color;
import e1.ColorKt;

import core.AppContext;

/**
 * Colors are built once, when the class loads. Changes made later to ColorHolder are not reflected
 * here.
 */
public abstract class ThemeColors {
    // ARGB color values
    private static final long primaryLight = ColorKt.Color(4291869951L);
    private static final long primaryDark = ColorKt.Color(4291609308L);
    private static final long surfaceTint = ColorKt.Color(4293900488L);
    private static final long accentBlue = ColorKt.Color(4284895396L);
    private static final long accentGreen = ColorKt.Color(4284636017L);
    private static final long accentOrange = ColorKt.Color(4286403168L);
    private static final long purple200 = ColorKt.Color(4290479868L);
    private static final long purple500 = ColorKt.Color(4284612846L);
    private static final long purple700 = ColorKt.Color(4281794739L);
    private static final long teal200 = ColorKt.Color(4278442693L);
    private static final long grayDark = ColorKt.Color(4281545523L);
    private static final long grayMedium = ColorKt.Color(4284900966L);
    private static final long grayLight = ColorKt.Color(4288256409L);
    private static final long defaultContent;
    private static final long onDark;
    private static final long black;

    public static final long getBlack() {
        return black;
    }

    public static final long getDefaultContent() {
        return defaultContent;
    }

    public static final long getAccentOrange() {
        return accentOrange;
    }

    public static final long getSurfaceTint() {
        return surfaceTint;
    }

    public static final long getAccentBlue() {
        return accentBlue;
    }

    public static final long getPrimaryLight() {
        return primaryLight;
    }

    public static final long getAccentGreen() {
        return accentGreen;
    }

    public static final long getPrimaryDark() {
        return primaryDark;
    }

    static {
        Color currentColor = ColorHolder.INSTANCE.getCurrentColor();
        // When ColorHolder returns null, R.color.a is resolved through AppContext. In that case
        // the context must be available the first time this class is touched.
        defaultContent = currentColor != null ? currentColor.y() : ColorKt.Color(ContextCompat.getColor(AppContext.get(), R.color.a));
        onDark = ColorKt.Color(4288256409L);
        black = ColorKt.Color(4278190080L);
    }
}
