// Stand-in for com.unity3d.player.UnityPlayer (the Unity export, native, not served here): a FrameLayout showing
// a plain placeholder instead of the 3D avatar editor, with the Unity side of the bridge. It answers the
// app's events as the editor would: the first resume reports the player shown (4); editor data (3) opens the
// editor (2); a random pick (7) ends with a
// reset (8); a save (15, a file path) writes the placeholder's picture there as PNG and replies with the
// path (16). The other events (preview, select, mirror, tonings) are accepted.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.bridge.AndroidUnity_BridgeManager;
import com.unity3d.player.bridge.Bridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UnityPlayer extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextView placeholder;
    private boolean shown;

    public UnityPlayer(Activity activity) {
        super(activity);
        setBackgroundColor(Color.LTGRAY);
        placeholder = new TextView(activity);
        placeholder.setText("Avatar");
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
        AndroidUnity_BridgeManager.registerUnity(this::onUnityEvent);
    }

    private boolean onUnityEvent(int code, String data) {
        switch (code) {
            case 3:
                reply(2, "");
                return true;
            case 7:
                reply(8, "");
                return true;
            case 15:
                reply(16, save(data));
                return true;
            case 5: case 9: case 11: case 13: case 17: case 19: case 21: case 23:
                return true;
            default:
                return false;
        }
    }

    private void reply(int code, String data) {
        main.post(() -> {
            Bridge android = AndroidUnity_BridgeManager.getAndroid();
            if (android != null) {
                android.onEvent(code, data);
            }
        });
    }

    private String save(String path) {
        int w = getWidth() > 0 ? getWidth() : 512;
        int h = getHeight() > 0 ? getHeight() : 512;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (getWidth() > 0 && getHeight() > 0) {
            draw(new Canvas(bitmap));
        } else {
            bitmap.eraseColor(Color.LTGRAY);
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    public void resume() {
        if (!shown) {
            shown = true;
            reply(4, "");
        }
    }

    public void pause() {
    }

    public void onStart() {
    }

    public void onResume() {
        resume();
    }

    public void onPause() {
        pause();
    }

    public void onStop() {
    }

    public void newIntent(Intent intent) {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
