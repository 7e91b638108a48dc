// Stand-in for the Google sign-in account picker of play-services-auth (not served here): it offers the
// device's one local account. Picking it returns RESULT_OK with the account and an ID token (an unsigned
// JWT: sub, email, name, aud = the requested server client id); back or Cancel returns RESULT_CANCELED.
// The account id is made once per installation and kept in SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInHubActivity extends Activity {
    static final String EXTRA_SERVER_CLIENT_ID = "signin.serverClientId";
    static final String EXTRA_EMAIL = "signin.email";
    static final String EXTRA_PROFILE = "signin.profile";
    static final String EXTRA_ACCOUNT_ID = "signin.account.id";
    static final String EXTRA_ACCOUNT_EMAIL = "signin.account.email";
    static final String EXTRA_ACCOUNT_NAME = "signin.account.name";
    static final String EXTRA_ID_TOKEN = "signin.account.idToken";
    public static final String LOCAL_ACCOUNT_NAME = "Local User";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText("Choose an account");
        root.addView(title);
        Button account = new Button(this);
        account.setText(LOCAL_ACCOUNT_NAME + "\n" + localEmail());
        account.setOnClickListener(v -> pickLocalAccount());
        root.addView(account);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        root.addView(cancel);
        setContentView(root);
    }

    private String localId() {
        SharedPreferences prefs = getSharedPreferences("local_google_account", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    private String localEmail() {
        return "user-" + localId().substring(0, 8) + "@localhost";
    }

    /** Returns the local account to the caller, as a tap on its button does. */
    public void pickLocalAccount() {
        String id = localId();
        String email = localEmail();
        // Email and name go back whether or not they were requested, because the EXTRA_EMAIL and
        // EXTRA_PROFILE flags the client sends are never read; the SDK leaves them null unless
        // requestEmail or requestProfile was set.
        Intent data = new Intent()
                .putExtra(EXTRA_ACCOUNT_ID, id)
                .putExtra(EXTRA_ACCOUNT_EMAIL, email)
                .putExtra(EXTRA_ACCOUNT_NAME, LOCAL_ACCOUNT_NAME);
        if (getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID) != null) {
            data.putExtra(EXTRA_ID_TOKEN, idToken(id, email, getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID)));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private static String idToken(String id, String email, String audience) {
        try {
            long now = System.currentTimeMillis() / 1000;
            // The issuer is a local name, not Google's, and alg none means no signature, so a
            // server that verifies Google ID tokens rejects this one.
            JSONObject payload = new JSONObject()
                    .put("iss", "local-accounts")
                    .put("aud", audience)
                    .put("sub", id)
                    .put("email", email)
                    .put("name", LOCAL_ACCOUNT_NAME)
                    .put("iat", now)
                    .put("exp", now + 3600);
            return part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(payload.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
