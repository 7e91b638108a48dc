/*
 * Times the phases of OkHttp calls into CallMetrics registered beforehand with attach. Each start
 * event stores a timestamp in this listener's fields. The matching end event looks up the call's
 * metrics and writes the elapsed ms, so a call with no attached metrics is timed but nothing is
 * kept. requestEnd joins the request and response sides, and the server wait is measured from it.
 */
package com.bratelio.sticker.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fills the CallMetrics attached to a call from OkHttp's events (phase durations in ms).
 */
public class TimeRecordingListener extends EventListener {

    /**
     * Weak keys let a finished Call and its metrics be collected without a remove. Every access is
     * synchronized because WeakHashMap is not thread-safe and events arrive on the threads running
     * the calls.
     */
    private static final Map<Call, CallMetrics> METRICS = new WeakHashMap<>();

    private long dnsStart;
    private long connectStart;
    private long requestHeadersStart;
    private long requestBodyStart;
    private long requestEnd;
    private long responseHeadersStart;
    private long responseBodyStart;

    /**
     * Must run before the call starts, or the early events find no metrics and their durations are
     * dropped.
     */
    public static void attach(Call call, CallMetrics metrics) {
        synchronized (METRICS) {
            METRICS.put(call, metrics);
        }
    }

    private static CallMetrics of(Call call) {
        synchronized (METRICS) {
            return METRICS.get(call);
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = now();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        CallMetrics m = of(call);
        if (m != null) {
            m.dnsDuration = now() - dnsStart;
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStart = now();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        CallMetrics m = of(call);
        if (m != null) {
            m.connectDuration = now() - connectStart;
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        requestHeadersStart = now();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // Set here as well as in requestBodyEnd so a call with no body still marks when sending
        // ended. With a body, the later body end overwrites it.
        requestEnd = now();
        CallMetrics m = of(call);
        if (m != null) {
            m.requestHeadersDuration = requestEnd - requestHeadersStart;
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        requestBodyStart = now();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        requestEnd = now();
        CallMetrics m = of(call);
        if (m != null) {
            m.requestBodyDuration = requestEnd - requestBodyStart;
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        responseHeadersStart = now();
        CallMetrics m = of(call);
        // A requestEnd of 0 means no send end has been seen, so no wait is stored. A body end at
        // 1000 and a headers start at 1250 give a wait of 250.
        if (m != null && requestEnd > 0) {
            m.waitDuration = responseHeadersStart - requestEnd;
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        CallMetrics m = of(call);
        if (m != null) {
            m.responseHeadersDuration = now() - responseHeadersStart;
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        responseBodyStart = now();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        CallMetrics m = of(call);
        if (m != null) {
            m.responseBodyDuration = now() - responseBodyStart;
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // A failed call drops its metrics at once, so later events for it store nothing.
        synchronized (METRICS) {
            METRICS.remove(call);
        }
    }
}
