// Shared by the ad SDK stand-ins (AdMob, AppLovin, Pangle, Mintegral, Vungle, Audience Network), none served here:
// the placeholder "Ad" views, the main-looper posting of load callbacks and the full-screen "Ad" screens.
package standin.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class AdStandIn {
    /** Test switch: when true every load answers "no fill" instead of an ad. */
    public static volatile boolean noFill = false;
    /** Delay of every load answer, in ms (answers are always posted, never inline). */
    public static volatile long loadDelayMs = 10;

    public static final String HEADLINE = "Sample ad";
    public static final String BODY = "A placeholder ad from the offline ad stand-in.";
    public static final String CALL_TO_ACTION = "Open";
    public static final String ADVERTISER = "Advertiser";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Integer, Screen> SCREENS = new HashMap<>();
    private static int nextId = 1;

    private AdStandIn() {
    }

    /** The application, for SDK calls that take no Context (Pangle, Mintegral handlers). */
    public static Context appContext() {
        return android.app.ActivityThread.currentApplication();
    }

    public static void post(Runnable r) {
        MAIN.postDelayed(r, loadDelayMs);
    }

    public static Drawable iconDrawable() {
        return new ColorDrawable(0xFF607D8B);
    }

    /** A solid box marked "Ad", filling its parent. */
    public static View placeholder(Context context, String label) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(0xFFCFD8DC);
        TextView text = new TextView(context);
        text.setText(label == null ? "Ad" : "Ad · " + label);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        box.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return box;
    }

    /** Callbacks of one full-screen ad. */
    public interface Screen {
        void onShown();

        void onClicked();

        /** Called before onClosed when the ad is rewarded. */
        void onReward();

        void onClosed();

        boolean rewarded();
    }

    /** Starts the SDK's full-screen activity showing "Ad"; closing it reports reward (if any) and dismissal. */
    public static void showFullScreen(Context context, Class<? extends AdScreen> screen, Screen callbacks) {
        int id;
        synchronized (SCREENS) {
            id = nextId++;
            SCREENS.put(id, callbacks);
        }
        if (context == null) {
            throw new IllegalStateException("no context to show the ad in");
        }
        Intent intent = new Intent(context, screen).putExtra(AdScreen.EXTRA_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static Screen take(int id) {
        synchronized (SCREENS) {
            return SCREENS.remove(id);
        }
    }
}
