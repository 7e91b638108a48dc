/*
 * Reads a call's custom_timeout header. When it parses as an integer, the rest of the chain runs
 * with that many ms as both the read and the write timeout; otherwise the client's own timeouts
 * apply.
 */
package com.bratelio.sticker.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Applies a call's custom_timeout header (ms, set for uploads) as its read and write timeout.
 */
public class TimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String value = request.header("custom_timeout");
        if (value == null) {
            return chain.proceed(request);
        }
        int timeout;
        try {
            timeout = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // A value that is not a number is ignored rather than failing the call.
            return chain.proceed(request);
        }
        return chain.withReadTimeout(timeout, TimeUnit.MILLISECONDS)
                .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
                .proceed(request);
    }
}
