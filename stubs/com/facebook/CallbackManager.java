// Stand-in for com.facebook.CallbackManager (Facebook core SDK, not served here).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
