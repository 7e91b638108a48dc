package callbacks;

import android.content.Context;

/** The photo editor's progress gate, implemented by the app: onCheck(context) shows it, onCheck() ends it. */
public interface PermissionHandler {
    void onCheck();

    void onCheck(Context context);
}
