package com.bratelio.sticker.http;

/**
 * @ClassName ResultCallback
 * @Description HttpClient ResultCallback
 */
public interface ResultCallback {

    void onSuccess(Result result);

    /**
     * The failure code is in result.getCode(), and getMsg() turns it into display text.
     */
    void onError(Result result);
}
