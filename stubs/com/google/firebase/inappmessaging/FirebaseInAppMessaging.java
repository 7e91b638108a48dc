// Stand-in for com.google.firebase.inappmessaging.FirebaseInAppMessaging (FIAM, not served here): keeps the
// listeners and the triggered events; with no campaigns to fetch, a trigger shows nothing.
package com.google.firebase.inappmessaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();
    /**
     * Listeners are stored, but nothing in this class ever calls them, since no message is shown.
     */
    final List<FirebaseInAppMessagingClickListener> clickListeners = new CopyOnWriteArrayList<>();
    final List<FirebaseInAppMessagingImpressionListener> impressionListeners = new CopyOnWriteArrayList<>();
    final List<FirebaseInAppMessagingDismissListener> dismissListeners = new CopyOnWriteArrayList<>();
    private final List<String> triggeredEvents = new ArrayList<>();

    private FirebaseInAppMessaging() {
    }

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }

    public void removeClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.remove(listener);
    }

    public void addImpressionListener(FirebaseInAppMessagingImpressionListener listener) {
        impressionListeners.add(listener);
    }

    public void removeImpressionListener(FirebaseInAppMessagingImpressionListener listener) {
        impressionListeners.remove(listener);
    }

    public void addDismissListener(FirebaseInAppMessagingDismissListener listener) {
        dismissListeners.add(listener);
    }

    public void removeDismissListener(FirebaseInAppMessagingDismissListener listener) {
        dismissListeners.remove(listener);
    }

    public synchronized void triggerEvent(String eventName) {
        triggeredEvents.add(eventName);
    }

    /**
     * No counterpart in Firebase's class; returns a copy of the names in trigger order, duplicates
     * kept.
     */
    public synchronized List<String> getTriggeredEvents() {
        return Collections.unmodifiableList(new ArrayList<>(triggeredEvents));
    }
}
