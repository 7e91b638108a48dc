package melvomex;

public enum TaskAction {
    DOWNLOAD,
    ADD,
    NONE;

    /**
     * Built from values(), so it follows the constants in declaration order.
     */
    private static final gw.a_2 actionLookup = gw.b_2.a(values());
}
