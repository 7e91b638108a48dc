package service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of service implementations, keyed by the interface they are asked for.
 */
public final class ServiceLocator {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T implementation) {
        if (type == null) {
            return;
        }
        if (implementation == null) {
            SERVICES.remove(type);
        } else {
            SERVICES.put(type, implementation);
        }
    }

    /** The implementation registered for {@code type}, or null when none is. */
    public static <T> T get(Class<T> type) {
        return type == null ? null : type.cast(SERVICES.get(type));
    }
}
