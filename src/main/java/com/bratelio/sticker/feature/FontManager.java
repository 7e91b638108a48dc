package com.bratelio.sticker.feature;

import android.app.Application;

/**
 * Fonts at application attach. The app's fonts are resources (res/font) that the views and
 * ResourcesCompat load when they first need them, so there is nothing to install beforehand.
 */
public final class FontManager {

    private FontManager() {
    }

    public static void installOnApplicationOnAttachBaseContext(Application application) {
    }
}
