package app.util;

/**
 * The channel an upload reports, from the "source" extra its item carries (null when it has none).
 */
public final class SourceClassifier {

    private SourceClassifier() {
    }

    public static String classify(String source) {
        if (source == null || source.trim().isEmpty()) {
            return null;
        }
        return source.trim().toLowerCase(java.util.Locale.ROOT);
    }
}
