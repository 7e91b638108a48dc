package com.wastickerkit.stickerkit;

import android.app.Application;
import app.install.PropertyUserLogin;
import app.pelrimex.ConfigLoader;
import config.AppConfig;
import core.AppContext;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import prefs.Prefs;
import service.ServiceLocator;
import stubserver.ReplacementServer;

/**
 * The job tests' shared helpers. install: the sticker-pack config that MainApplication registers (StickerPackHost's
 * values for the provider authority, the WhatsApp intent extras, the upload URL format; the bundled placeholder
 * stickers), for tests run on a plain Application; other methods answer their interface default, else zero/null.
 * Then the replacement server (serve, the Backend rule, signedIn, registerApi), waiting on the main looper (until,
 * waitFor), views (find, shows), files (read, image, textTemplate) and service fakes (service).
 */
public final class PackTestConfig {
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

    /**
     * The replacement server started on the store (plus the given collections, e.g. "packs" -> its JSON), the
     * API host setting pointed at it, and an anonymous user whom the store knows, restored in UserCenter as
     * MainApplication does; requests carry UserCenter's token. Returns the server; the user id is the store's
     * placeholder "{uid}" in the given JSON.
     */
    static ReplacementServer signedIn(Application app, java.io.File store, Map<String, String> collections) throws Exception {
        install(app);
        ad.manager.AdManager.init(app); // as the start does
        String uid = com.google.firebase.auth.FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
        collections = new HashMap<>(collections);
        collections.putIfAbsent("users", "{'{uid}':{'id':'{uid}','name':'Tester','updateTime':5}}");
        for (Map.Entry<String, String> c : collections.entrySet()) {
            java.nio.file.Files.writeString(new java.io.File(store, c.getKey() + ".json").toPath(),
                    c.getValue().replace("{uid}", uid).replace('\'', '"'));
        }
        ReplacementServer server = serve(store);
        ServiceLocator.register(appinfo.AppInfo.class, (appinfo.AppInfo) () -> "Sticker Kit");
        com.calrolin.uc.UserCenter center = com.calrolin.uc.UserCenter.getInstance();
        registerApi(center::getApiAuthorization);
        PropertyUserLogin.instance.setFactory(() -> false);
        center.restoreUser();
        // the first token waits for the Auth stand-in's listener on the main looper
        java.util.concurrent.FutureTask<String> token = new java.util.concurrent.FutureTask<>(center::getApiAuthorization);
        new Thread(token).start();
        until(token::isDone);
        return server;
    }

