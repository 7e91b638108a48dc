package app.util;

import android.net.Uri;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    // ---- emptiness ----

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isTextEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isEmptyUri(Uri uri) {
        return uri == null || Uri.EMPTY.equals(uri) || uri.toString().isEmpty();
    }

    /** A page key of null, 0 or 1 is the first page. */
    public static boolean isFirstPage(Integer page) {
        return page == null || page == 0 || page == 1;
    }

    // ---- equality ----

    public static boolean isEqual(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof CharSequence && b instanceof CharSequence) {
            return a.toString().equals(b.toString());
        }
        return a.equals(b);
    }

    public static boolean equals(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isSame(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isSameId(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean matches(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean equalsText(Object a, Object b) {
        return isEqual(a, b);
    }

    /** Equal, or either one empty. */
    public static boolean isSameOrEmpty(CharSequence a, CharSequence b) {
        return isEmpty(a) || isEmpty(b) || isEqual(a, b);
    }

    public static boolean equalsAny(CharSequence s, String... candidates) {
        if (candidates != null) {
            for (String c : candidates) {
                if (isEqual(s, c)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAnyOf(CharSequence s, String... candidates) {
        return equalsAny(s, candidates);
    }

    // ---- substrings ----

    public static boolean contains(CharSequence s, CharSequence part) {
        return s != null && part != null && s.toString().contains(part);
    }

    public static boolean containsAny(CharSequence s, String... parts) {
        if (s != null && parts != null) {
            for (String p : parts) {
                if (contains(s, p)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean startsWith(CharSequence s, CharSequence prefix) {
        return s != null && prefix != null && s.toString().startsWith(prefix.toString());
    }

    public static boolean endsWith(CharSequence s, CharSequence suffix) {
        return s != null && suffix != null && s.toString().endsWith(suffix.toString());
    }

    // ---- display ----

    public static String trim(CharSequence s) {
        return s == null ? "" : s.toString().trim();
    }

    public static String orEmpty(CharSequence s) {
        return s == null ? "" : s.toString();
    }

    public static String toSafeString(CharSequence s) {
        return trim(s);
    }

    public static String toSafeText(CharSequence s) {
        return trim(s);
    }

    public static String toDisplayText(CharSequence s) {
        return trim(s);
    }

    public static String formatTitle(CharSequence s) {
        return trim(s);
    }
}
