// Stand-in for androidx.startup (not served): a component that App Startup creates after its dependencies.
package androidx.startup;

import android.content.Context;

import java.util.List;

public interface Initializer<T> {
    T create(Context context);

    List<Class<? extends Initializer<?>>> dependencies();
}
