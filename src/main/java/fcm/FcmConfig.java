package fcm;

import java.util.function.Supplier;

/** Whether FCM pushes are posted as important: asked of the provider the application sets. */
public final class FcmConfig {
    private static volatile Supplier<Boolean> importanceProvider = () -> false;

    private FcmConfig() {
    }

    public static void setImportanceProvider(Supplier<Boolean> provider) {
        importanceProvider = provider;
    }

    public static boolean isImportant() {
        return Boolean.TRUE.equals(importanceProvider.get());
    }
}
