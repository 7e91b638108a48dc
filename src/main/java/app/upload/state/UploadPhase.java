/*
 * Lists four upload phases. getPhases returns Kotlin EnumEntries built once from values() when the
 * class loads.
 */
package app.upload.state;

public enum UploadPhase {
    START, CONTINUE, DELETE, END;
    private static final kotlin.enums.EnumEntries phases = kotlin.enums.EnumEntriesKt.enumEntries(values());
    public static kotlin.enums.EnumEntries getPhases() {
        return phases;
    }
}
