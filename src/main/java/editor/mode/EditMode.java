package editor.mode;

import gw.b_2;

public enum EditMode {
    NONE(), LASSO(), ERASER();

    /**
     * Built once at class initialization from every constant in declaration order.
     */
    private static final gw.a_2 lookup = b_2.a(values());
}
