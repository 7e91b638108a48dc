package app.push;

import app.data.ShareData;

/**
 * Receiver for push payloads, which arrive as ShareData.
 */
public interface PushCallback {
    void onMessage(ShareData message);
}
