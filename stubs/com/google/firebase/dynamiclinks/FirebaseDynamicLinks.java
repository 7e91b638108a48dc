// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (not served here): with no link
// service, a long dynamic link (one carrying its deep link in the "link" query parameter) resolves to that
// deep link; any other intent resolves to null, as when there is no pending link.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = null;
        if (data != null && data.isHierarchical()) {
            link = data.getQueryParameter("link");
        }
        return Task.forResult(link == null || link.isEmpty() ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }
}
