package com.bratelio.sticker.http;

import yz.d0_2;
import yz.w_2;

/**
 * Triggers the HttpApi registration before passing the request on.
 */
public class HttpInitInterceptor implements w_2 {

    @Override
    public d0_2 intercept(w_2.a_2 chain) {
        // Runs on every request. Registration is only scheduled, so the request does not wait for
        // it.
        HttpApiInitializer.initHttpApi();
        return chain.b(chain.D());
    }
}
