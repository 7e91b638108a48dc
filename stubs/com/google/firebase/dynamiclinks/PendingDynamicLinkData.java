// Stand-in for com.google.firebase.dynamiclinks.PendingDynamicLinkData (not served here).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Only the deep link is carried here.
 */
public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
