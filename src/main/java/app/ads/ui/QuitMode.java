package app.ads.ui;

import aw.m_2;
import aw.n_2;

import app.pelrimex.ConfigLoader;

public final class QuitMode {
    public static final QuitMode INSTANCE = new QuitMode();
    private static final m_2 lazyMode = n_2.b(() -> resolveMode());
    public static final int DEFAULT_COUNT = 8;

    /**
     * A config value of 0 selects SEARCH, and any other value selects MAKE.
     */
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

        private static final gw.a_2 $ENTRIES;

        static {
            Mode[] $values = values();
            $ENTRIES = gw.b_2.a($values);
        }

    }
}
