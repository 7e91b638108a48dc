// Stand-in for com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay (not served here):
// nothing is ever shown, so the private dismissFiam the app reaches by reflection has nothing to remove.
package com.google.firebase.inappmessaging.display;

import android.app.Activity;

public class FirebaseInAppMessagingDisplay {
    private static final FirebaseInAppMessagingDisplay INSTANCE = new FirebaseInAppMessagingDisplay();

    private FirebaseInAppMessagingDisplay() {
    }

    public static FirebaseInAppMessagingDisplay getInstance() {
        return INSTANCE;
    }

    private void dismissFiam(Activity activity) {
    }
}
