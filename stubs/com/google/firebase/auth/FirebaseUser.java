// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served here): a local account,
// anonymous or signed in with a provider's credential. Its ID token is an unsigned JWT
// (header {"alg":"none"}) whose payload carries sub/user_id = uid, name, email and
// firebase.sign_in_provider, so the replacement server can read the user from it.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {
    final String uid;
    boolean anonymous;
    String displayName;
    Uri photoUrl;
    String email;
    String providerId;
    /** The provider's own profile (uid at the provider, name, photo), absent for anonymous users. */
    UserInfo providerInfo;

    FirebaseUser(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
        this.providerId = anonymous ? "anonymous" : "firebase";
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getDisplayName() {
        // After a provider sign-in this stays null until updateProfile, since the sign-in fills in
        // only the email and the provider profile; Firebase copies the provider's name and photo
        // onto the user.
        return displayName;
    }

    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> list = new ArrayList<>();
        list.add(this);
        if (providerInfo != null) {
            list.add(providerInfo);
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * forceRefresh is ignored: each call builds a fresh token with iat now and exp one hour later,
     * whereas Firebase reuses a cached token until it nears expiry unless a refresh is forced.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != this) {
            return Task.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "This user is signed out"));
        }
        return Task.forResult(new GetTokenResult(idToken()));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        // A null name or photo means no change here, so neither can be cleared; in Firebase,
        // setting null removes it.
        if (request.displayName != null) {
            displayName = request.displayName;
        }
        if (request.photoUri != null) {
            photoUrl = request.photoUri;
        }
        FirebaseAuth.getInstance().save();
        return Task.forResult(null);
    }

    public Task<Void> delete() {
        // Nothing but the local sign-in is dropped: the user is only signed out if it is the
        // current one, with no account to delete.
        FirebaseAuth.getInstance().remove(this);
        return Task.forResult(null);
    }

    String idToken() {
        try {
            long now = System.currentTimeMillis() / 1000;
            JSONObject payload = new JSONObject()
                    .put("iss", "local-auth")
                    .put("sub", uid)
                    .put("user_id", uid)
                    .put("iat", now)
                    .put("exp", now + 3600)
                    .put("firebase", new JSONObject().put("sign_in_provider", anonymous ? "anonymous" : providerId));
            if (displayName != null) {
                payload.put("name", displayName);
            }
            if (email != null) {
                payload.put("email", email);
            }
            if (photoUrl != null) {
                payload.put("picture", photoUrl.toString());
            }
            return part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(payload.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject()
                .put("uid", uid)
                .put("anonymous", anonymous)
                .put("providerId", providerId)
                .putOpt("displayName", displayName)
                .putOpt("photoUrl", photoUrl == null ? null : photoUrl.toString())
                .putOpt("email", email);
        if (providerInfo != null) {
            o.put("provider", new JSONObject()
                    .put("uid", providerInfo.getUid())
                    .put("providerId", providerInfo.getProviderId())
                    .putOpt("displayName", providerInfo.getDisplayName())
                    .putOpt("photoUrl", providerInfo.getPhotoUrl() == null ? null : providerInfo.getPhotoUrl().toString())
                    .putOpt("email", providerInfo.getEmail()));
        }
        return o;
    }

    static FirebaseUser fromJson(JSONObject o) {
        FirebaseUser user = new FirebaseUser(o.optString("uid"), o.optBoolean("anonymous"));
        user.providerId = o.optString("providerId", user.providerId);
        user.displayName = o.optString("displayName", null);
        String photo = o.optString("photoUrl", null);
        user.photoUrl = photo == null ? null : Uri.parse(photo);
        user.email = o.optString("email", null);
        JSONObject p = o.optJSONObject("provider");
        if (p != null) {
            String pPhoto = p.optString("photoUrl", null);
            user.providerInfo = new ProviderInfo(p.optString("uid"), p.optString("providerId"),
                    p.optString("displayName", null), pPhoto == null ? null : Uri.parse(pPhoto), p.optString("email", null));
        }
        return user;
    }

    static final class ProviderInfo implements UserInfo {
        private final String uid;
        private final String providerId;
        private final String displayName;
        private final Uri photoUrl;
        private final String email;

        ProviderInfo(String uid, String providerId, String displayName, Uri photoUrl, String email) {
            this.uid = uid;
            this.providerId = providerId;
            this.displayName = displayName;
            this.photoUrl = photoUrl;
            this.email = email;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public Uri getPhotoUrl() {
            return photoUrl;
        }

        @Override
        public String getEmail() {
            return email;
        }
    }
}
