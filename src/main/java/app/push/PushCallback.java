/*
 * Callback that receives each pushed message as a ShareData object.
 */
package app.push;

import share.ShareData;

public interface PushCallback {
    void onMessage(ShareData message);
}
