// Stand-in for com.facebook.FacebookRequestError (Facebook core SDK, not served here).
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
