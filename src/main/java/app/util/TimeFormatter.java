package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date text shown under a sticker, for example "2024.05.31".
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(date);
    }
}
