/*
 * Holds one call's counters and phase durations. The constructor fixes the call id, the setters
 * and increments add up values, and the package-private duration fields are written directly by
 * TimeRecordingListener in the same package, while callers read them through the getters. Only
 * addRead and addWrite are synchronized, so each total and its count change together under this
 * object's lock.
 */
package com.bratelio.sticker.http;

/**
 * One API call's timing record: the OkHttp phases (filled by TimeRecordingListener), the waits for
 * sign-in ("read") and for the token ("write"), the calls in flight and the 401 repeats.
 */
public class CallMetrics {

    private final String callId;
    private long callStart;
    private int retryCount;
    private long readBytes;
    private long readCount;
    private long writeBytes;
    private long writeCount;
    /**
     * Durations are in milliseconds and stay 0 when the matching OkHttp event never fires, for
     * example DNS and connect when a pooled connection is reused.
     */
    long dnsDuration;
    long connectDuration;
    long requestHeadersDuration;
    long requestBodyDuration;
    long responseHeadersDuration;
    long responseBodyDuration;
    long waitDuration;

    public CallMetrics(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallStart(long callStart) {
        this.callStart = callStart;
    }

    public long getCallStart() {
        return callStart;
    }

    public void incrementRetryCount() {
        retryCount++;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Adds value to the running total and counts the call, so the mean per call is getReadBytes()
     * / getReadCount(): adds of 100 and 300 give 400 over 2.
     */
    public synchronized void addRead(long value) {
        readBytes += value;
        readCount++;
    }

    public synchronized void addWrite(long value) {
        writeBytes += value;
        writeCount++;
    }

    public long getReadBytes() {
        return readBytes;
    }

    public long getReadCount() {
        return readCount;
    }

    public long getWriteBytes() {
        return writeBytes;
    }

    public long getWriteCount() {
        return writeCount;
    }

    public long getDnsDuration() {
        return dnsDuration;
    }

    public long getConnectDuration() {
        return connectDuration;
    }

    public long getRequestHeadersDuration() {
        return requestHeadersDuration;
    }

    public long getRequestBodyDuration() {
        return requestBodyDuration;
    }

    public long getResponseHeadersDuration() {
        return responseHeadersDuration;
    }

    public long getResponseBodyDuration() {
        return responseBodyDuration;
    }

    public long getWaitDuration() {
        return waitDuration;
    }
}
