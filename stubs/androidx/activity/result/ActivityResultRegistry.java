// Stand-in for androidx.activity (not served): keeps the registered result launchers by request code; the owner
// (ComponentActivity) starts what a launcher asks for and hands results back through dispatchResult.
package androidx.activity.result;

import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;

public abstract class ActivityResultRegistry {
    private static final int INITIAL_REQUEST_CODE = 0x10000;

    private int mNextRequestCode = INITIAL_REQUEST_CODE;
    private final Map<String, Integer> mKeyToRc = new HashMap<>();
    private final Map<Integer, Entry<?>> mRcToEntry = new HashMap<>();

    private static final class Entry<O> {
        final ActivityResultContract<?, O> contract;
        final ActivityResultCallback<O> callback;

        Entry(ActivityResultContract<?, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }
    }

    /** Starts what the contract asks for (an Activity for result or a permission request) under requestCode. */
    public abstract <I, O> void onLaunch(int requestCode, ActivityResultContract<I, O> contract, I input);

    /**
     * The lifecycleOwner is ignored in this stub, so registering while it is STARTED does not
     * throw and results reach the callback at once; the library throws for an owner already
     * started and holds results back until the owner starts again.
     */
    public final <I, O> ActivityResultLauncher<I> register(String key, LifecycleOwner lifecycleOwner,
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        return register(key, contract, callback);
    }

    public final <I, O> ActivityResultLauncher<I> register(String key, ActivityResultContract<I, O> contract,
            ActivityResultCallback<O> callback) {
        Integer existing = mKeyToRc.get(key);
        int requestCode = existing != null ? existing : mNextRequestCode++;
        mKeyToRc.put(key, requestCode);
        mRcToEntry.put(requestCode, new Entry<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                if (!mRcToEntry.containsKey(requestCode)) {
                    throw new IllegalStateException("Launcher " + key + " is unregistered");
                }
                onLaunch(requestCode, contract, input);
            }

            @Override
            public void unregister() {
                mKeyToRc.remove(key);
                mRcToEntry.remove(requestCode);
            }

            @Override
            public ActivityResultContract<I, ?> getContract() {
                return contract;
            }
        };
    }

    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        Entry<?> entry = mRcToEntry.get(requestCode);
        if (entry == null) return false;
        deliver(entry, resultCode, data);
        return true;
    }

    public final <O> boolean dispatchResult(int requestCode, O result) {
        @SuppressWarnings("unchecked") Entry<O> entry = (Entry<O>) mRcToEntry.get(requestCode);
        if (entry == null) return false;
        entry.callback.onActivityResult(result);
        return true;
    }

    private static <O> void deliver(Entry<O> entry, int resultCode, Intent data) {
        entry.callback.onActivityResult(entry.contract.parseResult(resultCode, data));
    }
}
