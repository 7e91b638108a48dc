package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens or closes: after each layout of the activity's
 * content, the keyboard counts as open when it covers more than a sixth of the content's height.
 * Only changes are reported; the listener stays until the activity's window goes away.
 */
public final class KeyboardObserver {

    public interface Listener {
        void onKeyboardChanged(boolean isOpen);
    }

    private KeyboardObserver() {
    }

    public static void observe(Activity activity, Listener listener) {
        if (activity == null || listener == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        boolean[] open = {false};
        Rect visible = new Rect();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            content.getWindowVisibleDisplayFrame(visible);
            int height = content.getRootView().getHeight();
            boolean nowOpen = height > 0 && height - visible.bottom > height / 6;
            if (nowOpen != open[0]) {
                open[0] = nowOpen;
                listener.onKeyboardChanged(nowOpen);
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
