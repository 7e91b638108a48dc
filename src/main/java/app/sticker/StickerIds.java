package app.sticker;

import java.io.File;

/** A local sticker's id: its image file's name without the ".webp" ending (as makers save it). */
public final class StickerIds {
    private StickerIds() {
    }

    public static String fromFile(File file) {
        return file.getName().replace(".webp", "");
    }
}
