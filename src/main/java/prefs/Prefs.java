/*
 * Wraps one SharedPreferences file as a lazily created process-wide singleton whose file comes
 * from PrefsConfig and CacheStorage. Every read goes through raw, which drops a key whose
 * companion "#expire_at" deadline has passed. Every write goes through write, which clears that
 * deadline and maps the value to a preference type, turning arrays and collections into a JSON
 * array of strings. The set, array and counter methods read that array back through
 * getStringArray, change a list copy and write it back whole. Counters also keep a "#times" list
 * of timestamps, and many public methods are plain aliases of one another.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import core.AppContext;

/**
 * The app's key/value store, persisted in SharedPreferences. Several values under one key are kept as a
 * JSON array of strings; an expiring value is kept with its deadline and reads as absent once it passes.
 */
public final class Prefs {

    /**
     * Companion key holding the expiry deadline in epoch milliseconds; 0 or absent means the value
     * never expires.
     */
    private static final String EXPIRE_SUFFIX = "#expire_at";
    /**
     * Companion key holding the JSON array of increment timestamps; only increment and
     * remove(String) write it.
     */
    private static final String TIMES_SUFFIX = "#times";
    /**
     * Cap on stored timestamps per counter; the oldest are dropped first.
     */
    private static final int MAX_TIMES = 500;

    /**
     * Null until init; with no config, getInstance uses a default CacheStorage and the base file.
     */
    private static volatile PrefsConfig config;
    /**
     * Volatile so the unsynchronized first check in getInstance never sees a half-built Prefs
     * (double-checked locking).
     */
    private static volatile Prefs instance;

    private final SharedPreferences sp;

    private Prefs(SharedPreferences sp) {
        this.sp = sp;
    }

    /** Sets the storage; call before the first {@link #getInstance()}. */
    public static synchronized void init(PrefsConfig prefsConfig) {
        config = prefsConfig;
        // Dropping the instance makes the next getInstance build one from the new config; Prefs
        // objects that callers already hold keep their old file.
        instance = null;
    }

    public static Prefs getInstance() {
        Prefs p = instance;
        if (p == null) {
            synchronized (Prefs.class) {
                p = instance;
                if (p == null) {
                    PrefsConfig c = config;
                    // A config without storage still has its process tag applied to a CacheStorage
                    // on the application context; this path throws IllegalStateException when
                    // AppContext has no context.
                    CacheStorage storage = c != null && c.storage != null ? c.storage : new CacheStorage(appContext());
                    // No config means tag "", which CacheStorage maps to the base file.
                    p = new Prefs(storage.open(c != null ? c.processTag : ""));
                    instance = p;
                }
            }
        }
        return p;
    }

    /**
     * get, global, shared, prefs and store are all aliases of getInstance.
     */
    public static Prefs get() {
        return getInstance();
    }

    public static Prefs global() {
        return getInstance();
    }

    public static Prefs shared() {
        return getInstance();
    }

    public static Prefs prefs() {
        return getInstance();
    }

    public static Prefs store() {
        return getInstance();
    }

    private static Context appContext() {
        Context context = AppContext.get();
        if (context == null) {
            throw new IllegalStateException("Prefs used before AppContext.init");
        }
        return context;
    }

    // ---- raw access (expiry applied) ----

    private synchronized Object raw(String key) {
        if (key == null) {
            return null;
        }
        // A deadline of 0 (the default when unset) means no expiry; with deadline 1000 the value
        // is expired once the clock reads 1000 or later.
        long deadline = sp.getLong(key + EXPIRE_SUFFIX, 0L);
        if (deadline > 0L && System.currentTimeMillis() >= deadline) {
            // The expired value and its deadline are deleted on this read, so later reads see it
            // absent too; the key's "#times" list is left in place.
            sp.edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
            return null;
        }
        // getAll returns the value as stored (Boolean, Integer, Long, Float or String) without the
        // caller having to know its type.
        return sp.getAll().get(key);
    }

