package picker;

import java.io.File;

/** An image picked for a new pack (StickerPackBuilder reads its file). */
public class ImageItem {
    private final File file;

    public ImageItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
