/*
 * Routes every log call through write. write drops messages below the minimum level, builds the
 * tag from the prefix plus the given or default tag, and appends a stack trace or other detail
 * before calling Log.println. The many public names are aliases grouped by priority. The error
 * aliases go through writeError, which splits a Throwable into its message and its trace. The
 * prefix, default tag and level are volatile static settings shared by all threads.
 */
package logging;

import android.util.Log;

import java.util.Locale;

/**
 * App log wrapper: every call ends in {@link android.util.Log} under the tag (with the prefix, if set).
 */
public final class Logger {

    /**
     * Empty by default, so tags appear unprefixed until setPrefix or init sets a prefix.
     */
    private static volatile String prefix = "";
    private static volatile String defaultTag = "Sticker";
    /**
     * The minimum priority; VERBOSE lets every level through.
     */
    private static volatile int level = Log.VERBOSE;

    private Logger() {
    }

    public static void init(String tagPrefix) {
        setPrefix(tagPrefix);
    }

    public static void setPrefix(String tagPrefix) {
        // A null value resets the prefix to none instead of putting "null" into tags.
        prefix = tagPrefix == null ? "" : tagPrefix;
    }

    public static void setTag(String tag) {
        // A null tag is ignored, and the previous default stays.
        if (tag != null) {
            defaultTag = tag;
        }
    }

    public static void setLevel(int minLevel) {
        level = minLevel;
    }

    // debug

    public static void log(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Object msg, Object t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void printf(String tag, String format, Object... args) {
        // Formatting is skipped when debug is filtered out, and Locale.US keeps number formatting
        // the same on every device.
        if (isLoggable(Log.DEBUG)) {
            write(Log.DEBUG, tag, format == null ? null : String.format(Locale.US, format, args), null);
        }
    }

    /** Dumps a value (a sticker model, for instance) at debug level. */
    public static void printSticker(Object value) {
        // Passes a null tag, so the value logs under the default tag.
        write(Log.DEBUG, null, value, null);
    }

    // warn

    public static void warn(String msg) {
        write(Log.WARN, null, msg, null);
    }

    public static void warn(String tag, Object msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, Object msg, Object t) {
        write(Log.WARN, tag, msg, t);
    }

    public static void warning(String tag, Object msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Object msg) {
        write(Log.WARN, tag, msg, null);
    }

    // error: the message may be a Throwable

    public static void error(String tag, Object msgOrThrowable) {
        writeError(tag, msgOrThrowable);
    }

    public static void error(String tag, Object msg, Object t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void e(String tag, Object msgOrThrowable) {
        writeError(tag, msgOrThrowable);
    }

    public static void e(String tag, Object msg, Object t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void exception(String tag, Throwable t) {
        writeError(tag, t);
    }

    public static void logError(String tag, Object msgOrThrowable) {
        writeError(tag, msgOrThrowable);
    }

    public static void logException(String tag, Throwable t) {
        writeError(tag, t);
    }

    public static void loge(String tag, Object msgOrThrowable) {
        writeError(tag, msgOrThrowable);
    }

    private static void writeError(String tag, Object msgOrThrowable) {
        if (msgOrThrowable instanceof Throwable) {
            Throwable t = (Throwable) msgOrThrowable;
            // String.valueOf turns a null message into "null", and the trace follows on new lines.
            write(Log.ERROR, tag, String.valueOf(t.getMessage()), t);
        } else {
            write(Log.ERROR, tag, msgOrThrowable, null);
        }
    }

    private static boolean isLoggable(int priority) {
        // Log priorities rise from VERBOSE 2 to ASSERT 7, so with level WARN (5) a DEBUG (3) call
        // is dropped.
        return priority >= level;
    }

    /** {@code extra}: a Throwable (its stack trace is added) or any other detail (appended). */
    private static void write(int priority, String tag, Object msg, Object extra) {
        if (!isLoggable(priority)) {
            return;
        }
        // For example, prefix "App" with a null tag gives "AppSticker".
        String fullTag = prefix + (tag == null ? defaultTag : tag);
        String text = String.valueOf(msg);
        if (extra instanceof Throwable) {
            text = text + '\n' + Log.getStackTraceString((Throwable) extra);
        } else if (extra != null) {
            // Any other extra is appended after a space through its toString.
            text = text + ' ' + extra;
        }
        Log.println(priority, fullTag, text);
    }
}
