/*
 * Builds an ordered string-to-string parameter map for one analytics event. Setters chain by
 * returning the object they wrote to. The two shared statics are never written: put on them makes
 * a fresh EventParams, which receives the entry and every later call in the chain. Static
 * factories start from a new object with one well-known key, or copy a map. toMap hands Analytics
 * an unmodifiable copy, so later puts never change what was already logged.
 */
package events;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one analytics event (string keys and values). Calls chain: {@code put} and
 * {@code withPortal} return the same object, except on the shared {@link #builder} / {@link #instance},
 * which hand out a new one.
 */
public final class EventParams {

    /** Shared starting points (Kotlin reads them as {@code EventParams.builder} / {@code .instance}). */
    public static final EventParams builder = new EventParams(true);
    /**
     * Behaves exactly like builder. Because put on either one returns a fresh object, both stay
     * empty.
     */
    public static final EventParams instance = new EventParams(true);

    /**
     * Insertion order matters here: toString and toMap keep it, and Analytics uses the map's text
     * as part of its throttle key.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final boolean shared;

    public EventParams() {
        this(false);
    }

    private EventParams(boolean shared) {
        this.shared = shared;
    }

    // ---- factories ----

    public static EventParams of(String portal) {
        return new EventParams().put("portal", portal);
    }

    public static EventParams of(String key, String value) {
        return new EventParams().put(key, value);
    }

    public static EventParams params(String key, String value) {
        return of(key, value);
    }

    public static EventParams ofValue(String value) {
        return new EventParams().put("value", value);
    }

    public static EventParams create(String portal) {
        return of(portal);
    }

    public static EventParams forPortal(String portal) {
        return of(portal);
    }

    public static EventParams fromPortal(String portal) {
        return of(portal);
    }

    public static EventParams forName(String portal) {
        return of(portal);
    }

    public static EventParams build(String portal) {
        return of(portal);
    }

    public static EventParams fromSource(String source) {
        return new EventParams().put("source", source);
    }

    public static EventParams modeParams(String mode) {
        return new EventParams().put("mode", mode);
    }

    public static EventParams fromMap(Map<?, ?> map) {
        EventParams p = new EventParams();
        if (map != null) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                // A null key becomes the string "null", since String.valueOf(Object) is used. A
                // null value is passed on as null, which put stores as "".
                p.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return p;
    }

    // ---- chaining ----

    private EventParams target() {
        // For example, builder.put("a","1").put("b","2") creates a new object on the first put and
        // adds "b" to that same object on the second.
        return shared ? new EventParams() : this;
    }

    public EventParams put(String key, String value) {
        EventParams p = target();
        if (key != null) {
            // A null key is ignored and the same object is still returned. A repeated key replaces
            // the value but keeps the key's first position.
            p.params.put(key, value == null ? "" : value);
        }
        return p;
    }

    public EventParams withPortal(String portal) {
        return put("portal", portal);
    }

    public EventParams ofPortal(String portal) {
        return put("portal", portal);
    }

    /** A copy of the parameters. */
    public Map<String, String> toMap() {
        // Wrapping a fresh LinkedHashMap keeps the order and stops callers from changing this
        // object through the result.
        return Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
