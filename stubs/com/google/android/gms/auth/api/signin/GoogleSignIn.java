// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth, not served here):
// the picker's result intent carries the picked local account; no account (back/cancel) fails with
// status 12501 (sign-in cancelled) as the real one does.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_ID);
        if (id == null) {
            return Task.forException(new ApiException(12501, "Sign in cancelled"));
        }
        return Task.forResult(new GoogleSignInAccount(id,
                data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN),
                data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_EMAIL),
                data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_NAME)));
    }
}
