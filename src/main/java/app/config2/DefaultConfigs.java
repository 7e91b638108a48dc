/*
 * Hands out a new StickerGridSpacing, built from the same fixed values, on each create() call.
 */
package app.config2;

public abstract class DefaultConfigs {

    public static final StickerGridSpacing create() {
        return new StickerGridSpacing(8,
                                      8,
                                      20,
                                      16,
                                      3);
    }
}
