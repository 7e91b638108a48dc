// Stand-in for com.android.installreferrer.api.ReferrerDetails (Install Referrer, not served here).
package com.android.installreferrer.api;

/**
 * Unlike Install Referrer, this stub has no getReferrerClickTimestampSeconds or
 * getGooglePlayInstantParam.
 */
public class ReferrerDetails {
    private final String installReferrer;
    private final long installBeginTimestampSeconds;

    ReferrerDetails(String installReferrer, long installBeginTimestampSeconds) {
        this.installReferrer = installReferrer;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginTimestampSeconds;
    }
}
