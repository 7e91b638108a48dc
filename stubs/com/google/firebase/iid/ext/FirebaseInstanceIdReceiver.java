// Stand-in for com.google.firebase.iid.FirebaseInstanceIdReceiver (not served here); the app calls its
// obfuscated static d() once at start, which has nothing to do without Play services.
package com.google.firebase.iid.ext;

public final class FirebaseInstanceIdReceiver {
    private FirebaseInstanceIdReceiver() {
    }

    public static void d() {
    }
}
