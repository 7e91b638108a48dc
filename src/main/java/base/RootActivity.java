package base;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.StatusBarHelper;

/**
 * Root of the app's activities (parent of app.activity.BaseActivity): window styling that subclasses
 * set up (edge to edge, transparent or hidden system bars), a hook once the window is ready, and
 * removal of the added fragments when the screen finishes.
 */
public class RootActivity extends AppCompatActivity {

    protected final StatusBarHelper statusBarHelper = new StatusBarHelper(this);
    private boolean readyCalled;

    /** Hook run once, when the window is first focused (set up and shown). */
    protected void onReady() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !readyCalled) {
            readyCalled = true;
            onReady();
        }
    }

    /** Removes the fragments added to this screen; subclasses also drop their own references. */
    protected void removeFragments() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isDestroyed() || fm.isStateSaved() || fm.getFragments().isEmpty()) {
            return;
        }
        FragmentTransaction tx = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            tx.remove(f);
        }
        tx.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        removeFragments();
        super.finish();
    }

    // ---- window style ----

    /** Lets the content draw behind the system bars (call before super.onCreate). */
    protected void allowEdgeToEdge(boolean allow) {
        getWindow().setDecorFitsSystemWindows(!allow);
    }

    /** true: the status bar keeps the theme's colour; false: it becomes transparent over the content. */
    protected void statusBarColorRes(boolean themeColor) {
        if (!themeColor) {
            setStatusBarTransparent(true);
        }
    }

    protected void setStatusBarTransparent(boolean transparent) {
        Window window = getWindow();
        if (transparent) {
            window.setDecorFitsSystemWindows(false);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setDecorFitsSystemWindows(true);
        }
    }

    protected void setNavBarTransparent(boolean transparent) {
        Window window = getWindow();
        if (transparent) {
            window.setDecorFitsSystemWindows(false);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /** Hides (or shows again) the status and navigation bars; a swipe shows them for a moment. */
    protected void setFullScreen(boolean fullScreen) {
        Window window = getWindow();
        View decor = window.getDecorView();
        WindowInsetsController controller = decor.getWindowInsetsController();
        if (controller == null) {
            return;
        }
        if (fullScreen) {
            window.setDecorFitsSystemWindows(false);
            controller.hide(WindowInsets.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else {
            window.setDecorFitsSystemWindows(true);
            controller.show(WindowInsets.Type.systemBars());
        }
    }

    protected void enableImmersiveMode(boolean immersive) {
        setFullScreen(immersive);
    }

    /** Status bar icons: dark on a light page (true) or light on a dark page (false). */
    protected void applyWindowStyle(boolean lightStatusBar) {
        WindowInsetsController controller = getWindow().getDecorView().getWindowInsetsController();
        if (controller != null) {
            int mask = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
            controller.setSystemBarsAppearance(lightStatusBar ? mask : 0, mask);
        }
    }
}
