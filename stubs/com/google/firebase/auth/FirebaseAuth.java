// Stand-in for com.google.firebase.auth.FirebaseAuth (not served here): a local account store. Signed out
// at first; signInAnonymously makes an anonymous user with a fresh uid; signInWithCredential signs in the
// account named in the credential's ID token (the Google sign-in stand-in hands one out), and
// linkWithCredential turns the anonymous user into that named one. The current user is kept in the app's
// SharedPreferences once FirebaseApp is initialized, so it outlives the process like the real one.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final String PREFS = "local_firebase_auth";
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;
    private boolean loaded;

    private FirebaseAuth() {
    }

    /**
     * Unlike Firebase, where getInstance throws unless FirebaseApp is initialized, this works
     * without it; the user is then kept only in memory until FirebaseApp exists.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        load();
        return currentUser;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        load();
        if (currentUser == null || !currentUser.isAnonymous()) {
            currentUser = new FirebaseUser(newUid(), true);
            save();
        }
        return Task.forResult(new AuthResult(currentUser));
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        load();
        // The token's signature is never checked: only its payload is decoded, whereas Firebase
        // sends the credential to its backend for verification.
        JSONObject claims = claims(credential);
        if (claims == null) {
            return Task.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The credential is malformed"));
        }
        String accountId = claims.optString("sub", "");
        // The uid is derived, not assigned: provider "google.com" with sub "123" gives uid
        // "google_com_123", so the same account always gets the same uid.
        FirebaseUser user = new FirebaseUser(credential.getProvider().replace('.', '_') + "_" + accountId, false);
        fill(user, credential, claims);
        currentUser = user;
        save();
        return Task.forResult(new AuthResult(user));
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        load();
        if (user != currentUser) {
            return Task.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "This user is signed out"));
        }
        JSONObject claims = claims(credential);
        if (claims == null) {
            return Task.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The credential is malformed"));
        }
        // Linking to any user that is not anonymous fails here, while Firebase can link further
        // providers to an existing account.
        if (!user.isAnonymous()) {
            return Task.forException(new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED", "The user is already linked"));
        }
        user.anonymous = false;
        fill(user, credential, claims);
        save();
        return Task.forResult(new AuthResult(user));
    }

    public synchronized void signOut() {
        load();
        currentUser = null;
        save();
    }

    synchronized void remove(FirebaseUser user) {
        load();
        if (currentUser == user) {
            currentUser = null;
            save();
        }
    }

    private static void fill(FirebaseUser user, AuthCredential credential, JSONObject claims) {
        String name = claims.optString("name", null);
        String picture = claims.optString("picture", null);
        String email = claims.optString("email", null);
        Uri photo = picture == null ? null : Uri.parse(picture);
        user.providerId = credential.getProvider();
        user.email = email;
        user.providerInfo = new FirebaseUser.ProviderInfo(claims.optString("sub", ""), credential.getProvider(), name, photo, email);
    }

    /** The payload of the credential's JWT, or null when it is not one. */
    private static JSONObject claims(AuthCredential credential) {
        String token = credential == null ? null : credential.getIdToken();
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    private SharedPreferences prefs() {
        try {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (IllegalStateException notInitialized) {
            return null;
        }
    }

    private void load() {
        if (loaded) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        loaded = true;
        String json = prefs.getString("user", null);
        if (json != null && currentUser == null) {
            try {
                currentUser = FirebaseUser.fromJson(new JSONObject(json));
            } catch (JSONException ignored) {
                // an unreadable record is the same as signed out
            }
        }
    }

    synchronized void save() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        loaded = true;
        try {
            prefs.edit().putString("user", currentUser == null ? null : currentUser.toJson().toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
