// Stand-in for androidx.startup's AppInitializer (not served): creates an Initializer (its dependencies first) once
// and keeps what it made.
package androidx.startup;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppInitializer {
    private static volatile AppInitializer sInstance;
    private static final Object sLock = new Object();

    private final Context mContext;
    private final Map<Class<?>, Object> mInitialized = new HashMap<>();

    AppInitializer(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppInitializer getInstance(Context context) {
        synchronized (sLock) {
            // one per application (a test host makes a new Application per test)
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // The library's getInstance keeps one instance for the whole process. This stub
            // replaces it whenever the application context differs, so components made for an
            // earlier context are created again.
            if (sInstance == null || sInstance.mContext != app) sInstance = new AppInitializer(context);
            return sInstance;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> T initializeComponent(Class<? extends Initializer> component) {
        synchronized (sLock) {
            return (T) doInitialize(component, new HashSet<>());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object doInitialize(Class<?> component, Set<Class<?>> initializing) {
        if (initializing.contains(component)) {
            throw new IllegalStateException("Cannot initialize " + component.getName() + ". Cycle detected.");
        }
        if (mInitialized.containsKey(component)) return mInitialized.get(component);
        initializing.add(component);
        try {
            Initializer<?> initializer = (Initializer<?>) component.getDeclaredConstructor().newInstance();
            List<Class<? extends Initializer<?>>> dependencies = (List) initializer.dependencies();
            if (dependencies != null) {
                for (Class<?> clazz : dependencies) {
                    if (!mInitialized.containsKey(clazz)) doInitialize(clazz, initializing);
                }
            }
            Object result = initializer.create(mContext);
            initializing.remove(component);
            mInitialized.put(component, result);
            return result;
        } catch (ReflectiveOperationException e) {
            // The library wraps any failure in StartupException. Here only reflection failures are
            // wrapped, as a plain RuntimeException, and an exception thrown by create passes
            // through unwrapped.
            throw new RuntimeException("Cannot create initializer " + component.getName(), e);
        }
    }
}
