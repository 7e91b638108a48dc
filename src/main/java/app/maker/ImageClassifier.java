package app.maker;

import prefs.Prefs;

/**
 * The classification a maker gave a sticker image, kept by the sticker's id.
 */
public final class ImageClassifier {

    private static final String PREFIX = "image_classification_";

    private ImageClassifier() {
    }

    public static void saveClassification(String id, String classification) {
        Prefs.getInstance().putString(PREFIX + id, classification == null ? "" : classification);
    }

    /** The saved classification of {@code id} ("" when none); {@code remove} also forgets it. */
    public static String classify(String id, Boolean remove) {
        String value = Prefs.getInstance().getString(PREFIX + id, "");
        if (Boolean.TRUE.equals(remove)) {
            Prefs.getInstance().remove(PREFIX + id);
        }
        return value;
    }
}
