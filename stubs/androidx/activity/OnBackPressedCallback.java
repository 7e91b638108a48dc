// Stand-in for androidx.activity (not served): a back-press handler that the dispatcher calls while it is enabled.
package androidx.activity;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class OnBackPressedCallback {
    private boolean mEnabled;
    private final CopyOnWriteArrayList<Runnable> mRemovers = new CopyOnWriteArrayList<>();

    public OnBackPressedCallback(boolean enabled) {
        mEnabled = enabled;
    }

    public final void setEnabled(boolean enabled) {
        // Only stores the flag, while the library's setter also notifies its dispatcher.
        mEnabled = enabled;
    }

    public final boolean isEnabled() {
        return mEnabled;
    }

    public final void remove() {
        for (Runnable r : mRemovers) r.run();
    }

    public abstract void handleOnBackPressed();

    void addRemover(Runnable remover) {
        mRemovers.add(remover);
    }

    void removeRemover(Runnable remover) {
        mRemovers.remove(remover);
    }
}
