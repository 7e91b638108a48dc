// Stand-in for com.facebook.internal.Utility (Facebook core SDK, not served here): data processing is not
// restricted (no Limited Data Use options are set).
package com.facebook.internal;

public final class Utility {
    private Utility() {
    }

    public static boolean isDataProcessingRestricted() {
        return false;
    }
}
