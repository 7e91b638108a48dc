// Stand-in for com.google.firebase.auth.GetTokenResult (Firebase Auth, not served here).
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
