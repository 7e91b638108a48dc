/*
 * Adapts ThreadUtils.Callback so that subclasses implement only onResult, which runs whatever
 * exception is passed.
 */
package app.callback;

import com.calrolin.common.utils.ThreadUtils;

public abstract class CallbackAdapter extends ThreadUtils.Callback {

    @Override
    public void callback(Exception e) {
        onResult();
    }

    public abstract void onResult();
}
