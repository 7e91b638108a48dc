package app.sticker.menu;

import gw.b_2;

public enum PackMenuAction {
    SHARE,
    REPORT,
    BLOCK,
    DELETE,
    TURN_PRIVATE,
    TURN_PUBLIC;

    /**
     * Built from values(), which lists the constants in declaration order.
     */
    private static final gw.a_2 ENTRIES = b_2.a(values());
}
