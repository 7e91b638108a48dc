// Stand-in for com.google.firebase.messaging.FirebaseMessaging (FCM, not served here): hands out one
// registration token per installation (kept in the app's SharedPreferences once FirebaseApp is initialized).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            SharedPreferences prefs = null;
            try {
                prefs = FirebaseApp.getInstance().getApplicationContext()
                        .getSharedPreferences("local_firebase_messaging", Context.MODE_PRIVATE);
                token = prefs.getString("token", null);
            } catch (IllegalStateException notInitialized) {
                // token kept in memory only
            }
            if (token == null) {
                token = "local-fcm-" + UUID.randomUUID();
                if (prefs != null) {
                    prefs.edit().putString("token", token).apply();
                }
            }
        }
        return Task.forResult(token);
    }
}
