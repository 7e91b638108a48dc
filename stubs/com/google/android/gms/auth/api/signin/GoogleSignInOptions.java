// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (play-services-auth, not served here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Profile is off here, whereas the SDK's default configuration already includes the user's ID
     * and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, false);

    final String serverClientId;
    final boolean email;
    final boolean profile;

    private GoogleSignInOptions(String serverClientId, boolean email, boolean profile) {
        this.serverClientId = serverClientId;
        this.email = email;
        this.profile = profile;
    }

    public static class Builder {
        private String serverClientId;
        private boolean email;
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            email = options.email;
            profile = options.profile;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, email, profile);
        }
    }
}
