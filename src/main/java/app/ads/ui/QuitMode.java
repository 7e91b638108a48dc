/*
 * Lazily resolves, once, whether quit prompts offer search (main quit config 0) or making (any
 * other value), and serves the result through the singleton's getMode.
 */
package app.ads.ui;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.pelrimex.ConfigLoader;

public final class QuitMode {
    public static final QuitMode INSTANCE = new QuitMode();
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls read the config only once.
     */
    private static final Lazy lazyMode = LazyKt.lazy(() -> resolveMode());
    public static final int DEFAULT_COUNT = 8;

    private static final Mode resolveMode() {
        return ConfigLoader.getInstance().getMainQuitConfig() == 0 ? Mode.SEARCH : Mode.MAKE;
    }

    public final Mode getMode() {
        return (Mode) lazyMode.getValue();
    }

    private QuitMode() {
    }

    public enum Mode {
        SEARCH,
        MAKE;

        private static final EnumEntries $ENTRIES;

        static {
            Mode[] $values = values();
            $ENTRIES = EnumEntriesKt.enumEntries($values);
        }

    }
}