    /**
     * The manifest's startup provider opened (as a phone does at the start), then waits until its remote config fetch
     * has finished (the app's "config_has_result"); false when it did not.
     */
    static boolean startupFetchedRemoteConfig(Application app) throws InterruptedException {
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                app.getPackageName() + ".androidx-startup");
        return until(() -> Prefs.getInstance().getBoolean("config_has_result", false));
    }

    /** The replacement server started on the store on a free port, the API host setting pointed at it. */
    static ReplacementServer serve(java.io.File store) throws java.io.IOException {
        ReplacementServer server = new ReplacementServer(store).start(0);
        Prefs.getInstance().putString("super_api_host", server.baseUrl());
        return server;
    }

    /**
     * The API settings as MainApplication registers them (its ConfigLoader and an ApiConfig), requests carrying
     * the token the given source hands out.
     */
    static void registerApi(java.util.function.Supplier<String> token) {
        ServiceLocator.register(ConfigLoader.class, ConfigLoader.getInstance());
        Map<String, Object> api = new HashMap<>();
        api.put("getApiAuthorization", token);
        api.put("getHttpApisConf", (java.util.function.Supplier<Object>) () -> ConfigLoader.getInstance().getHttpApisConf());
        api.put("getStickerKitName", "stickerkit");
        ServiceLocator.register(config.ApiConfig.class, service(config.ApiConfig.class, api));
    }

    /** The ID token of the Auth stand-in's current user (the token of an anonymous sign-in, without UserCenter). */
    static String authToken() {
        return com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken();
    }

    /**
     * A test's replacement server (a JUnit rule): its store is a temporary folder, to fill before the start;
     * the server started through the rule stops after the test.
     */
    public static final class Backend extends org.junit.rules.TemporaryFolder {
        private java.io.File store;
        private ReplacementServer server;

        /** The server's store. */
        public java.io.File store() throws java.io.IOException {
            if (store == null) {
                store = newFolder("server");
            }
            return store;
        }

        /** {@link PackTestConfig#serve} on the store. */
        public ReplacementServer start() throws java.io.IOException {
            server = serve(store());
            return server;
        }

        /** {@link PackTestConfig#signedIn} on the store. */
        public ReplacementServer signedIn(Application app, Map<String, String> collections) throws Exception {
            server = PackTestConfig.signedIn(app, store(), collections);
            return server;
        }

        @Override
        protected void after() {
            if (server != null) {
                server.stop();
            }
            super.after();
        }
    }

    /** A picture of one colour written to the file (PNG, or lossless WebP for a .webp name); the file. */
    static java.io.File image(java.io.File file, int width, int height, int color) throws java.io.IOException {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".webp") ? android.graphics.Bitmap.CompressFormat.WEBP_LOSSLESS
                    : android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A text template in the store's styleStickers ("t1"): a 256 px blue photo under one white Anton text layer;
     * fields: more JSON fields of it (e.g. its tags).
     */
    static void textTemplate(java.io.File store, String fields) throws java.io.IOException {
        new java.io.File(store, "files").mkdirs();
        image(new java.io.File(store, "files/cat.png"), 256, 256, android.graphics.Color.BLUE);
        String style = "{'materials':[{'material':'text','text':'','region':{'scale':1,'cx':256,'cy':420,'rotation':0},"
                + "'textStyle':{'fontSize':52,'fontFamily':'Anton','align':'center','textColor':{'mode':'solid','colors':['#ffffff']}}}]}";
        java.nio.file.Files.writeString(new java.io.File(store, "styleStickers.json").toPath(), ("{'t1':{'id':'t1','original':'{base}/files/cat.png',"
                + "'isTemplate':1,'allowSearch':1," + fields + "'updateTime':1,'styleContent':").replace('\'', '"')
                + new com.google.gson.Gson().toJson(style.replace('\'', '"')) + "}}");
    }

    /** Runs the main looper, its clock following real time, until the check holds (20 s at most); whether it held. */
    static boolean until(java.util.function.BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Runs the main looper, its clock running ahead of real time (100 ms a step: the makers' saving runs timed
     * steps), until the check holds (20 s at most); else fails the test.
     */
    static void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!check.getAsBoolean()) {
            org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** The first view of the type in the tree (depth first), or null. */
    static <T extends android.view.View> T find(android.view.View root, Class<T> type) {
        return find(root, type, v -> true);
    }

    /** The first view of the type in the tree (depth first) that the check accepts, or null. */
    static <T extends android.view.View> T find(android.view.View root, Class<T> type, java.util.function.Predicate<T> check) {
        if (type.isInstance(root) && check.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, check);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The file's text, or "" while it can't be read. */
    static String read(java.io.File file) {
        try {
            return java.nio.file.Files.readString(file.toPath());
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Whether a TextView in the tree shows the text. */
    static boolean shows(android.view.View root, String text) {
        if (root instanceof android.widget.TextView) {
            return text.contentEquals(((android.widget.TextView) root).getText());
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A service answering from values (a Supplier is called), else its interface default, else zero/null (Object's methods as for a plain object). */
    static <T> T service(Class<T> type, Map<String, Object> values) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (values.containsKey(method.getName())) {
                Object v = values.get(method.getName());
                return v instanceof java.util.function.Supplier ? ((java.util.function.Supplier<?>) v).get() : v;
            }
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            switch (method.getName()) {
                case "toString": return type.getSimpleName();
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: break;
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

    /**
     * The app started as on a phone (the startup initializers, then the user restored as the splash screen does),
     * its main screen opened on the Mine tab; the main screen.
     */
    static androidx.fragment.app.FragmentActivity mine() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                app.getPackageName() + ".androidx-startup");
        com.calrolin.uc.UserCenter.getInstance().restoreUser();
        android.content.Intent intent = new android.content.Intent().setClassName(app,
                "com.bratelio.sticker.moudle.main.KitMainActivity").putExtra("index", 2).putExtra("enable_ad", false);
        @SuppressWarnings("unchecked")
        Class<androidx.fragment.app.FragmentActivity> type =
                (Class<androidx.fragment.app.FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        androidx.fragment.app.FragmentActivity main = org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * {@link #mine}, where the user signs in (login tips -> login sheet -> Google -> the sign-in stand-in's local
     * account) and the start has registered the user on the replacement server (its users.json names the user);
     * the main screen.
     */
    static androidx.fragment.app.FragmentActivity mineSignedIn(java.io.File store) throws Exception {
        androidx.fragment.app.FragmentActivity main = mine();
        main.findViewById(R.id.user_login_tips).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("user_login"))
                .requireView().findViewById(R.id.login_google).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker =
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult();
        com.google.android.gms.auth.api.signin.SignInHubActivity hub = org.robolectric.Robolectric.buildActivity(
                com.google.android.gms.auth.api.signin.SignInHubActivity.class, picker.intent).setup().get();
        hub.pickLocalAccount();
        org.robolectric.Shadows.shadowOf(main).receiveResult(picker.intent,
                org.robolectric.Shadows.shadowOf(hub).getResultCode(), org.robolectric.Shadows.shadowOf(hub).getResultIntent());
        com.calrolin.uc.UserCenter center = com.calrolin.uc.UserCenter.getInstance();
        waitFor(() -> center.isLoggedIn() && read(new java.io.File(store, "users.json")).contains(center.getUserId()));
        return main;
    }
}
