package com.wastickerkit.stickerkit;

import android.app.Application;
import config.AppConfig;
import core.AppContext;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import prefs.Prefs;
import service.ServiceLocator;

/**
 * The sticker-pack config that MainApplication registers (StickerPackHost's values for the provider
 * authority, the WhatsApp intent extras, the upload URL format; the bundled placeholder stickers), for
 * the pack jobs' tests while MainApplication and StickerPackHost are out of the build. Other methods
 * answer their interface default, else zero/null.
 */
final class PackTestConfig {
    static final String AUTHORITY = "com.wastickerkit.stickerkit.stickercontentprovider";

    private PackTestConfig() {
    }

    static void install(Application app) {
        AppContext.init(app);
        Prefs.init(null);
        Map<String, Object> values = new HashMap<>();
        values.put("getProviderAuthority", AUTHORITY);
        values.put("getPackIdKey", "sticker_pack_id");
        values.put("getPackNameKey", "sticker_pack_name");
        values.put("getAuthority", "sticker_pack_authority");
        values.put("getPackageName", app.getPackageName());
        values.put("getPackUploadUrlFormat", "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/"
                + "packs%%2F%s%%2Fupload%%2Ftmp_%s%%2F%s?alt=media&token=YOUR_STORAGE_TOKEN");
        // the placeholder stickers bundled in assets/stickers, copied on the first run
        values.put("getDefaultStickers", java.util.Arrays.asList("empty_sticker.webp", "empty_sticker1.webp",
                "empty_sticker2.webp", "anim_empty_sticker.webp", "anim_empty_sticker1.webp", "anim_empty_sticker2.webp"));
        ServiceLocator.register(AppConfig.class, service(AppConfig.class, values));
    }

    /** A service answering from values (a Supplier is called), else its interface default, else zero/null. */
    static <T> T service(Class<T> type, Map<String, Object> values) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (values.containsKey(method.getName())) {
                Object v = values.get(method.getName());
                return v instanceof java.util.function.Supplier ? ((java.util.function.Supplier<?>) v).get() : v;
            }
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            Class<?> t = method.getReturnType();
            if (t == boolean.class) return false;
            if (t == int.class) return 0;
            if (t == long.class) return 0L;
            if (t == float.class) return 0f;
            if (t == double.class) return 0d;
            return null;
        };
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
