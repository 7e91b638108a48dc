package quit;

import android.app.Activity;
import android.widget.Toast;

import com.wastickerkit.stickerkit.R;

/**
 * Quitting the main screen without the quit ad: the first back shows a hint, a second back within
 * two seconds finishes the screen ({@code quitNow} finishes it at once).
 */
public final class QuitFlow {
    private static final long HINT_TIME_MS = 2000L;
    private static long hintShownAt;

    private QuitFlow() {
    }

    public static void showQuitHint(Activity host, boolean quitNow) {
        if (host == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (quitNow || now - hintShownAt < HINT_TIME_MS) {
            hintShownAt = 0L;
            host.finish();
            return;
        }
        hintShownAt = now;
        Toast.makeText(host, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
    }
}
