/*
 * Logs how Mintegral's asynchronous initialization ended, and on success the milliseconds since
 * initMintegral took its start time.
 */
package ad.manager;

import com.mbridge.msdk.out.SDKInitStatusListener;

import logging.Logger;

class MintegralInitCallback implements SDKInitStatusListener {
    final long startTime;

    MintegralInitCallback(long startTime) {
        this.startTime = startTime;
    }

    public void onInitFail(String error) {
        Logger.warn(AdManager.TAG, "Mintegral init error. " + error);
    }

    public void onInitSuccess() {
        Logger.info(AdManager.TAG, "Mintegral init successful in " + (System.currentTimeMillis() - startTime) + " ms.");
    }
}
