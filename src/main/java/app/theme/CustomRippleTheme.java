package app.theme;

import j0.RippleAlpha;
import j0.RippleTheme;

import m0.Composer;
import m0.ComposerKt;

/**
 * Stateless ripple theme exposed as one shared instance.
 */
final class CustomRippleTheme implements RippleTheme {
    public static final CustomRippleTheme instance = new CustomRippleTheme();

    private CustomRippleTheme() {
    }

    @Override
    public long defaultColor(Composer composer, int changed) {
        // The same key is passed to traceEventStart. Each start must be matched by the
        // traceEventEnd below, and each composer.y by composer.Q.
        composer.y(961225090);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(961225090, changed, -1, "com.bratelio.sticker.lib_renrizo.theme.CustomRippleTheme.defaultColor (Theme.kt:78)");
        }
        long color = ThemeColors.getBlack();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.Q();
        return color;
    }

    @Override
    public RippleAlpha rippleAlpha(Composer composer, int changed) {
        composer.y(1867498375);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1867498375, changed, -1, "com.bratelio.sticker.lib_renrizo.theme.CustomRippleTheme.rippleAlpha (Theme.kt:81)");
        }
        // All four ripple states use the same 0.05 alpha, drawn in ThemeColors black.
        RippleAlpha rippleAlpha = new RippleAlpha(0.05f, 0.05f, 0.05f, 0.05f);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.Q();
        return rippleAlpha;
    }
}
