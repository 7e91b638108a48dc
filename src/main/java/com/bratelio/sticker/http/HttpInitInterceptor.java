package com.bratelio.sticker.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Triggers the HttpApi registration before passing the request on.
 */
public class HttpInitInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Runs on every request. Registration is only scheduled, so the request does not wait for
        // it.
        HttpApiInitializer.initHttpApi();
        return chain.proceed(chain.request());
    }
}
