// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (not served here): events, user properties
// and the user id are kept in memory, where a test reads them back.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    /** One logged event: its name and parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;
    private final List<Event> events = new ArrayList<>();
    private final Map<String, String> userProperties = new LinkedHashMap<>();
    private String userId;

    private FirebaseAnalytics() {
    }

    /**
     * The context argument is ignored in this stub.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
    }

    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    /**
     * getEvents, getUserProperties and getUserId have no counterpart in Firebase's class; each
     * returns a copy, so later logging does not change a list or map already handed out.
     */
    public synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public synchronized Map<String, String> getUserProperties() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(userProperties));
    }

    public synchronized String getUserId() {
        return userId;
    }
}
