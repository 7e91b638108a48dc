// Stand-in for com.google.android.gms.common.internal.GmsLogger (Play services, not served here).
package com.google.android.gms.common.internal;

import android.util.Log;

public final class GmsLogger {
    private final String tag;
    private final String prefix;

    public GmsLogger(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix == null ? "" : prefix;
    }

    /**
     * Ignores its tag argument and logs under the constructor's tag, unlike Play services, which
     * logs under the tag given.
     */
    public void d(String tag, String message) {
        Log.d(this.tag, prefix + message);
    }

    public void e(String tag, String message) {
        Log.e(this.tag, prefix + message);
    }
}
