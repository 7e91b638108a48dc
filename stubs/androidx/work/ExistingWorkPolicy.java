// Stand-in for androidx.work (not served): what enqueueUniqueWork does with a pending request of the same name.
package androidx.work;

public enum ExistingWorkPolicy {
    REPLACE,
    KEEP,
    APPEND,
    APPEND_OR_REPLACE
}
