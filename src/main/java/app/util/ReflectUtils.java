package app.util;

import java.lang.reflect.Field;

/** Reads a field of an object by name, looking through its class and superclasses. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** The field's value; throws NoSuchFieldException when no class in the chain declares it. */
    public static Object getFieldValue(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
