package app.upload.state;

public enum UploadPhase {
    START, CONTINUE, DELETE, END;
    /**
     * Built once when the class loads, from values(), which lists the constants in declaration
     * order.
     */
    private static final gw.a_2 phases = gw.b_2.a(values());
    public static gw.a_2 getPhases() {
        return phases;
    }
}
