package com.bratelio.sticker.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stamps each call with the time it was signed (x-timestamp, ms), which the server may use to
 * refuse replays.
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("x-timestamp", String.valueOf(System.currentTimeMillis()))
                .build();
        return chain.proceed(request);
    }
}
