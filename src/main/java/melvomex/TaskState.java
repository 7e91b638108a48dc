/*
 * Nine task states from INIT through connecting to add or download outcomes, with a Kotlin
 * EnumEntries view.
 */
package melvomex;

public enum TaskState {
    INIT,
    PREPARE,
    CONNECT,
    CONNECT_DOWNLOADING,
    ADD_SUCCESS,
    ADD_CANCEL,
    ADD_FAILED,
    DOWNLOAD_SUCCESS,
    DOWNLOAD_FAILED;

    private static final kotlin.enums.EnumEntries stateLookup = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