    private synchronized void write(String key, Object value) {
        if (key == null) {
            return;
        }
        // Any plain write clears an earlier deadline, so a rewritten value no longer expires;
        // putWithExpiry sets a new one after this.
        SharedPreferences.Editor editor = sp.edit().remove(key + EXPIRE_SUFFIX);
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            editor.putFloat(key, ((Number) value).floatValue());
        } else if (value instanceof Object[] || value instanceof Collection) {
            editor.putString(key, toJson(asList(value)));
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    // ---- read ----

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        Object v = raw(key);
        // Any stored type reads as its string form, e.g. 5 gives "5" and an array gives its raw
        // JSON text.
        return v == null ? def : String.valueOf(v);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        // Numbers are true when their int value is non-zero, strings only when they equal "true"
        // ignoring case; any other type, or an absent key, gives def.
        Object v = raw(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        if (v instanceof String) {
            return Boolean.parseBoolean((String) v);
        }
        return def;
    }

    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        // Shares getLong's conversion rules; getInt_, getIntValue and getFlag are aliases that
        // only fix the default.
        return (int) getLong(key, def);
    }

    public int getInt_(String key, int def) {
        return getInt(key, def);
    }

    public int getIntValue(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        // Floats truncate through longValue (2.9f gives 2) and booleans give 1 or 0; strings are
        // trimmed and parsed, so " 42 " gives 42 while "4.2" falls back to def.
        Object v = raw(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException ignored) {
                return def;
            }
        }
        return def;
    }

    public Object getValue(String key) {
        return raw(key);
    }

    // ---- write ----

    /** One value is stored as it is; several values (or an array / collection) as an array. */
    public void put(String key, Object... values) {
        // Passing an Object[] directly spreads it as the varargs: a one-element array stores its
        // element as is, a two-element one a JSON array, and put(key) with no values stores "[]".
        if (values == null) {
            remove(key);
        } else if (values.length == 1) {
            write(key, values[0]);
        } else {
            write(key, values);
        }
    }

    /**
     * set, putValue, putString, setString and the typed puts all go straight to write.
     */
    public void set(String key, Object value) {
        write(key, value);
    }

    public void putValue(String key, Object value) {
        write(key, value);
    }

    public void putString(String key, String value) {
        write(key, value);
    }

    /** Stores a string (or an array of them). */
    public void setString(String key, Object value) {
        write(key, value);
    }

    public void putBoolean(String key, boolean value) {
        write(key, value);
    }

    public void putInt(String key, int value) {
        write(key, value);
    }

    public void putLong(String key, long value) {
        write(key, value);
    }

    /** Stores the value; {@code commitNow} writes it to disk before returning. */
    public void putLong(String key, long value, boolean commitNow) {
        write(key, value);
        // The value was queued with apply; commitNow adds a synchronous commit, made while holding
        // the lock so no other Prefs method runs in between.
        if (commitNow) {
            synchronized (this) {
                sp.edit().commit();
            }
        }
    }

    public synchronized void remove(String key) {
        if (key != null) {
            // Clears the value, its deadline and its increment timestamps together.
            sp.edit().remove(key).remove(key + EXPIRE_SUFFIX).remove(key + TIMES_SUFFIX).apply();
        }
    }

    // ---- arrays ----

    /** The values under {@code key}; never null (empty when absent). */
    public String[] getStringArray(String key) {
        Object v = raw(key);
        if (v == null) {
            return new String[0];
        }
        // Only strings hold several values: a string starting with "[" is parsed as a JSON array,
        // e.g. ["a",null] gives {"a", null}.
        if (v instanceof String) {
            String s = (String) v;
            if (s.startsWith("[")) {
                try {
                    JSONArray array = new JSONArray(s);
                    String[] out = new String[array.length()];
                    for (int i = 0; i < out.length; i++) {
                        // JSON null elements come back as null entries, other elements as their
                        // string form.
                        out[i] = array.isNull(i) ? null : array.optString(i);
                    }
                    return out;
                } catch (JSONException ignored) {
                    // a plain string that starts with '['
                }
            }
            // An empty string counts as no values; any other string is a single value.
            return s.isEmpty() ? new String[0] : new String[] {s};
        }
        // Non-string values read as one element, e.g. a stored Long 7 gives {"7"}.
        return new String[] {String.valueOf(v)};
    }

    public String[] getArray(String key) {
        return getStringArray(key);
    }

    public String[] getValues(String key) {
        return getStringArray(key);
    }

    public void putStringArray(String key, Object[] values) {
        // The cast keeps the array as a single argument so write takes its array branch; null
        // removes the key.
        write(key, values == null ? null : (Object) values);
    }

    public void putArray(String key, Object[] values) {
        write(key, values == null ? null : (Object) values);
    }

    // ---- append (if absent) ----

    public synchronized boolean addToSet(String key, Object value) {
        // Works on a copy of the stored values compared as strings, so 1 and "1" are the same
        // member and a null value is "null".
        List<String> list = list(key);
        String s = String.valueOf(value);
        if (list.contains(s)) {
            return false;
        }
        list.add(s);
        // Even a single member is written back as a JSON array, and the write clears any deadline
        // on the key.
        write(key, list);
        return true;
    }

    /**
     * All the add and append methods from here to addAll are aliases of addToSet.
     */
    public boolean addToArray(String key, Object value) {
        return addToSet(key, value);
    }

    public boolean addValue(String key, Object value) {
        return addToSet(key, value);
    }

    public boolean appendString(String key, Object value) {
        return addToSet(key, value);
    }

    public boolean appendToSet(String key, Object value) {
        return addToSet(key, value);
    }

    public boolean appendToStringArray(String key, Object value) {
        return addToSet(key, value);
    }

    public boolean addStringToArray(String key, Object value) {
        return addToSet(key, value);
    }

    public boolean addString(String key, Object value) {
        return addToSet(key, value);
    }

    public boolean add(String key, Object value) {
        return addToSet(key, value);
    }

    public boolean appendToList(String key, Object value) {
        return addToSet(key, value);
    }

    public synchronized void addAll(String key, Object[] values) {
        if (values == null) {
            return;
        }
        // Skips values already stored or repeated within values; it writes even when nothing was
        // added, which clears any deadline.
        List<String> list = list(key);
        for (Object value : values) {
            String s = String.valueOf(value);
            if (!list.contains(s)) {
                list.add(s);
            }
        }
        write(key, list);
    }

    // ---- remove one ----

    public synchronized void removeFromArray(String key, Object... values) {
        if (values == null) {
            return;
        }
        List<String> list = list(key);
        boolean changed = false;
        for (Object value : values) {
            // List.remove drops only the first equal entry, so a value stored twice needs two
            // removals.
            changed |= list.remove(String.valueOf(value));
        }
        // Writing only on a change leaves the key and its deadline untouched when nothing matched;
        // removing the last value leaves "[]", which contains(key) still reports as present.
        if (changed) {
            write(key, list);
        }
    }

    public void removeFromSet(String key, Object value) {
        removeFromArray(key, value);
    }

    public void removeValue(String key, Object value) {
        removeFromArray(key, value);
    }

    public void removeFromStringArray(String key, Object value) {
        removeFromArray(key, value);
    }

    public void remove(String key, Object value) {
        removeFromArray(key, value);
    }

    // ---- membership ----

    public boolean contains(String key) {
        // True for any stored value, including false, 0 or an empty array, until it is removed or
        // expires.
        return raw(key) != null;
    }

    public boolean contains(String key, Object value) {
        // Membership compares string forms, so a plain string value counts as a one-member set.
        return list(key).contains(String.valueOf(value));
    }

    public boolean containsInSet(String key, Object value) {
        return contains(key, value);
    }

    public boolean containsValue(String key, Object value) {
        return contains(key, value);
    }

    // ---- counters ----

    /** Adds one to the counter (recording when) and returns the new count. */
    public synchronized int increment(String key) {
        // Negative or unreadable stored values restart at 0, e.g. absent gives 1 and -1 gives 1;
        // the count goes through write, so it clears any deadline.
        int count = Math.max(getInt(key, 0), 0) + 1;
        write(key, count);
        long now = System.currentTimeMillis();
        // Timestamps live beside the count and survive initCount, clearFlag and any plain write;
        // only remove(String) clears them.
        List<String> times = timesOf(key);
        times.add(String.valueOf(now));
        // Keeps the newest 500 entries by dropping from the front, where the oldest were appended.
        while (times.size() > MAX_TIMES) {
            times.remove(0);
        }
        sp.edit().putString(key + TIMES_SUFFIX, toJson(times)).apply();
        return count;
    }

    /** The counter, or -1 when it was never set. */
    public int getCount(String key) {
        Object v = raw(key);
        // An absent key gives -1, and so does a stored value that getInt can't read.
        return v == null ? -1 : getInt(key, -1);
    }

    /**
     * Counts one occurrence of {@code key} now and returns how many occurred within the last
     * {@code windowMs} milliseconds.
     */
    public synchronized int getCount(String key, long windowMs) {
        // Counting the current occurrence first makes the result at least 1 for a non-negative
        // window; with a 60000 ms window at time T, timestamps from T-60000 onward are counted.
        increment(key);
        long since = System.currentTimeMillis() - windowMs;
        int n = 0;
        for (String t : timesOf(key)) {
            try {
                // Entries that aren't numbers are skipped rather than failing the count.
                if (Long.parseLong(t) >= since) {
                    n++;
                }
            } catch (NumberFormatException ignored) {
                // skip
            }
        }
        return n;
    }

    public void initCount(String key) {
        // Sets the count to 0 but keeps earlier timestamps.
        write(key, 0);
    }

    /** Stores the current time under {@code key}. */
    public void touch(String key) {
        write(key, System.currentTimeMillis());
    }

    public void clearFlag(String key) {
        // Stores false rather than removing the key, so contains(key) stays true.
        write(key, Boolean.FALSE);
    }

    // ---- expiring ----

    /** Stores {@code value}, readable for {@code ttlMs} milliseconds. */
    public synchronized boolean putWithExpiry(String key, long ttlMs, Object value) {
        if (key == null) {
            return false;
        }
        // write runs first because it clears deadlines; a null value removes the key and gets no
        // deadline, yet true is still returned.
        write(key, value);
        if (value != null) {
            // The deadline is the current time plus ttlMs, e.g. a ttl of 60000 set at time T reads
            // as absent from T+60000; a ttl of 0 or less makes the value absent on the next read.
            sp.edit().putLong(key + EXPIRE_SUFFIX, System.currentTimeMillis() + ttlMs).apply();
        }
        return true;
    }

    /**
     * putWithExpire, putWithTtl and putExpiring are aliases of putWithExpiry.
     */
    public boolean putWithExpire(String key, long ttlMs, Object value) {
        return putWithExpiry(key, ttlMs, value);
    }

    public boolean putWithTtl(String key, long ttlMs, Object value) {
        return putWithExpiry(key, ttlMs, value);
    }

    public boolean putExpiring(String key, long ttlMs, Object value) {
        return putWithExpiry(key, ttlMs, value);
    }

    // ---- helpers ----

    private List<String> list(String key) {
        List<String> out = new ArrayList<>();
        for (String s : getStringArray(key)) {
            out.add(s);
        }
        return out;
    }

    private List<String> timesOf(String key) {
        List<String> out = new ArrayList<>();
        // Read directly from sp, bypassing raw, so the key's expiry doesn't apply to its
        // timestamps.
        String json = sp.getString(key + TIMES_SUFFIX, null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    out.add(array.optString(i));
                }
            } catch (JSONException ignored) {
                // start over
            }
        }
        return out;
    }

    private static List<?> asList(Object value) {
        // Collections are copied; anything else must be an Object[], which write's branch
        // guarantees.
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        List<Object> out = new ArrayList<>();
        for (Object o : (Object[]) value) {
            out.add(o);
        }
        return out;
    }

    private static String toJson(List<?> values) {
        JSONArray array = new JSONArray();
        for (Object o : values) {
            // Nulls stay JSON null and everything else is stored as its string, so numbers read
            // back as strings.
            array.put(o == null ? org.json.JSONObject.NULL : String.valueOf(o));
        }
        return array.toString();
    }
}
